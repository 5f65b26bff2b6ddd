/*
 * Walks from settings into the help and about screens and checks that every page loads the web
 * asset for the current locale, then that the title bar's right button opens the QR screen.
 * started reads the intent the previous activity fired, checks its target class and builds that
 * activity from the same intent, so each page sees the extras it was sent. The loop runs the whole
 * path once for simplified Chinese and once for Hong Kong Chinese.
 */
package com.pelreren.litefamily.ui.activity.function;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.castel.cnfamily.R;
import com.pelreren.litefamily.PlatformTest;
import com.pelreren.litefamily.ui.activity.SettingActivity;
import com.pelreren.litefamily.ui.activity.web.About_Web_Activity;
import com.pelreren.litefamily.ui.activity.web.HelpWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HelpAndAboutTest extends PlatformTest {

    /**
     * HELP and TITLES are parallel: entry i opens page i + 1 in the locale's folder and must show
     * title i.
     */
    private static final int[] HELP = {R.id.text_help1, R.id.text_help2, R.id.text_help3, R.id.text_help4,
            R.id.text_help5, R.id.text_help6, R.id.text_help7};
    private static final int[] TITLES = {R.string.help1, R.string.help2, R.string.help3, R.string.help4,
            R.string.help5, R.string.help6, R.string.help7};

    /** Opens the activity that the given one started. */
    private static Activity started(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building from the captured intent rather than a new one keeps the extras that choose the
        // page.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static Activity open(Activity from, int id, Class<? extends Activity> expected) {
        from.findViewById(id).performClick();
        return started(from, expected);
    }

    /** Checks the page's title and the asset its WebView loads, and that the asset is there. */
    private void assertPage(Activity page, String title, String asset) throws Exception {
        assertEquals(title, ((TextView) page.findViewById(R.id.base_tv_title)).getText().toString());
        assertEquals("file:///android_asset/" + asset, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // AssetManager.open throws when the file is missing, so the test fails if the URL points
        // at nothing.
        app.getAssets().open(asset).close();
    }

    private static Activity settingsItem(int position, Class<? extends Activity> expected) {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView list = (ListView) setting.findViewById(R.id.setting_listview);
        // Position 2 leads to help and 3 to about, as the calls below expect.
        list.performItemClick(list.getChildAt(position), position, position);
        return started(setting, expected);
    }

    @Test
    public void opensHelpAboutAndQrPagesForTheLocale() throws Exception {
        for (String locale : new String[]{"zh-rCN", "zh-rHK"}) {
            // The qualifiers apply to activities built after this call, so every screen in this
            // pass uses the locale.
            RuntimeEnvironment.setQualifiers(locale);
            // Only zh-rHK maps to the hk folder; the other locale in the loop reads introduce-cn.
            String dir = locale.equals("zh-rHK") ? "introduce-hk/" : "introduce-cn/";
            Activity help = settingsItem(2, UseHelpActivity.class);
            for (int i = 0; i < 7; i++) {
                Activity page = open(help, HELP[i], HelpWebViewActivity.class);
                assertPage(page, app.getString(TITLES[i]), dir + (i + 1) + ".html");
            }
            Activity about = settingsItem(3, AboutUsActivity.class);
            assertEquals("V1.0", ((TextView) about.findViewById(R.id.text_version)).getText().toString());
            assertPage(open(about, R.id.text_about_us, About_Web_Activity.class), "关于我们", dir + "about_us.html");
            assertPage(open(about, R.id.text_agreement, About_Web_Activity.class), "用户协议", dir + "ked.html");
        }
        // This runs once, after the loop, under the last qualifiers set.
        open(Robolectric.buildActivity(SettingActivity.class).setup().get(), R.id.base_title_image_right, QrcodeActivity.class);
    }
}
