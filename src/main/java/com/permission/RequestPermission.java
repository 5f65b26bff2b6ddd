package com.permission;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：已全部授予时立即回调，否则由一个无界面的 Fragment 申请并接收结果；
 * 被拒绝时弹出说明对话框，可前往应用设置页开启，返回后若已开启则回调。
 * context 须为 FragmentActivity。
 */
public class RequestPermission {

	private static final String TAG = "com.permission.RequestPermission";
	private Context mContext;
	private RequestPermissionCallback mCallback;

	private RequestPermission(Context context, RequestPermissionCallback callback) {
		mContext = context;
		mCallback = callback;
	}

	public static RequestPermission create(Context context, RequestPermissionCallback callback) {
		return new RequestPermission(context, callback);
	}

	/** 启动时所需：定位、存储、相机 */
	public void checkPageActivityPermissions() {
		List<String> permissions = new ArrayList<String>();
		permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
		permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		addStorage(permissions);
		permissions.add(Manifest.permission.CAMERA);
		check(permissions, mContext.getString(R.string.permission_page));
	}

	public void checkSinglePermission(String permission, String message) {
		List<String> permissions = new ArrayList<String>();
		permissions.add(permission);
		check(permissions, message);
	}

	/** 二维码页面所需：存储 */
	public void checkPermissionsUtil() {
		List<String> permissions = new ArrayList<String>();
		addStorage(permissions);
		check(permissions, mContext.getString(R.string.permission_storage));
	}

	/** 存储权限从 Android 11 起不再授予，也不再起作用，只在之前的系统上申请 */
	private static void addStorage(List<String> permissions) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
			permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
	}

	private static String[] denied(Context context, String[] permissions) {
		List<String> denied = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		return denied.toArray(new String[denied.size()]);
	}

	private void check(List<String> permissions, String message) {
		String[] denied = denied(mContext, permissions.toArray(new String[permissions.size()]));
		if (denied.length == 0) {
			mCallback.onPermissionSuccess();
			return;
		}
		PermissionFragment fragment = new PermissionFragment();
		fragment.permissions = denied;
		fragment.message = message;
		fragment.callback = mCallback;
		((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction()
				.add(fragment, TAG).commitAllowingStateLoss();
	}

	/**
	 * 申请权限并接收结果的无界面 Fragment
	 */
	public static class PermissionFragment extends Fragment {
		String[] permissions;
		String message;
		RequestPermissionCallback callback;
		/** 已前往设置页 */
		private boolean toSettings;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// 页面重建后回调已不存在，不再申请
			if (callback == null) {
				remove();
				return;
			}
			requestPermissions(permissions, 1);
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			checkResult();
		}

		@Override
		public void onResume() {
			super.onResume();
			// 从设置页返回：已开启则回调，否则再次说明
			if (toSettings) {
				toSettings = false;
				checkResult();
			}
		}

		private void checkResult() {
			if (denied(getActivity(), permissions).length == 0) {
				granted();
			} else {
				showDialog();
			}
		}

		private void granted() {
			remove();
			callback.onPermissionSuccess();
		}

		private void remove() {
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}

		private void showDialog() {
			final Dialog dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(false);
			View view = View.inflate(getActivity(), R.layout.layout_dialog, null);
			dialog.setContentView(view);
			ShowDialogActivity.initDialogView(view, message, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					toSettings = true;
					startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
							Uri.fromParts("package", getActivity().getPackageName(), null)));
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					remove();
				}
			});
			dialog.show();
		}
	}
}
