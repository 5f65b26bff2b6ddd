package com.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

/**
 * 说明并引导开启“显示在其他应用上层”权限
 */
public class ShowDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.layout_dialog, null);
		setContentView(view);
		initDialogView(view, getString(R.string.permission_overlay), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
						Uri.parse("package:" + getPackageName())));
				finish();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 填充 layout_dialog：显示标题与说明，确定按钮改为“去设置” */
	static void initDialogView(View view, String message, View.OnClickListener ok, View.OnClickListener cancel) {
		view.findViewById(R.id.ll_dialog_title).setVisibility(View.VISIBLE);
		((TextView) view.findViewById(R.id.tv_dialog_title)).setText(R.string.permission_title);
		((TextView) view.findViewById(R.id.tv_dialog_content)).setText(message);
		TextView okButton = view.findViewById(R.id.btn_dialog_ok);
		okButton.setText(R.string.permission_setting);
		okButton.setOnClickListener(ok);
		view.findViewById(R.id.btn_dialog_cancel).setOnClickListener(cancel);
	}
}
