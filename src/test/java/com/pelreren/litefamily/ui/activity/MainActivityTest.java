/*
 * Exercises MainActivity against the test platform. It checks the bound main screen's date,
 * weather, pull-to-refresh, step display, back key and first-run guide, and the unbound tiles that
 * lead to QrcodeActivity until binding. It also checks the SOS tile's overlay-permission,
 * missing-location and alarm-upload paths. main holds the last opened activity and the text, tap
 * and wait helpers read from it, so open must run first; decode is shared with BindingRulesTest to
 * read a QR bitmap back with ZXing.
 */
package com.pelreren.litefamily.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.castel.cnfamily.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelreren.litefamily.PlatformTest;
import com.pelreren.litefamily.app.LiteFamilyApplication;
import com.pelreren.litefamily.service.GPSService;
import com.pelreren.litefamily.ui.activity.function.QrcodeActivity;
import com.pelreren.litefamily.utils.AppConstantUtil;
import com.pelreren.litefamily.utils.DateUtils;
import com.pelreren.litefamily.view.refresh.PullToRefreshView;
import com.permission.ShowDialogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

public class MainActivityTest extends PlatformTest {

    private MainActivity main;

    private MainActivity open() {
        // Assigns main as a side effect so the helpers act on the newest activity.
        return main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void waitForText(final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(id));
            }
        });
    }

    private void waitForBinding() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppConstantUtil.did != -1;
            }
        });
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        // Idling runs whatever the click posted before the caller looks at started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pullDown(ViewGroup view) {
        // A down at y 20, moves in 40-pixel steps to 400 and an up there make a 380-pixel drag
        // down the view's middle, all with one timestamp.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int y = 40; y <= 400; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 400, 0));
    }

    /** The text of the QR code in the bitmap. */
    static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Copies the ARGB pixels row by row (stride equal to width), which RGBLuminanceSource
        // turns into grayscale for the reader.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // HybridBinarizer thresholds the image locally; decode throws if no QR code is found.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void mainScreenShowsTheDayTheBindingAndTheWeather() throws Exception {
        bindPhone();
        lastLocation(31.23, 121.47);
        // The decor view's child count on this first open includes the guide and is compared with
        // a second open at the end.
        int withGuide = ((ViewGroup) open().getWindow().getDecorView()).getChildCount();
        waitForText(R.id.main_text_city, "上海");
        JSONObject binding = (JSONObject) platform("getIsBinding", "deviceSn", LiteFamilyApplication.imei);
        // did must equal the platform's isBinding value, compared as strings.
        assertEquals(binding.getString("isBinding"), String.valueOf(AppConstantUtil.did));
        assertEquals("10℃", text(R.id.main_temperature));
        JSONObject token = (JSONObject) platform("getDeviceToken", "deviceSn", LiteFamilyApplication.imei);
        assertEquals(token.getString("token"), AppConstantUtil.M_TOKEN);
        assertEquals(GPSService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // getCurryWeek(false) splits at '-' into two parts: the first fills the date view and the
        // second the timer view.
        String[] day = DateUtils.getSingleDate(main).getCurryWeek(false).split("-");
        assertEquals(day[0], text(R.id.main_text_date));
        assertEquals(day[1], text(R.id.main_text_timer));

        // A new last location, so the refresh has to report a different city and temperature.
        lastLocation(45.80, 126.53);
        PullToRefreshView refresh = (PullToRefreshView) main.findViewById(R.id.activity_main);
        pullDown(refresh);
        assertTrue(refresh.isRefreshing());
        // the spinner's end animation (not drawn here) is what calls the listener
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is private in SwipeRefreshLayout, so it is reached by reflection.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitForText(R.id.main_text_city, "哈尔滨");
        assertEquals("-12℃", text(R.id.main_temperature));
        assertFalse(refresh.isRefreshing());

        // The shared counter is set directly; the minute tick makes the screen show it as text.
        AppConstantUtil.CURRENT_STEP = 4321;
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4321", text(R.id.main_text_step));

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back moves the task to the back rather than finishing the activity.
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());

        assertEquals("the guide shows on the first run only", withGuide - 1,
                ((ViewGroup) open().getWindow().getDecorView()).getChildCount());
    }

    @Test
    public void unboundTilesOpenTheQrCodeUntilTheGuardianBinds() throws Exception {
        // Overlay permission is granted first; in the SOS test, a tap without it opens
        // ShowDialogActivity instead.
        ShadowSettings.setCanDrawOverlays(true);
        open();
        // The unbound answer stops GPSService, so waiting for that stop means the binding answer
        // has arrived before the tiles are tapped.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app).getNextStoppedService() != null;
            }
        });
        ShadowActivity.IntentForResult scan = null;
        // Each of the four tiles, while unbound, starts QrcodeActivity for a result with request
        // code 0.
        for (int id : new int[]{R.id.main_rl_chat, R.id.main_rl_remind, R.id.main_rl_sos, R.id.main_rl_step}) {
            tap(id);
            scan = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(QrcodeActivity.class.getName(), scan.intent.getComponent().getClassName());
            assertEquals(0, scan.requestCode);
        }
        QrcodeActivity qr = Robolectric.buildActivity(QrcodeActivity.class, scan.intent).setup().get();
        final ImageView code = (ImageView) qr.findViewById(R.id.qr_code_image);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return code.getDrawable() != null;
            }
        });
        // The QR code shown encodes the device IMEI.
        assertEquals(LiteFamilyApplication.imei, decode(((BitmapDrawable) code.getDrawable()).getBitmap()));
        qr.onBackPressed();
        // Leaving with back sets RESULT_OK, which is then fed back to the main screen.
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());

        bindPhone();
        // With the phone now bound, delivering that result makes the main screen ask again, and
        // did leaves -1 once the answer arrives.
        shadowOf(main).receiveResult(scan.intent, shadowOf(qr).getResultCode(), null);
        waitForBinding();
        tap(R.id.main_rl_remind);
        assertEquals(RemindActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(R.id.main_rl_step);
        assertEquals(StepCountActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sosSendsTheLastLocationAsAnAlarm() throws Exception {
        bindPhone();
        open();
        waitForBinding();
        // Without overlay permission the first SOS tap only opens ShowDialogActivity: nothing else
        // is started and no toast shows.
        tap(R.id.main_rl_sos);
        assertEquals(ShowDialogActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());

        ShadowSettings.setCanDrawOverlays(true);
        tap(R.id.main_rl_sos);
        // With permission but no last location, the tap only toasts and the platform holds no
        // alarm.
        assertEquals(main.getString(R.string.not_location_info), ShadowToast.getTextOfLatestToast());
        String imei = LiteFamilyApplication.imei;
        assertEquals(0, ((JSONArray) platform("getAlarm", "deviceSn", imei)).size());

        lastLocation(23.13, 113.26);
        // Once a last location exists, the tap uploads one alarm carrying its coordinates as
        // strings.
        tap(R.id.main_rl_sos);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.getString(R.string.send_sos_succeed).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        JSONArray alarms = (JSONArray) platform("getAlarm", "deviceSn", imei);
        assertEquals(1, alarms.size());
        assertEquals("23.13", alarms.getJSONObject(0).getString("lat"));
        assertEquals("113.26", alarms.getJSONObject(0).getString("lng"));
    }
}
