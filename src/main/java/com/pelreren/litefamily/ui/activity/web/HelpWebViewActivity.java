package com.pelreren.litefamily.ui.activity.web;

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

import java.util.Locale;

public class HelpWebViewActivity extends BaseActivity {

	private  String INDEX="index";//第几篇
	private  String TITLE="title";//标题
	private WebView webView;
	private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		
		// A missing index extra defaults to 1, the first page.
		int index=getIntent().getIntExtra(INDEX, 1);
		title=getIntent().getStringExtra(TITLE);
		initeView(index);
	}
	
	private void initeView(int index){
		ImageView img_back=findViewById(R.id.base_image_back);
		MarqueeTextView tv_title=findViewById(R.id.base_tv_title);
		webView = findViewById(R.id.webView);
		tv_title.setText(title);
		showWebview(index);
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HelpWebViewActivity.this.finish();
			}
		});
	}
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	
	private void showWebview(int index) {
		String url=null;
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		String country = locale.getCountry();
		// Indexes 1 to 7 map to "1.html" through "7.html". Any other value leaves url null, and
		// the string join below then yields a path ending in "null".
		switch (index) {
		case 1:
			url="1.html";
			break;
		case 2:
			url="2.html";
			break;
		case 3:
			url="3.html";
			break;
		case 4:
			url="4.html";
			break;
		case 5:
			url="5.html";
			break;
		case 6:
			url="6.html";
			break;
		case 7:
			url="7.html";
			break;
		default:
			break;
		}
		if ("zh".equals(language)) {
			if ("HK".equals(country)
					|| "TW".equals(country))
				url = "file:///android_asset/introduce-hk/" + url;
			else
				url = "file:///android_asset/introduce-cn/" + url;
		}else
			url = "file:///android_asset/introduce-cn/" + url;
		
		WebSettings settings=webView.getSettings();
		//设置只支持一列  为了适应web网页显示
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
        settings.setJavaScriptEnabled(true);// 可以使用js  
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(true);
		//加载页面
        webView.loadUrl(url);
		//使用自己的WebViewClient来处理页面
        webView.setWebViewClient(new HelloWebViewClient());
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
