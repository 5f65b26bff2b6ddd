/*
 * Shows the app version and handles four taps: back, update check, about-us page and user
 * agreement. The update check is skipped with a network-error toast while AppConstantUtil.did is
 * -1. The two web entries open About_Web_Activity with a bundled HTML asset chosen from the
 * current locale: the introduce-hk folder for Chinese in Hong Kong or Taiwan, and introduce-cn for
 * every other locale. The locale is read again on each tap, so a language change made while the
 * screen is open is picked up.
 */
package com.pelreren.litefamily.ui.activity.function;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.castel.cnfamily.R;
import com.pelreren.litefamily.app.LiteFamilyApplication;
import com.pelreren.litefamily.ui.activity.web.About_Web_Activity;
import com.pelreren.litefamily.ui.base.BaseActivity;
import com.pelreren.litefamily.utils.AppConstantUtil;
import com.pelreren.litefamily.utils.ToastUtil;
import com.pelreren.litefamily.utils.ViewIdUtil;
import com.pelreren.litefamily.utils.download.DownloadApkUtil;
import com.pelreren.litefamily.view.MarqueeTextView;

import java.util.Locale;

public class AboutUsActivity extends BaseActivity implements
        View.OnClickListener {
    private ViewIdUtil viewUtil;
    private TextView text_version;
    /**
     * Set in initData and set again on each web tap, so the asset choice follows the locale at tap
     * time.
     */
    private Locale locale;
    private Context mContext;

    @Override
    public void initLayoutView(ViewIdUtil viewUtil, Activity activity) {
        super.initLayoutView(viewUtil, activity);
        this.viewUtil = viewUtil;
        this.mContext = activity;
        super.setContentView(R.layout.activity_about_us);
    }

    @Override
    public void initView() {
        super.initView();
        viewUtil.getView(R.id.base_image_back).setOnClickListener(this);
        viewUtil.getView(R.id.text_check_version).setOnClickListener(this);
        viewUtil.getView(R.id.text_about_us).setOnClickListener(this);
        viewUtil.getView(R.id.text_agreement).setOnClickListener(this);
        text_version = viewUtil.getView(R.id.text_version);
        MarqueeTextView mMarqueeTextView = viewUtil.getView(R.id.base_tv_title);
        mMarqueeTextView.setText(getString(R.string.about_us));
    }

    @Override
    public void initData() {
        super.initData();
        locale = Locale.getDefault();

        String versionName = LiteFamilyApplication.getInstance().getVersionName();
        // Prefixes the version name with "V", so a version name of 1.2 is shown as V1.2.
        text_version.setText("V" + versionName);
    }

    @Override
    public void onClick(View v) {
        // Built for every tap, but only the about-us and agreement cases use it.
        Intent intent = new Intent(this, About_Web_Activity.class);
        switch (v.getId()) {
            case R.id.base_image_back:
                finish();
                break;
            case R.id.text_check_version:
                // A did of -1 counts as having no device, so the user gets a network-error toast
                // and no update check starts.
                if (AppConstantUtil.did == -1) {
                    ToastUtil.show(this, R.string.net_error);
                    return;
                }
                new DownloadApkUtil(mContext).checkAPPUpdate(false);
                break;
            case R.id.text_about_us:
                locale = Locale.getDefault();
                String language = locale.getLanguage();
                String country = locale.getCountry();
                // Only language zh with country HK or TW selects the introduce-hk pages. For
                // example, zh_TW gets introduce-hk, while zh_CN and en_US get introduce-cn.
                if ("zh".equals(language) && ("HK".equals(country) || "TW".equals(country))) {
                    intent.putExtra("webUrl", "file:///android_asset/introduce-hk/about_us.html");
                } else {
                    intent.putExtra("webUrl", "file:///android_asset/introduce-cn/about_us.html");
                }
                // The about-us page passes true for "title" and the agreement passes false. How
                // that flag is used is decided by About_Web_Activity.
                intent.putExtra("title", true);
                startActivity(intent);
                break;
            case R.id.text_agreement:
                locale = Locale.getDefault();
                language = locale.getLanguage();
                country = locale.getCountry();
                if ("zh".equals(language) && ("HK".equals(country) || "TW".equals(country))) {
                    intent.putExtra("webUrl", "file:///android_asset/introduce-hk/ked.html");
                } else {
                    intent.putExtra("webUrl", "file:///android_asset/introduce-cn/ked.html");
                }
                intent.putExtra("title", false);
                startActivity(intent);
                break;
        }
    }
}
