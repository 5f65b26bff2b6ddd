/*
 * Drives the personal settings screen: avatar and name at the top, a four-row menu for SOS
 * numbers, step target, help and about, and a QR share button. The avatar flow runs in a fixed
 * order: a tap asks for the camera permission, onPermissionSuccess opens a popup, the camera or
 * gallery result goes to startPhotoZOOM, and the crop result under ZOOM uploads the cropped file.
 * SOS numbers are loaded on start into numberInfo, edited in a dialog and sent back. The step
 * target is checked locally and copied into AppConstantUtil.TARGET_STEP only after the server
 * accepts it.
 */
package com.pelreren.litefamily.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.castel.cnfamily.R;
import com.pelreren.litefamily.bean.SosPhoneNumber;
import com.pelreren.litefamily.http.HttpResponseResult;
import com.pelreren.litefamily.ui.activity.function.AboutUsActivity;
import com.pelreren.litefamily.ui.activity.function.QrcodeActivity;
import com.pelreren.litefamily.ui.activity.function.UseHelpActivity;
import com.pelreren.litefamily.ui.adapter.SettingAdapter;
import com.pelreren.litefamily.ui.base.BaseActivity;
import com.pelreren.litefamily.ui.interfaces.IRequestResponse;
import com.pelreren.litefamily.ui.interfaces.MShowListenCallback;
import com.pelreren.litefamily.utils.AppConstantUtil;
import com.pelreren.litefamily.utils.LogUtil;
import com.pelreren.litefamily.utils.PopupWindowUtils;
import com.pelreren.litefamily.utils.RequestUtil;
import com.pelreren.litefamily.utils.SharedPreferencesUtils;
import com.pelreren.litefamily.utils.ShowDialogUtil;
import com.pelreren.litefamily.utils.ToastUtil;
import com.pelreren.litefamily.utils.ViewIdUtil;
import com.pelreren.litefamily.view.CircleImageView;
import com.pelreren.litefamily.view.ShowDialogProgress;
import com.permission.RequestPermission;
import com.permission.RequestPermissionCallback;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RequestPermissionCallback {
	private Context mContext;
	private ViewIdUtil viewUtil;
	/**
	 * Parallel to images; a row's position in onItemClick is the index into both arrays, so the
	 * switch cases 0 to 3 follow this order.
	 */
	private int[] titleNames = { R.string.sos_number, R.string.step_target, R.string.use_help, R.string.about_us };
	private int[] images = { R.drawable.myself_sos, R.drawable.myself_aim, R.drawable.myself_help, R.drawable.myself_aboutus };
	private CircleImageView setting_image_headico; // 头像
	private TextView setting_text_name; // 名字
	private ListView setting_listview;
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the three photo steps apart
	 * by them.
	 */
	private final int PHOTO_GRAPH =10;// 拍照
	private final int PICK =11 ;// 从相册中选择
	private final int ZOOM=12;// 框选
	private PopupWindowUtils popupWindowUtils;//照片
	/**
	 * Holds the step count typed in the dialog, which may be a rejected value; the global target
	 * changes only on a successful save.
	 */
	private int targetStep;
	/**
	 * Created empty so the SOS dialog has an object to read even when the fetch fails or parses to
	 * null.
	 */
	private SosPhoneNumber numberInfo;

	@Override
	public void initLayoutView(ViewIdUtil viewUtil, Activity activity) {
		super.initLayoutView(viewUtil, activity);
		this.viewUtil = viewUtil;
		this.mContext = activity;
		setContentView(R.layout.activity_setting);
		popupWindowUtils = new PopupWindowUtils(SettingActivity.this);
		numberInfo=new SosPhoneNumber();
	}

	@Override
	public void initView() {
		super.initView();
		viewUtil.getView(R.id.base_tv_title).setVisibility(View.GONE);// 标题
		ImageView imageView=viewUtil.getView(R.id.base_title_image_right);
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.drawable.icon_code_qr);
		viewUtil.getView(R.id.base_image_back).setOnClickListener(this);// 返回
		// 把这个页面的集合得到，并设置好数据
		setting_image_headico = viewUtil.getView(R.id.setting_image_headicon);
		setting_text_name = viewUtil.getView(R.id.setting_text_name);
		setting_listview = viewUtil.getView(R.id.setting_listview);
		// 设置监听器
		setting_image_headico.setOnClickListener(this);// 头像
		setting_listview.setOnItemClickListener(this);// listview
		setting_image_headico.setOnClickListener(this);
		imageView.setOnClickListener(this);//二维码分享
	}

	@Override
	public void initData() {
		super.initData();
		SettingAdapter adapter = new SettingAdapter(SettingActivity.this, titleNames, images);
		setting_listview.setAdapter(adapter);
		// targetStep starts from the same global value that the step dialog shows.
		targetStep= AppConstantUtil.TARGET_STEP;
		requestSosNumber();//获取sos
		showPhotoImage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.base_image_back:// 返回
				finish();
				break;
			case R.id.setting_image_headicon:// 头像修改
				// The avatar popup opens only through onPermissionSuccess, after the camera
				// permission is granted.
				RequestPermission.create(mContext,this).checkSinglePermission("android.permission.CAMERA", getString(com.permission.R.string.permission_cameras));
				break;
			case R.id.base_title_image_right://分享
				Intent qrcode = new Intent(mContext, QrcodeActivity.class);
				startActivity(qrcode);
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
			// ------------------SOS号码-----------------------------------
			case 0:
				// The dialog is filled with the three numbers from the last fetch; its callback
				// overwrites them in numberInfo, sends all three and closes at once without
				// waiting for the server.
				new ShowDialogUtil().showDialog(mContext, getResources().getString(R.string.sos_number), numberInfo.mobile1,
						 numberInfo.mobile2, numberInfo.mobile3, true, new MShowListenCallback() {
							@Override
							public void listenCallback(String first, String second, String third, boolean isSOSnum, AlertDialog alertDialog) {
								numberInfo.mobile1 = first;
								numberInfo.mobile2 = second;
								numberInfo.mobile3 = third;
								settingSosNumber();//设置sos
								alertDialog.dismiss();
							}
						}).show();
				break;
			case 1:// 步数目标
				// A target below 1 is replaced by 8000 before the dialog shows it.
				if (AppConstantUtil.TARGET_STEP < 1) {
					AppConstantUtil.TARGET_STEP = 8000;
				}
				ShowDialogUtil showDialog = new ShowDialogUtil();
				showDialog.showDialog(mContext, getResources().getString(R.string.step_target), String.valueOf(AppConstantUtil.TARGET_STEP), null, null, false, new MShowListenCallback() {
					@Override
					public void listenCallback(String step, String second, String third, boolean isSOSnum, AlertDialog alertDialog) {
						// Returning before dismiss keeps the dialog open for another try.
						if (TextUtils.isEmpty(step)) {// 如果步数为空
							ToastUtil.show(mContext, R.string.set_step_target);
							return;
						}
						try {
							targetStep = Integer.valueOf(step);// 获得用户输入的步数
						} catch (NumberFormatException e) {// 不是整数，按超出范围处理
							targetStep = 0;
						}
						// The accepted range is 1 to 99999: "120000" parses but fails the upper
						// bound, and "abc" becomes 0 and fails the lower one.
						if ((targetStep < 1 || targetStep > 99999)) {
							ToastUtil.show(mContext, R.string.set_step_target);
							return;
						}
						// settingTargetSteps sends the field just set, so it must run after these
						// checks.
						settingTargetSteps();
						alertDialog.dismiss();
					}
				}).show();
				break;
			case 2:
				Intent setHelp = new Intent(mContext,UseHelpActivity.class);
				startActivity(setHelp);
				break;
			case 3:// 关于我们
				Intent aboutUs = new Intent(mContext,AboutUsActivity.class);
				startActivity(aboutUs);
				break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case PHOTO_GRAPH:// 当选择拍照时调用
				// setHendPicture deletes this file before starting the camera, so finding it here
				// means a new photo was saved; the result code is not read.
				File temp = new File(Environment.getExternalStorageDirectory()+"/litefamily_header.png");
				if(temp.exists()){
					Uri imageUri;
					// Below API 23 a plain file Uri is used; from 23 on the Uri comes from
					// FileProvider, whose authority string must match the provider the app
					// declares.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
						imageUri = Uri.fromFile(temp);
					} else {
						imageUri = FileProvider.getUriForFile(mContext, "com.castel.cnfamily", temp);
					}
					startPhotoZOOM(imageUri);
				}
				break;
			case PICK:// 从相册中选择
				// Cancelling the gallery returns no data, so no crop starts.
				if (data == null) {
					return;
				} else {
					Uri uri = data.getData();
					startPhotoZOOM(uri);
				}
				break;
			case ZOOM:// 裁剪完成
				// Same directory and name as the crop output set in startPhotoZOOM; no file means
				// the crop produced nothing.
				File returnFile = new File(AppConstantUtil.CACHE_SAVE_PATH+"litefamily_photo.png");
				if(!returnFile.exists()){
					return;
				}
				// The cropped file and the avatar view are passed to RequestUtil, which handles
				// the upload from here.
				RequestUtil.getSingleRequest(mContext).uploadPhoto(mContext, returnFile, "1", setting_image_headico);//修改头像服务器
				break;
		}

	}


    /**
     * 获取SOS号码
     */
    private void requestSosNumber() {
		// The progress dialog opened here is closed in the callback for request code 15.
		ShowDialogProgress.show(mContext);
		HttpResponseResult.requestResult(15, null, null, null, new IRequestResponse() {
			@Override
			public void onResponse(String result, int reqcode, boolean success) {
				switch(reqcode){
					case 15://顾客 查询 sos号码
						ShowDialogProgress.dismiss();
						if(success){
							// The local variable shadows the field, so the field is set through
							// SettingActivity.this; a null parse keeps the numbers already held.
							SosPhoneNumber numberInfo=JSON.parseObject(result,SosPhoneNumber.class);
							if(numberInfo==null) return;
							SettingActivity.this.numberInfo=numberInfo;
						}else{
							ToastUtil.show(mContext, result);
						}

						break;

				}
			}

		});
    }

	/**
	 * 设置sos号码
	 */
	private void settingSosNumber() {
		// Request code 14 sends the whole numberInfo object; a failure only shows the server's
		// message and numberInfo keeps the new values.
		HttpResponseResult.requestResult(14, null, null, numberInfo, new IRequestResponse() {
			@Override
			public void onResponse(String result, int reqcode, boolean success) {
				switch(reqcode){
					case 14:
						if(!success){
							ToastUtil.show(mContext, result);
						}

						break;

				}
			}

		});
	}
	/**
	 * 修改目标步数
	 */
	private void settingTargetSteps() {
		// Request code 16 sends the target as text.
		HttpResponseResult.requestResult(16, String.valueOf(targetStep), null, null, new IRequestResponse() {
			@Override
			public void onResponse(String result, int reqcode, boolean success) {
				switch(reqcode){
					case 16:
						if(success){
							// Only a confirmed save updates the global, so the next dialog shows
							// the last saved target.
							AppConstantUtil.TARGET_STEP=targetStep;
						}else{
							ToastUtil.show(mContext, result);
						}
						break;

				}
			}

		});
	}

	/**
	 * 显示照片
	 */
	private void showPhotoImage() {
		SharedPreferencesUtils sp = SharedPreferencesUtils.getSharedPreference(mContext);
		// The avatar URL is read from SharedPreferences only while AppConstantUtil holds none yet.
		if (AppConstantUtil.M_HEADPORTRAIT == null) {
			AppConstantUtil.M_HEADPORTRAIT = sp.getPhotoUrl();
		}
		//显示名字
		String name = sp.getName();
		if(!TextUtils.isEmpty(name)){
			setting_text_name.setText(name);
		}
		LogUtil.e("photoUrl="+AppConstantUtil.M_HEADPORTRAIT);
		// The default photo is shown while loading and again if the load fails; dontAnimate sets
		// the image without a transition.
		Glide.with(mContext).load(AppConstantUtil.M_HEADPORTRAIT).placeholder(R.drawable.base_default_photo).dontAnimate().error(R.drawable.base_default_photo).into(setting_image_headico);
		
	}

	@Override
	public void onPermissionSuccess() {
		// Reached once the camera permission check started from the avatar tap succeeds.
		setHendPicture();
	}

	/**
	 * 选择填写头像
	 */
	private void setHendPicture() {
		popupWindowUtils.initPopupWindow(getString(R.string.taking_pictures),// 拍照的监听器
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The old capture is removed first, so onActivityResult can take the
						// file's existence as the sign of a new photo.
						File temp = new File(Environment.getExternalStorageDirectory(), "litefamily_header.png");
						if(temp.exists()){
							temp.delete();
						}
						Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
						// The output Uri follows the same API-level rule, file and authority as
						// the PHOTO_GRAPH case in onActivityResult.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
							getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
						} else {
							//FileProvider是一个特殊的ContentProvider类，它使用了一种比file://Uri更安全的方式来存储和访问FileProvider，如更方便的身份认证，还可以让你的程序指定哪些文件可以被共享。
							getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mContext, "com.castel.cnfamily", temp));
						}
						startActivityForResult(getImageByCamera, PHOTO_GRAPH);// 拍照
						popupWindowUtils.dismiss();// 关闭当前对话框
					}
				},
				// 从相册中选取照片的监听器
				getString(R.string.select_from_the_phone_album), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent("android.intent.action.PICK");
						// Picks from external images; the chosen Uri comes back in data for the
						// PICK case.
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(intent, PICK);
						popupWindowUtils.dismiss();// 关闭当前对话框
					}
				},// 取消的监听器
				getString(R.string.cancel), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindowUtils.dismiss();// 关闭当前对话框
					}
				});
	}

	/**
	 * 对图片进行框选
	 * 
	 */
	public void startPhotoZOOM(Uri uri) {
		LogUtil.e("对图片进行框选");
		Intent intent = new Intent("com.android.camera.action.CROP");
		// The read grant lets the crop app open a content Uri from FileProvider or the gallery.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(uri, "image/*");// 设置要对哪个图片操作
		// crop为true表示用当前intent对图片进行层操作。
		intent.putExtra("crop", "true");
		// aspectX aspectY表示 x和y的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY表示x和y的输出大小
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("output", Uri.parse("file:///"+AppConstantUtil.CACHE_SAVE_PATH+"litefamily_photo.png"));// 通过此方法将数据输出到你制定的路径中
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// The result arrives under ZOOM, where the output file is checked and uploaded.
		startActivityForResult(intent,ZOOM);
	}

	@Override
	protected void onDestroy() {
		// Views and the context are released here.
		super.onDestroy();
		viewUtil=null;
		setting_image_headico=null;// 头像
		setting_text_name=null;// 名字
		setting_listview=null;
		mContext=null;
	}

}
