/*
 * Tests RemindActivity's week of reminders against the platform: the seven-day grid, per-day
 * lists, adding through RemindAddContentActivity, swipe-to-delete, and results it refuses. remind
 * writes straight to the platform, onPlatform reads one day back as title/type strings, and shown
 * reads the titles the list adapter holds, so each check compares the screen with what is stored.
 * open waits for the adapter, which is set only after the week's answer arrives. The last test
 * feeds held answers: an empty week, then a week with a null day, then an answer that comes after
 * the page has closed.
 */
package com.pelreren.litefamily.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.castel.cnfamily.R;
import com.pelreren.litefamily.PlatformTest;
import com.pelreren.litefamily.app.LiteFamilyApplication;
import com.pelreren.litefamily.bean.RemindBean;
import com.pelreren.litefamily.ui.activity.function.RemindAddContentActivity;
import com.pelreren.litefamily.utils.DateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class RemindActivityTest extends PlatformTest {

    private static void remind(String title, String time, int type) throws Exception {
        // Stores a reminder for the bound IMEI; remindTime joins a date and a time, e.g. today + "
        // 08:30".
        platform("setRemind", "deviceSn", LiteFamilyApplication.imei, "title", title, "remindTime", time,
                "type", String.valueOf(type));
    }

    /** The day's reminders on the platform, as "title/type". */
    private List<String> onPlatform(String day) throws Exception {
        // The range is a single day, so only the first entry's remind array is read.
        JSONArray days = (JSONArray) platform("getRemind", "deviceSn", LiteFamilyApplication.imei, "startDate", day,
                "endDate", day);
        List<String> titles = new ArrayList<String>();
        for (Object r : days.getJSONObject(0).getJSONArray("remind")) {
            titles.add(((JSONObject) r).getString("title") + "/" + ((JSONObject) r).getIntValue("type"));
        }
        return titles;
    }

    private static List<String> shown(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((RemindBean) list.getAdapter().getItem(i)).title);
        }
        return titles;
    }

    private static RemindActivity open() throws Exception {
        RemindActivity remind = Robolectric.buildActivity(RemindActivity.class).setup().get();
        final ListView list = (ListView) remind.findViewById(R.id.remind_swipe_content);
        // Until the week's answer arrives, getAdapter returns null and shown would fail.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        return remind;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down, move and up share one timestamp; recycle returns each event to the pool after
        // dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void showsTheWeekAddsAndDeletes() throws Exception {
        bindPhone();
        DateUtils dates = DateUtils.getSingleDate(app);
        String today = dates.getCurryYMD();
        remind("吃降压药", today + " 08:30", 1);
        // getOldDate(2) is two days after today, the grid's third cell, which item 2 selects
        // below.
        remind("复诊", dates.getOldDate(2) + " 09:00", 3);
        RemindActivity remind = open();
        GridView grid = (GridView) remind.findViewById(R.id.remind_gridView);
        final ListView list = (ListView) remind.findViewById(R.id.remind_swipe_content);
        assertEquals(7, grid.getChildCount());
        for (int i = 0; i < 7; i++) {
            View day = grid.getChildAt(i);
            // Each cell's day and weekday text follow get7date(true) and get7week() in the same
            // order.
            assertEquals(dates.get7date(true).get(i), ((TextView) day.findViewById(R.id.text_day)).getText().toString());
            assertEquals(dates.get7week().get(i), ((TextView) day.findViewById(R.id.text_week)).getText().toString());
        }
        assertEquals(Arrays.asList("吃降压药"), shown(list));
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(Arrays.asList("复诊"), shown(list));
        // Selecting today's cell again so the added reminder lands on today's list.
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        remind.findViewById(R.id.remind_addcontent).performClick();
        Intent request = shadowOf(remind).getNextStartedActivity();
        final RemindAddContentActivity add = Robolectric.buildActivity(RemindAddContentActivity.class, request).setup().get();
        add.findViewById(R.id.base_title_image_right).performClick();
        // Confirming with empty content is refused with a toast.
        assertEquals("请输入提醒内容", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.remind_conent_edit)).setText("散步");
        // The second type image makes the stored type 2, as the platform read below shows.
        add.findViewById(R.id.remind_image_content_type2).performClick();
        add.findViewById(R.id.base_title_image_right).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return add.isFinishing();
            }
        });
        assertEquals(Arrays.asList("吃降压药/1", "散步/2"), onPlatform(today));
        // Result code 3 carries the saved reminder back; delivering it to RemindActivity appends
        // it to today's list.
        assertEquals(3, shadowOf(add).getResultCode());
        shadowOf(remind).receiveResult(request, 3, shadowOf(add).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("吃降压药", "散步"), shown(list));

        // swipe the first row open and tap its delete item
        View row = list.getChildAt(0);
        // The swipe starts 10 px from the right edge at the row's middle and drags 200 px left; a
        // tap 60 px from the right then hits the revealed delete item.
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_MOVE, x - 40, y);
        touch(list, MotionEvent.ACTION_MOVE, x - 200, y);
        touch(list, MotionEvent.ACTION_UP, x - 200, y);
        // One second lets the open animation finish before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 60, y);
        touch(list, MotionEvent.ACTION_UP, list.getWidth() - 60, y);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        assertEquals(Arrays.asList("散步"), shown(list));
        // The delete also removes it from the platform, leaving only the second reminder.
        assertEquals(Arrays.asList("散步/2"), onPlatform(today));
    }

    @Test
    public void refusesWhatTheWeekCannotHold() throws Exception {
        // Opening the page unbound shows the unbound toast with the IMEI.
        Robolectric.buildActivity(RemindActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("设备未绑定: " + LiteFamilyApplication.imei, ShadowToast.getTextOfLatestToast());

        bindPhone();
        DateUtils dates = DateUtils.getSingleDate(app);
        String today = dates.getCurryYMD();
        for (int i = 0; i < 10; i++) {
            // Ten reminders at 10:00 through 19:00 fill today, the hour built as "1" + i.
            remind("提醒" + i, today + " 1" + i + ":00", 0);
        }
        RemindActivity remind = open();
        ListView list = (ListView) remind.findViewById(R.id.remind_swipe_content);
        remind.findViewById(R.id.remind_addcontent).performClick();
        Intent request = shadowOf(remind).getNextStartedActivity();
        // Three results: an eleventh for today, one seven days ahead and one for yesterday.
        // Today's list still holds 10 after all three, so none of them lands on today.
        for (String time : new String[]{today + " 20:00", dates.getOldDate(7) + " 08:00", dates.getOldDate(-1) + " 08:00"}) {
            RemindBean bean = new RemindBean();
            bean.title = "第十一条";
            bean.remindTime = time;
            shadowOf(remind).receiveResult(request, 3, new Intent().putExtra("remindBean", bean));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, list.getAdapter().getCount());
    }

    @Test
    public void anEmptyOrNullWeekAndALateAnswer() throws Exception {
        bindPhone();
        // An answer of [] released at once still sets an adapter, with no rows.
        holdAnswers("[]").countDown();
        assertEquals(0, ((ListView) open().findViewById(R.id.remind_swipe_content)).getAdapter().getCount());

        // today's list comes as null: a reminder added for today still goes in
        DateUtils dates = DateUtils.getSingleDate(app);
        JSONArray week = new JSONArray();
        for (int i = 0; i < 7; i++) {
            // Seven days from today on: today's remind is null and the other six are empty arrays.
            week.add(new JSONObject().fluentPut("date", dates.getOldDate(i)).fluentPut("remind", i == 0 ? null : new JSONArray()));
        }
        holdAnswers(week.toJSONString()).countDown();
        RemindActivity remind = open();
        RemindBean bean = new RemindBean();
        bean.title = "散步";
        bean.remindTime = dates.getCurryYMD() + " 08:00";
        remind.findViewById(R.id.remind_addcontent).performClick();
        shadowOf(remind).receiveResult(shadowOf(remind).getNextStartedActivity(), 3, new Intent().putExtra("remindBean", bean));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("散步"), shown((ListView) remind.findViewById(R.id.remind_swipe_content)));

        // Closes a RemindActivity while its answer is still held back, the late answer named in
        // the test.
        closeBeforeTheAnswer(RemindActivity.class);
    }
}
