/*
 * Drives the settings screen end to end against the test platform: editing the SOS numbers,
 * setting a step goal and replacing the avatar through camera and crop. Each test calls bindPhone
 * first, then builds SettingActivity, acts on its list or head icon, and checks both the widgets
 * and what the platform holds afterwards through held. item lets the loading dialog close before
 * it taps a row, so the row's dialog is read only after the data has arrived. Saves finish after
 * the click returns, so each test polls the platform, a static field or the preferences with
 * waitFor before asserting the stored values.
 */
package com.pelreren.litefamily.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.castel.cnfamily.R;
import com.pelreren.litefamily.PlatformTest;
import com.pelreren.litefamily.app.LiteFamilyApplication;
import com.pelreren.litefamily.utils.AppConstantUtil;
import com.pelreren.litefamily.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

public class SettingActivityTest extends PlatformTest {

    /**
     * Asks the platform for the bound device's record under the given action; the cast assumes the
     * action answers with a JSON object, as getSosNo, getStepTarget and getDeviceInfo do here.
     */
    private static JSONObject held(String action) throws Exception {
        return (JSONObject) platform(action, "deviceSn", LiteFamilyApplication.imei);
    }

    /** Opens the settings screen once the SOS numbers are read, taps a list item and answers its dialog. */
    private static Dialog item(int position) throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The newest dialog right after setup is taken as the loading dialog, so it must be
        // captured before any click opens another one.
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !progress.isShowing();
            }
        });
        ListView list = (ListView) setting.findViewById(R.id.setting_listview);
        // getChildAt only returns rows that setup has already laid out, so the position must be
        // one that is on screen.
        list.performItemClick(list.getChildAt(position), position, position);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void readsEditsAndSavesTheSosNumbers() throws Exception {
        bindPhone();
        // Only mobile1 and mobile3 are set, leaving slot 2 empty so the test can fill it and then
        // check that the other two survive the save.
        platform("setSosNo", "deviceSn", LiteFamilyApplication.imei, "mobile1", "13800001111", "mobile3", "110");
        Dialog dialog = item(0);
        assertEquals("13800001111", text(dialog.getWindow().getDecorView(), R.id.dialog_et_number1));
        assertEquals("110", text(dialog.getWindow().getDecorView(), R.id.dialog_et_number3));
        ((EditText) dialog.findViewById(R.id.dialog_et_number2)).setText("13900002222");
        // Confirm closes the dialog at once, but the save reaches the platform later, hence the
        // poll below.
        dialog.findViewById(R.id.btn_dialog_confire).performClick();
        assertFalse(dialog.isShowing());
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "13900002222".equals(held("getSosNo").getString("mobile2"));
            }
        });
        // The untouched numbers are still stored after the save, so the dialog keeps every slot,
        // not just the edited one.
        assertEquals("13800001111", held("getSosNo").getString("mobile1"));
        assertEquals("110", held("getSosNo").getString("mobile3"));
    }

    @Test
    public void stepGoalTakesOneTo99999() throws Exception {
        bindPhone();
        Dialog dialog = item(1);
        EditText goal = (EditText) dialog.findViewById(R.id.dialog_et_number1);
        // 8000 is the goal the dialog shows before any change.
        assertEquals("8000", goal.getText().toString());
        // Each refused value hits a different bound: empty, below 1, one above 99999, and a
        // phone-length number too large for an int.
        for (String refused : new String[]{"", "0", "100000", "13800138000"}) {
            // Reset so that the latest toast can only come from this click.
            ShadowToast.reset();
            goal.setText(refused);
            dialog.findViewById(R.id.btn_dialog_confire).performClick();
            // The refused input is passed as the assertion message, so a failure names the value
            // that slipped through.
            assertEquals(refused, "请输入1到99999之间的目标步数", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
        }
        // 99999 is the upper bound and must be accepted, which closes the dialog.
        goal.setText("99999");
        dialog.findViewById(R.id.btn_dialog_confire).performClick();
        assertFalse(dialog.isShowing());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppConstantUtil.TARGET_STEP == 99999;
            }
        });
        assertEquals(99999, held("getStepTarget").getIntValue("steps"));
    }

    @Test
    public void takesCropsUploadsAndSetsTheAvatar() throws Exception {
        bindPhone();
        // Camera starts denied so that the first tap has to ask for it.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_image_headicon).performClick();
        // Runs the work posted by the click so the permission request is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(setting).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Answers the recorded request with a denial; the activity then shows the explanation
        // dialog and opens no menu.
        setting.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("需要相机权限才能拍照设置头像", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                R.id.tv_dialog_content));
        assertNull(shadowOf(app).getLatestPopupWindow());

        // With the permission granted, the tap goes straight to the three-option menu.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        setting.findViewById(R.id.setting_image_headicon).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View menu = popup.getContentView();
        assertEquals("拍照", text(menu, R.id.popup_btn_first));
        assertEquals("从手机相册选择", text(menu, R.id.popup_btn_second));
        assertEquals("取消", text(menu, R.id.popup_btn_third));
        menu.findViewById(R.id.popup_btn_first).performClick();
        assertFalse(popup.isShowing());
        Intent camera = shadowOf(setting).getNextStartedActivity();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());

        // Writes the capture file before the camera result is delivered; with it present,
        // RESULT_OK leads to a crop request.
        Files.write(new File(Environment.getExternalStorageDirectory(), "litefamily_header.png").toPath(), new byte[]{1});
        shadowOf(setting).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(setting).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop output is written where the activity reads it back for the upload.
        File photo = new File(AppConstantUtil.CACHE_SAVE_PATH + "litefamily_photo.png");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), "cropped".getBytes());
        shadowOf(setting).receiveResult(crop, Activity.RESULT_OK, null);
        final SharedPreferencesUtils saved = SharedPreferencesUtils.getSharedPreference(app);
        // The upload counts as done once a photo URL is stored in preferences.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return saved.getPhotoUrl() != null;
            }
        });
        // The same URL must be on the platform and in the static field, and the cropped file must
        // be gone afterwards.
        assertEquals(saved.getPhotoUrl(), held("getDeviceInfo").getString("headPortrait"));
        assertEquals(saved.getPhotoUrl(), AppConstantUtil.M_HEADPORTRAIT);
        assertFalse(photo.exists());
    }
}
