/*
 * Tests the splash screen PageActivity. The application must already have RongIM and CrashHandler
 * in place, the version text must show, and MainActivity must start only after the splash delay,
 * after which the page finishes. With both location providers off, a dialog asks: its negative
 * button goes straight on to the main screen, while its positive one opens location settings and
 * holds the main screen back until the page comes back to the front.
 */
package com.pelreren.litefamily.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.castel.cnfamily.R;
import com.pelreren.litefamily.PlatformTest;
import com.pelreren.litefamily.ui.chat.listener.MyReceiveMessageListener;
import com.pelreren.litefamily.utils.CrashHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import io.rong.imkit.RongIM;

public class PageActivityTest extends PlatformTest {

    private Intent startedAfterSplash(PageActivity page) {
        // Advances the main looper's clock by 1.5 seconds so delayed posts run, then takes the
        // next started activity or null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void startsTheAppAndOpensTheMainScreen() {
        lastLocation(31.23, 121.47);
        assertNotNull(RongIM.getInstance());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();

        assertEquals("V1.0", ((TextView) page.findViewById(R.id.text_version)).getText().toString());
        // Nothing has started at 1.4 seconds; startedAfterSplash adds 1.5 more, 2.9 in all, by
        // which MainActivity has started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(page).peekNextStartedActivity());
        assertEquals(MainActivity.class.getName(), startedAfterSplash(page).getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void locationOffAsksAndGoesOnEitherWay() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers off counts as location off and brings up the dialog.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(MainActivity.class.getName(), startedAfterSplash(page).getComponent().getClassName());

        ActivityController<PageActivity> controller = Robolectric.buildActivity(PageActivity.class).setup();
        page = controller.get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the system location source settings screen.
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(page).getNextStartedActivity().getAction());
        assertNull(startedAfterSplash(page));
        // Cycling through pause, stop, restart, start and resume stands for returning from
        // settings, after which the splash goes on to MainActivity.
        controller.pause().stop().restart().start().resume();
        assertEquals(MainActivity.class.getName(), startedAfterSplash(page).getComponent().getClassName());
    }
}
