/*
 * Turns the device IMEI into a 400 by 400 QR image, saves it as qr_code.jpg and shows it. Layout
 * setup sets RESULT_OK, wires the back button and starts a permission check. Only the success
 * callback goes on to createQRcode. The image is generated on a worker thread, and the decoded
 * file is posted back to the UI thread for display. Any tap on the back view finishes the screen.
 */
package com.pelreren.litefamily.ui.activity.function;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.castel.cnfamily.R;
import com.pelreren.litefamily.app.LiteFamilyApplication;
import com.pelreren.litefamily.ui.base.BaseActivity;
import com.pelreren.litefamily.utils.QRCodeUtil;
import com.pelreren.litefamily.utils.ViewIdUtil;
import com.permission.RequestPermission;
import com.permission.RequestPermissionCallback;

import java.io.File;

/**
 * Function: 二维码
 */
public class QrcodeActivity extends BaseActivity implements View.OnClickListener,RequestPermissionCallback {
	private ImageView imageView;

	@Override
	public void initLayoutView(ViewIdUtil viewUtil, Activity activity) {
		super.initLayoutView(viewUtil, activity);
		setContentView(R.layout.activity_qrcode);
		setResult(Activity.RESULT_OK);// finish时交回结果，须在此之前设置
		imageView = viewUtil.getView(R.id.qr_code_image);
		viewUtil.getView(R.id.base_tv_title).setVisibility(View.GONE);
		viewUtil.getView(R.id.base_image_back).setOnClickListener(this);
		RequestPermission.create(activity,this).checkPermissionsUtil();
	}

	@Override
	public void onPermissionSuccess() {
		createQRcode();
	}

	private void createQRcode() {
		final String filePath = getFileRoot() + File.separator
				+ "qr_code.jpg";
		// When the static IMEI is empty, the application is asked for it first. The worker thread
		// then reads LiteFamilyApplication.imei as it stands at that moment.
		if (TextUtils.isEmpty(LiteFamilyApplication.imei)) {
			LiteFamilyApplication.getInstance().getIMEI();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean success = QRCodeUtil.createQRImage(LiteFamilyApplication.imei, 400, 400, null, filePath);
				// The bitmap is set only when image creation reports success; otherwise the image
				// view is left as it was.
				if (success) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(BitmapFactory.decodeFile(filePath));
						}
					});
				}
			}
		}).start();
	}

	/*
	* 获取路径
	*/
	private String getFileRoot() {
		// Uses the app-specific external directory when storage is mounted and that directory
		// exists. If getExternalFilesDir returns null, or storage is not mounted, it falls back to
		// internal files.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File external = getExternalFilesDir(null);
			if (external != null) {
				return external.getAbsolutePath();
			}
		}
		return getFilesDir().getAbsolutePath();
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
