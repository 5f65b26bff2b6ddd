/*
 * Splash screen that shows the app version, asks for runtime permissions and then opens
 * MainActivity after a 1.5 s delay. Once permissions are granted, onPermissionSuccess checks GPS
 * and proceeds at once if it is on. Otherwise a dialog that cannot be cancelled either proceeds or
 * opens location settings. In the settings case isSettingGps is set so that onRestart proceeds
 * when the user comes back. Every path ends in performIntent, which starts the main screen and
 * finishes this one.
 */
package com.pelreren.litefamily.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.widget.TextView;

import com.castel.cnfamily.R;
import com.pelreren.litefamily.app.LiteFamilyApplication;
import com.pelreren.litefamily.ui.base.BaseActivity;
import com.pelreren.litefamily.utils.StartServiceUtil;
import com.pelreren.litefamily.utils.ViewIdUtil;
import com.permission.RequestPermission;
import com.permission.RequestPermissionCallback;

/**
 * 类描述：程序开始界面      
 */
public class PageActivity extends BaseActivity implements RequestPermissionCallback{
    /**
     * Set only by the dialog's positive button; onRestart reads it.
     */
    private boolean isSettingGps;

    @Override
    public void initLayoutView(ViewIdUtil viewUtil, Activity mContext) {
        setContentView(R.layout.activity_page);
        // 显示版本信息
        ((TextView) findViewById(R.id.text_version)).setText("V" + LiteFamilyApplication.getInstance().getVersionName());
        // 请求运行时权限
        RequestPermission.create(mContext, this).checkPageActivityPermissions();
    }

    @Override
    public void onPermissionSuccess() {
        /**判断Gps有没有开启，没开启提示开启，反之进入主界面*/
        if (!StartServiceUtil.getSingleServiceUtil(this).isOpenGps()) {
            // 该手机未开启GPS定位服务 提示开启Gps服务 
            showAlertDialog("\u5f00\u542fGps\u670d\u52a1", "\u8bf7\u5230\u8bbe\u7f6e\u4e2d\u5f00\u542f\u624b\u673aGps\u5b9a\u4f4d\u670d\u52a1");
        } else {
            // With GPS on, no dialog is shown and the delayed switch starts at once.
            performIntent();
        }
    }

    // 弹出对话框
    private void showAlertDialog(String title, String message) {
        // With setCancelable(false) the user must pick a button, and both lead to MainActivity:
        // the negative one at once, the positive one through onRestart.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.permission_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 取消按钮被按下
                        dialog.dismiss();
                        performIntent();
                    }
                }).setPositiveButton(getString(R.string.permission_ensure), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                  // 确定按钮被按下
                  dialog.dismiss();
                  // 进入系统Gps服务界面进行设置
                  isSettingGps = true;
                  Intent gpsIntent = new Intent();
                  // Opens the system location settings screen by its action string.
                  gpsIntent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
                  startActivity(gpsIntent);
              }
          }).show();
    }


	@Override
	protected void onRestart() {
		// Restarts that follow any other path do nothing, since only the settings button sets the
		// flag.
		super.onRestart();
		// 从Setting界面返回，进入主页面
        if (isSettingGps) {
            performIntent();
        }
	}
	
    /**
     * The 1500 ms delay keeps the splash visible; finish takes it off the back stack so
     * MainActivity cannot return here.
     */
    private void performIntent() {
        /**发送handler延迟 进入主页面*/
        new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
			    /** 用Intent启动主页面*/
			    Intent intent = new Intent(PageActivity.this, MainActivity.class);
			    startActivity(intent);
			    finish();
			}
		}, 1500);
        

    }
}
