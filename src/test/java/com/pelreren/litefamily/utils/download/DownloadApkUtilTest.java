/*
 * Runs the update check from the About screen and from DownloadApkUtil against a test server that
 * advertises a new release. Before each test, the server is restarted with version 9.9, its notes
 * and a small file that is not a real package; after each test it goes back to a plain server. The
 * first test follows the whole path: check, update dialog, download service, install attempt, then
 * the no-update toast. The second seeds DownloadSp records to show how stale state is cleared and
 * that a running download is not started twice. Both tests inspect the state in DownloadSp and the
 * file at saved.
 */
package com.pelreren.litefamily.utils.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.castel.cnfamily.R;
import com.mibeto.download.service.DownloadSingleService;
import com.mibeto.download.sharedpreferences.DownloadSp;
import com.pelreren.litefamily.PlatformTest;
import com.pelreren.litefamily.app.LiteFamilyApplication;
import com.pelreren.litefamily.ui.activity.function.AboutUsActivity;
import com.pelreren.litefamily.utils.AppConstantUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

public class DownloadApkUtilTest extends PlatformTest {

    /**
     * These bytes are not a valid package, so the install step rejects the downloaded file.
     */
    private static final byte[] APK = "不是真的安装包".getBytes();

    private File saved;

    @Before
    public void newRelease() throws Exception {
        File served = File.createTempFile("release", ".apk");
        Files.write(served.toPath(), APK);
        restartServer("9.9", "修复了已知问题", served);
        // The path where the downloaded file is written; the tests compare it with APK or seed it
        // themselves.
        saved = new File(app.getExternalCacheDir(), "DownloadApk/litefamily.apk");
    }

    @After
    public void plainServer() throws Exception {
        restartServer(null, null, null);
    }

    /**
     * Waits for a showing dialog whose OK button reads the given text, since the check answers
     * after the click returns.
     */
    private static Dialog dialogWithButton(final String button) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing()
                        && button.equals(((TextView) dialog.findViewById(R.id.btn_dialog_ok)).getText().toString());
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void aboutScreenDownloadsAndOffersTheNewVersion() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.text_check_version).performClick();
        // Before any binding, the check only shows the network-error toast.
        assertEquals(about.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        bindPhone();
        // did is taken from the platform's binding answer before the check is run again.
        AppConstantUtil.did = Integer.parseInt(((JSONObject) platform("getIsBinding", "deviceSn",
                LiteFamilyApplication.imei)).getString("isBinding"));

        about.findViewById(R.id.text_check_version).performClick();
        Dialog dialog = dialogWithButton(about.getString(R.string.update));
        assertEquals("修复了已知问题", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        // The OK button only records the service start; Robolectric does not run started services,
        // so the test builds and starts it itself from the captured intent.
        Intent task = shadowOf(app).getNextStartedService();
        final DownloadSingleService service = Robolectric.buildService(DownloadSingleService.class, task)
                .create().startCommand(0, 1).get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The service stops itself once the file is written.
                return shadowOf(service).isStoppedBySelf();
            }
        });
        assertArrayEquals(APK, Files.readAllBytes(saved.toPath()));
        assertEquals(DownloadSingleService.STATE_FINISHED, DownloadSp.getSingleDownloadSp(app).getDownloadState());
        // The last broadcast sent carries this action.
        assertEquals("download_helper_first_action", shadowOf(app).getBroadcastIntents()
                .get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());

        // the finished file is offered for install; this one fails the package checks and is dropped
        about.findViewById(R.id.text_check_version).performClick();
        dialogWithButton(about.getString(R.string.installApk)).findViewById(R.id.btn_dialog_ok).performClick();
        // The rejected file is deleted, the state is reset to 0 and no installer is started.
        assertFalse(saved.exists());
        assertEquals(0, DownloadSp.getSingleDownloadSp(app).getDownloadState());
        assertNull(shadowOf(about).getNextStartedActivity());

        // With no release advertised, the check ends in the is-new-version toast.
        restartServer(null, null, null);
        about.findViewById(R.id.text_check_version).performClick();
        waitForToast(about.getString(R.string.is_new_ver));
    }

    @Test
    public void staleRecordsAreClearedAndABusyDownloadIsNotRepeated() throws Exception {
        DownloadApkUtil util = new DownloadApkUtil(app);
        DownloadSp sp = DownloadSp.getSingleDownloadSp(app);
        // finished but the file is gone: the record is cleared and the download starts again
        sp.saveDownloadState(DownloadSingleService.STATE_FINISHED, saved.getPath());
        util.checkAPPUpdate(true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app).peekNextStartedService() != null;
            }
        });
        // Once the new download is started, the stored state reads 0.
        assertEquals(0, sp.getDownloadState());

        // a file left by an unfinished download is removed
        shadowOf(app).clearStartedServices();
        sp.saveDownloadState(45, saved.getPath());
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), new byte[]{1, 2});
        util.checkAPPUpdate(true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app).peekNextStartedService() != null;
            }
        });
        // Both the leftover file and its state are cleared before the new download starts.
        assertFalse(saved.exists());
        assertEquals(0, sp.getDownloadState());

        shadowOf(app).clearStartedServices();
        // With canRequest set, the check shows the downloading toast instead of starting a
        // service.
        DownloadSingleService.canRequest = true;
        util.checkAPPUpdate(false);
        assertEquals(app.getString(R.string.downloading), ShadowToast.getTextOfLatestToast());
        // The pause and the idle let any delayed start show up before the test asserts that none
        // happened.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).peekNextStartedService());
    }
}
