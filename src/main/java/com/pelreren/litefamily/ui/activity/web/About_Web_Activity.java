/*
 * Shows a web page in a WebView under a title bar. The page address and the title choice come from
 * the launching Intent, links open inside the same WebView, and the back key walks the WebView's
 * history before leaving the screen.
 */
package com.pelreren.litefamily.ui.activity.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.castel.cnfamily.R;
import com.pelreren.litefamily.ui.base.BaseActivity;
import com.pelreren.litefamily.view.MarqueeTextView;

public class About_Web_Activity extends BaseActivity {

	private WebView webView;
	private String webUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		// initeView must run first, because it sets webView and webUrl, which initeWebView reads.
		initeView();
		initeWebView();
	}
	private void initeView(){
		MarqueeTextView tv_title=findViewById(R.id.base_tv_title);
		ImageView img_back=findViewById(R.id.base_image_back);
		//获取上一个界面传递来的数据
		Intent intent = getIntent();
		webUrl = intent.getStringExtra("webUrl");
		// A missing "title" extra reads as false, so the user-agreement title is the default.
		boolean isAboutUs=intent.getBooleanExtra("title", false);
		if(isAboutUs)
			tv_title.setText(R.string.about_us);
		else
			tv_title.setText(R.string.user_agreement);
		
		webView = findViewById(R.id.webView);
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				About_Web_Activity.this.finish();
			}
		});
	}
	private void initeWebView(){
		
		WebSettings settings=webView.getSettings();
		//设置只支持一列  为了适应web网页显示
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
        settings.setJavaScriptEnabled(true);// 可以使用js  
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Together with LOAD_NO_CACHE, clearing the cache makes each visit fetch the page afresh.
        webView.clearCache(true);
		//加载页面
        webView.loadUrl(webUrl);
		//使用自己的WebViewClient来处理页面
        webView.setWebViewClient(new HelloWebViewClient());
	
	}
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the previous page while there is one; only on the first page does the
		// key fall through and close the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
