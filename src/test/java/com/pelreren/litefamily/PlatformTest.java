package com.pelreren.litefamily;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mibeto.download.service.DownloadSingleService;
import com.pelreren.litefamily.app.LiteFamilyApplication;
import com.pelreren.litefamily.http.HttpRequest;
import com.pelreren.litefamily.utils.AppConstantUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import io.rong.imkit.RongIM;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import platform.PlatformServer;

/**
 * Runs the app as the phone does, against the platform stand-in on this machine: one server per run, reached
 * through the litefamily.server setting, and a new phone (device id) per test so each test starts unbound.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlatformTest {

    private static PlatformServer server;
    private static int phones;

    protected Application app;

    @Before
    public void newPhone() throws Exception {
        if (server == null) {
            String address = System.getProperty("litefamily.server");
            if (address == null) {
                ServerSocket socket = new ServerSocket(0);
                address = "127.0.0.1:" + socket.getLocalPort();
                socket.close();
                System.setProperty("litefamily.server", address);
            }
            server = PlatformServer.start(port(), null, null, null);
        }
        ShadowBuild.setSerial("phone" + (++phones));
        ShadowBuild.setDevice("phone" + phones); // the device id is made from Build fields; setSerial leaves Build.SERIAL
        app = RuntimeEnvironment.getApplication();
        // the app's singletons keep the first Application they saw; each test is a new one
        for (String name : new String[]{"utils.RequestUtil.request", "utils.SharedPreferencesUtils.spUtil",
                "utils.SharedPreferenceStepUtil.spStepData", "utils.StartServiceUtil.serviceUtil", "http.HttpRequest.httpRequest"}) {
            setStatic("com.pelreren.litefamily." + name, null);
        }
        setStatic("com.mibeto.download.sharedpreferences.DownloadSp.downloadSp", null);
        AppConstantUtil.did = -1;
        AppConstantUtil.M_TOKEN = null;
        AppConstantUtil.M_HEADPORTRAIT = null;
        AppConstantUtil.CURRENT_STEP = 0;
        AppConstantUtil.TARGET_STEP = 0;
        AppConstantUtil.M_STRIDE = 0;
        AppConstantUtil.M_WEIGHT = 0;
        DownloadSingleService.canRequest = false;
        RongIM.getInstance().logout();
        LiteFamilyApplication.getInstance().getIMEI();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Restarts the stand-in on the same port, offering the given release (null: the app's own version). */
    protected static void restartServer(String version, String description, File apk) throws Exception {
        server.stop();
        server = PlatformServer.start(port(), version, description, apk);
    }

    private static int port() {
        String address = System.getProperty("litefamily.server");
        return Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
    }

    /** What the family's side sends to the platform (bind, getGps, getAlarm...); answers the data as JSON. */
    protected static Object platform(String action, String... keyValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        String url = "http://" + System.getProperty("litefamily.server") + "/service/litefamily/" + action;
        String body = new OkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build())
                .execute().body().string();
        JSONObject answer = JSON.parseObject(body);
        return answer.getIntValue("code") == 200 ? JSON.parse(answer.getString("data")) : answer.getString("msg");
    }

    /**
     * Holds the app's requests until the returned gate opens; each is then answered with data (a platform's
     * {"code":200,"data":".."} answer) or, for null, by the platform stand-in.
     */
    protected static CountDownLatch holdAnswers(final String data) throws Exception {
        final CountDownLatch gate = new CountDownLatch(1);
        Field client = HttpRequest.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(HttpRequest.getSingleRequest(), new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            public Response intercept(Chain chain) throws IOException {
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                if (data == null) {
                    return chain.proceed(chain.request());
                }
                String body = new JSONObject().fluentPut("code", 200).fluentPut("msg", "成功").fluentPut("data", data).toJSONString();
                return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), body)).build();
            }
        }).build());
        return gate;
    }

    /** Opens the screen and closes it before the platform answers its request, then lets the answer in. */
    protected static void closeBeforeTheAnswer(Class<? extends Activity> screen) throws Exception {
        CountDownLatch gate = holdAnswers(null);
        Robolectric.buildActivity(screen).setup().destroy();
        gate.countDown();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    /** Binds this phone to a guardian, as the guardian's phone does after scanning its QR code. */
    protected static void bindPhone() throws Exception {
        platform("bind", "deviceSn", LiteFamilyApplication.imei, "name", "13800001111", "nickname", "妈妈");
    }

    /** Gives the phone a last known GPS position. */
    protected void lastLocation(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    /** Runs the main looper until the condition holds (answers from the stand-in arrive on it). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    private static void setStatic(String classAndField, Object value) throws Exception {
        int dot = classAndField.lastIndexOf('.');
        Field field = Class.forName(classAndField.substring(0, dot)).getDeclaredField(classAndField.substring(dot + 1));
        field.setAccessible(true);
        field.set(null, value);
    }
}
