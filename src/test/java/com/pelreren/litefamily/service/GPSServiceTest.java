/*
 * Drives GPSService through one run (start, a location fix, accelerometer steps, minute ticks, a
 * day change and destroy) and checks what reaches the platform and what is kept in preferences.
 * The default time zone is swapped during the test to move the local date, and restoreZone puts it
 * back after each test so later tests see the original zone. Steps are fed as synthetic
 * accelerometer events through accelerate, whose timestamps in milliseconds become the nanoseconds
 * sensor events carry.
 */
package com.pelreren.litefamily.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelreren.litefamily.PlatformTest;
import com.pelreren.litefamily.app.LiteFamilyApplication;
import com.pelreren.litefamily.ui.activity.MainActivity;
import com.pelreren.litefamily.utils.AppConstantUtil;
import com.pelreren.litefamily.utils.DateUtils;
import com.pelreren.litefamily.utils.SharedPreferenceStepUtil;
import com.pelreren.litefamily.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

public class GPSServiceTest extends PlatformTest {

    /**
     * Captured when the test instance is built, before the test changes the default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Sends a reading with only the z axis set, so z is the whole magnitude; ms * 1000000 turns
     * milliseconds into nanoseconds, e.g. 500 ms becomes 500000000.
     */
    private static void accelerate(ShadowSensorManager sensors, Sensor sensor, long ms, float z) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[]{0, 0, z}).setTimestamp(ms * 1000000).build());
    }

    @Test
    public void uploadsLocationsAndCountsSteps() throws Exception {
        // 26 hours west of the zone the clock is put in below, so that midnight lies between
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
        bindPhone();
        final String sn = LiteFamilyApplication.imei;
        // did is set from the platform's binding answer, its isBinding string parsed to an int, so
        // the service sees the phone as bound.
        AppConstantUtil.did = Integer.parseInt(((JSONObject) platform("getIsBinding", "deviceSn", sn)).getString("isBinding"));
        final String today = DateUtils.getSingleDate(app).getCurryYMD();
        final String yesterday = DateUtils.getSingleDate(app).getOldDate(-1);
        // Saving yesterday with 50 steps means the service starts by finding a count kept under
        // another day.
        SharedPreferencesUtils.getSharedPreference(app).saveCurryDay(yesterday);
        SharedPreferencesUtils.getSharedPreference(app).saveCurrStep(50);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // A shadow accelerometer is registered so the service has a sensor to listen to;
        // accelerate delivers events to its listeners.
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(sensor);

        ServiceController<GPSService> service = Robolectric.buildService(GPSService.class).create().startCommand(0, 1);
        // the count saved on another day stays under that date, today starts from 0
        assertEquals(50, SharedPreferenceStepUtil.getSingleStepSharePreference(app).getDaySteps(yesterday));
        assertEquals(0, AppConstantUtil.CURRENT_STEP);

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(22.54);
        location.setLongitude(114.06);
        // Level 23 of scale 50 as a sticky broadcast gives 23 / 50 = 46 percent, the battery value
        // checked on the uploaded fix.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 23)
                .putExtra(BatteryManager.EXTRA_SCALE, 50));
        shadowOf(locations).simulateLocation(location);
        // The upload is asynchronous, so the platform is polled until exactly one fix is stored.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((JSONArray) platform("getGps", "deviceSn", sn)).size() == 1;
            }
        });
        JSONObject gps = ((JSONArray) platform("getGps", "deviceSn", sn)).getJSONObject(0);
        assertEquals("22.54", gps.getString("lat"));
        assertEquals("114.06", gps.getString("lng"));
        assertEquals("46", gps.getString("battery"));

        // 12 steps: a peak of 13 m/s² every 500 ms, then one too soon after the last
        for (int i = 1; i <= 12; i++) {
            // Each step is a rest reading of 9.8, a peak of 13 at +100 ms and a dip of 7 at +200
            // ms.
            accelerate(sensors, sensor, i * 500, 9.8f);
            accelerate(sensors, sensor, i * 500 + 100, 13f);
            accelerate(sensors, sensor, i * 500 + 200, 7f);
        }
        // The twelfth peak is at 12 * 500 + 100 = 6100 ms, so this peak at 6300 ms comes 200 ms
        // later and does not raise the count past 12.
        accelerate(sensors, sensor, 6300, 13f);
        accelerate(sensors, sensor, 6350, 7f);
        assertEquals(12, AppConstantUtil.CURRENT_STEP);
        assertEquals(12, SharedPreferencesUtils.getSharedPreference(app).getCurrStep());
        assertEquals(today, SharedPreferencesUtils.getSharedPreference(app).getCurryDay());
        assertEquals(12, SharedPreferenceStepUtil.getSingleStepSharePreference(app).getDaySteps(today));

        // The minute tick triggers the upload; the test then waits for the platform's last step
        // record to read 12.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((JSONObject) platform("getLastStep", "deviceSn", sn)).getIntValue("step") == 12;
            }
        });
        // The first day in the range holds yesterday's 50, so the count kept under yesterday's
        // date was uploaded as well.
        List<Object> days = (JSONArray) platform("getStep", "deviceSn", sn, "startDate", yesterday, "endDate", today);
        assertEquals(50, ((JSONObject) days.get(0)).getIntValue("step"));

        // the clock passes midnight and a step comes in before the next tick: it is the new day's first
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
        // next differs from today because the new zone's local date is later.
        final String next = DateUtils.getSingleDate(app).getCurryYMD();
        accelerate(sensors, sensor, 7000, 13f);
        accelerate(sensors, sensor, 7100, 7f);
        // The first step under the new date restarts the count at 1, while today's 12 stay stored
        // under today's date.
        assertEquals(1, AppConstantUtil.CURRENT_STEP);
        assertEquals(1, SharedPreferenceStepUtil.getSingleStepSharePreference(app).getDaySteps(next));
        assertEquals(12, SharedPreferenceStepUtil.getSingleStepSharePreference(app).getDaySteps(today));
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((JSONObject) platform("getLastStep", "deviceSn", sn)).getIntValue("step") == 1;
            }
        });
        // After the second upload the platform still keeps 12 under today, not the new day's 1.
        days = (JSONArray) platform("getStep", "deviceSn", sn, "startDate", today, "endDate", today);
        assertEquals(12, ((JSONObject) days.get(0)).getIntValue("step"));

        // offline, so only the broadcast can make MainActivity start the service again
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Clearing started services drops any start made during setup, so the start checked at the
        // end must come after destroy.
        shadowOf(app).clearStartedServices();
        service.destroy();
        // destroy unregisters both the accelerometer listener and the GPS location listener.
        assertEquals(0, sensors.getListeners().size());
        assertEquals(0, shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The last broadcast sent must carry this action string exactly as written.
        assertEquals("com.gps.serivcedestory", broadcasts.get(broadcasts.size() - 1).getAction());
        // Idling the main looper lets the registered receiver handle that broadcast and start
        // GPSService again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GPSService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
