/*
 * Checks the step screen's figures and its seven-day chart against data seeded on the platform and
 * in static fields. The test builds a steps map for today and the seven days before it, then sets
 * stride, weight and target. It reads the text views and, once they are filled, the chart's
 * private arrays through reflection. It ends by calling closeBeforeTheAnswer with this activity
 * class.
 */
package com.pelreren.litefamily.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.castel.cnfamily.R;
import com.pelreren.litefamily.PlatformTest;
import com.pelreren.litefamily.app.LiteFamilyApplication;
import com.pelreren.litefamily.utils.AppConstantUtil;
import com.pelreren.litefamily.utils.DateUtils;
import com.pelreren.litefamily.utils.SharedPreferencesUtils;
import com.pelreren.litefamily.view.StepTrend;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class StepCountActivityTest extends PlatformTest {

    /**
     * Reads a private field of the chart by name, so renaming steps, labels or max in StepTrend
     * breaks this test.
     */
    private static Object chart(StepTrend trend, String name) throws Exception {
        Field field = StepTrend.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(trend);
    }

    private static String text(StepCountActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTodayAndTheLastSevenDays() throws Exception {
        bindPhone();
        DateUtils dates = DateUtils.getSingleDate(app);
        int[] week = {3100, 0, 5200, 8000, 4400, 6100, 7300};
        List<String> labels = new ArrayList<String>();
        // Today gets 9999, which must not show in the chart; the chart covers past days only.
        StringBuilder map = new StringBuilder("{\"deviceSn\":\"" + LiteFamilyApplication.imei + "\",\"steps\":{\""
                + dates.getCurryYMD() + "\":9999");
        for (int i = 0; i < 7; i++) {
            // i - 7 runs from -7 to -1, the seven days before today with the oldest first; each
            // label drops the first five characters, the year and its dash.
            String day = dates.getOldDate(i - 7);
            labels.add(day.substring(5));
            // Days with zero steps are left out of the map, yet the chart still expects a 0 in
            // that slot.
            if (week[i] > 0) {
                map.append(",\"").append(day).append("\":").append(week[i]);
            }
        }
        platform("setStep", "map", map + "}}");
        AppConstantUtil.CURRENT_STEP = 5000;
        AppConstantUtil.M_STRIDE = 70;
        SharedPreferencesUtils.getSharedPreference(app).saveWeight(60);
        AppConstantUtil.TARGET_STEP = 8000;

        StepCountActivity activity = Robolectric.buildActivity(StepCountActivity.class).setup().get();

        assertEquals("5000", text(activity, R.id.step_text_curry));
        // 5000 steps at a 70 cm stride is 350,000 cm, which is 3.5 km.
        assertEquals("3.5km", text(activity, R.id.step_text_km));
        // 217.56 equals 60 kg × 3.5 km × 1.036.
        assertEquals("217.56kcal", text(activity, R.id.step_text_carl));
        assertEquals("目标：8000", text(activity, R.id.step_text_target));
        final StepTrend trend = (StepTrend) activity.findViewById(R.id.scoreTrend);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((int[]) chart(trend, "steps")).length > 0;
            }
        });
        assertArrayEquals(week, (int[]) chart(trend, "steps"));
        assertEquals(labels, chart(trend, "labels"));
        // The expected max of 8020 is 20 above the largest day and the target, which are both
        // 8000.
        assertEquals(8020, chart(trend, "max"));

        closeBeforeTheAnswer(StepCountActivity.class);
    }
}
