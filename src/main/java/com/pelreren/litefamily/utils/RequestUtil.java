/*
 * Runs the app's startup server exchanges and a few uploads through HttpResponseResult request
 * codes, and keeps the results in AppConstantUtil statics and shared preferences. The binding
 * check (code 0) starts the service and asks for a token (19) when the returned id is not -1. The
 * token callback then requests settings (12), and the settings callback fetches the target steps
 * (17) and recent steps (7), so one call to requestIsBinding runs the whole chain. The class is a
 * lazily created singleton that holds the application context, and it also answers RongIM's user
 * and group info lookups.
 */
package com.pelreren.litefamily.utils;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.castel.cnfamily.R;
import com.pelreren.litefamily.bean.EventBean;
import com.pelreren.litefamily.bean.LastStepBean;
import com.pelreren.litefamily.bean.SettingInfoBean;
import com.pelreren.litefamily.bean.WeatherBean;
import com.pelreren.litefamily.http.HttpRequest;
import com.pelreren.litefamily.http.HttpResponseResult;
import com.pelreren.litefamily.ui.interfaces.ICallBackResult;
import com.pelreren.litefamily.ui.interfaces.IRequestResponse;
import com.pelreren.litefamily.ui.interfaces.MHandlerCallBack;
import com.pelreren.litefamily.view.CircleImageView;
import com.pelreren.litefamily.view.ShowDialogProgress;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.io.File;

/**
 * Implements both RongIM providers so the chat library can ask this object for display data once
 * requestToken registers it.
 */
public class RequestUtil implements RongIM.UserInfoProvider,RongIM.GroupInfoProvider{
    private Context mContext;
	
	private RequestUtil(Context context){
		// Keeps the application context so the long-lived singleton never holds an Activity.
		mContext = context.getApplicationContext();
	}
	
	private static RequestUtil request;
	
	/**
	 * Builds the instance on the first call only; later calls ignore their context and return the
	 * same object.
	 */
	public static RequestUtil getSingleRequest(Context context){
		if(request == null ){
			request = new RequestUtil(context);
		}
		return request;
	}
	
	/**
	 * Request code 0 expects a JSON object whose "isBinding" is a numeric string, such as "1", and
	 * stores it in AppConstantUtil.did.
	 */
	public void requestIsBinding(){
		HttpResponseResult.requestResult(0, null, null, null,
				new IRequestResponse() {
					@Override
					public void onResponse(String result, int requestCode,
							boolean success) {
						switch (requestCode) {
						case 0://被绑定|| 现在使用的token是否还能使用:{"isBinding":"1"}
							if(success){
								JSONObject object = JSON.parseObject(result);
								if(object != null ){
									
									// The string is parsed as an integer, so "1" gives did 1, and
									// -1 takes the unbound branch below.
									AppConstantUtil.did = Integer.valueOf((String) object.get("isBinding"));
									LogUtil.e("绑定AppConstantUtil.did="+AppConstantUtil.did);
									if(AppConstantUtil.did != -1){
										
										// When bound, the service is started before the token
										// chain continues.
										StartServiceUtil.getSingleServiceUtil(mContext).starService();
										requestToken();
									}else{
										
										// When unbound, posts event 1003, logs out of RongIM only
										// if the connection status value is 0, and stops the
										// service.
										EventBus.getDefault().post(new EventBean(1003));
										if(RongIM.getInstance().getCurrentConnectionStatus().getValue() == 0){
											RongIM.getInstance().logout();
										}
										StartServiceUtil.getSingleServiceUtil(mContext).stopService();
									}
								}
							}
							break;
						default:
							break;
						}
					}
				});
		
	}
	
	
	public void requestToken(){
		HttpResponseResult.requestResult(19, null, null, null,
				new IRequestResponse() {
					@Override
					public void onResponse(String result, int requestCode,
							boolean success) {
						switch (requestCode) {
						case 19://请求token:{"token":"..."}
							// Called before the success check, so settings are requested even when
							// the token request fails.
							requestData();
							if(success){
								JSONObject object = JSON.parseObject(result);
								if(object != null ){
									AppConstantUtil.M_TOKEN =   (String) object.get("token");
									LogUtil.e("绑定获取token="+AppConstantUtil.M_TOKEN);
									
									// Registers this object for user and group lookups before
									// connecting, so chat screens can resolve ids through
									// getUserInfo and getGroupInfo.
									RongIM.setUserInfoProvider(RequestUtil.this, true);
							        RongIM.setGroupInfoProvider(RequestUtil.this, true);
									
									// When the status value is 0, connect is skipped, so
									// ChatUtil.connect is not called a second time.
									if(RongIM.getInstance().getCurrentConnectionStatus().getValue() == 0){
										return;
									}
									ChatUtil.connect(mContext.getApplicationInfo(), mContext.getApplicationContext());
								}
							}
							break;
						default:
							break;
						}
					}
				});
	}
	
	
	public void requestData(){
		HttpResponseResult.requestResult(12, null, null, null,
				new IRequestResponse() {
					@Override
					public void onResponse(String result, int requestCode,
							boolean success) {
						switch (requestCode) {
						case 12://请求获取用户数据 体重 步幅
							// Both step requests start on every code-12 response, whether or not
							// the settings request succeeded.
							getTargetStep();//获取目标步数
							getLastStep();//获取最近几天的步数
							if(success){
								// On success, weight, stride and portrait go into AppConstantUtil,
								// and the whole bean plus the name are persisted.
								SettingInfoBean infoBean = JSON.parseObject(result,SettingInfoBean.class);
								if(infoBean != null ){
									AppConstantUtil.M_WEIGHT = infoBean.humanWeight;
									AppConstantUtil.M_STRIDE = infoBean.humanStep;
									AppConstantUtil.M_HEADPORTRAIT = infoBean.headPortrait;
									
									SharedPreferencesUtils.getSharedPreference(mContext).saveSettingInfo(infoBean);
									SharedPreferencesUtils.getSharedPreference(mContext).saveName(infoBean.humanName);
								}
								}
							break;
						default:
							break;
						}
					}
				});
	}
	
	private void getTargetStep(){
		HttpResponseResult.requestResult(17, null, null, null,
				new IRequestResponse() {
					@Override
					public void onResponse(String result, int requestCode,
							boolean success) {
						switch (requestCode) {
						case 17://目标步数{"steps":234}
							if(success){
									JSONObject object = JSON.parseObject(result);
									if(object != null){
										// The value goes through toString before parsing, so the
										// JSON number 234 gives TARGET_STEP 234.
										AppConstantUtil.TARGET_STEP = Integer.valueOf(object.get("steps").toString());
									}
								}
							break;
							default:
								break;
						}
					}
				});
	}
	
	private void getLastStep(){
		HttpResponseResult.requestResult(7, null, null, null,
				new IRequestResponse() {
					@Override
					public void onResponse(String result, int requestCode,
							boolean success) {
						switch (requestCode) {
						case 7:
							LogUtil.e(AppConstantUtil.CURRENT_STEP+"response="+result);
							if(success){
									// Posted before parsing, so listeners are notified even when
									// the bean is null or its date is rejected.
									EventBus.getDefault().post(new EventBean(1004));
									LastStepBean bean =  JSON.parseObject(result,LastStepBean.class );
									if(bean == null){
										return;
									}
									String date =  bean.createDate;
									// Dates that DateUtils.queryData returns null for are dropped
									// before the split below.
									if(DateUtils.getSingleDate(mContext).queryData(date) == null){
										return;
									}
									// Only a record whose date part, before the first space,
									// equals today's getCurryYMD counts.
									if(date.split(" ")[0].equals(DateUtils.getSingleDate(mContext).getCurryYMD())){
										// Keeps the larger count: with 1200 stored, a server value
										// of 1500 replaces it and is saved, while 900 is ignored.
										if(bean.step > AppConstantUtil.CURRENT_STEP){
											AppConstantUtil.CURRENT_STEP = bean.step;
											SharedPreferencesUtils.getSharedPreference(mContext).saveCurrStep(bean.step);
										}
									}
								}
							break;
							default:
								break;
						}
					}
				});
	}
	
	public void requestAddStep(String json){
		LogUtil.e("json="+json);
		// A null or empty payload returns without sending anything; the code-8 response is
		// ignored.
		if(TextUtils.isEmpty(json)){
			return;
		}
		HttpResponseResult.requestResult(8, json, null, null,
				new IRequestResponse() {
					@Override
					public void onResponse(String result, int requestCode,
							boolean success) {
					}
				});
		
	}
	
	public void uploadSOS_GPS(Location location,final int requestCode,final boolean isSOSAlerm){
		// A null location is only logged; the request is still sent with that null location.
		if(location == null){
			LogUtil.e("未获取到定位信息");
		}
		
		HttpResponseResult.requestResult(requestCode, null, null, location,
				new IRequestResponse() {
					@Override
					public void onResponse(String result, int code,
							boolean success) {
						// Toasts appear only for SOS alarms answered with code 6: the server's
						// result text on failure, the success string otherwise.
						if(!success && isSOSAlerm && code == 6){
							ToastUtil.show(mContext, result);
						}else if(success && isSOSAlerm && code == 6){
							ToastUtil.show(mContext, R.string.send_sos_succeed);
						}
					}
				});
		
	}
	
	
	public void uploadPhoto(final Context context,final  File file,String uploadType,final CircleImageView setting_circleimage_photo){
		// The progress dialog is dismissed in both the success and the failure callback.
		ShowDialogProgress.show(context);
		HttpRequest.getSingleRequest().uploadFile(file, uploadType,
				new MHandlerCallBack() {
					@Override
					public void onSuccessful(String result, int code) {
						ShowDialogProgress.dismiss();
						switch (code) {
						case 10:
							// The local file is deleted as soon as a code-10 response arrives,
							// before the result is parsed.
							file.delete();
							JSONArray objects = JSON.parseArray(result);
							LogUtil.e("objects="+objects);
							if(objects != null && objects.size() >= 1){
								int size = objects.size();
								// Takes the last array element, so for a three-item array index 2
								// supplies the "url".
								JSONObject object = (JSONObject) objects.get(size -1);
        						String url = (String) object.get("url");
        						if(!TextUtils.isEmpty(url)){
        							requestSettingPhoto(url,setting_circleimage_photo);
        						}
							}
							break;
						default:
							break;
						}
					}
					
					@Override
					public void onFailure(Object error, int code) {
						ShowDialogProgress.dismiss();
						ToastUtil.show(context,""+ error);
					}
				});
	}
	/**
	 * Code 11 sends the new photo URL. On success, savePhotoUrl stores it and updates
	 * AppConstantUtil.M_HEADPORTRAIT, then the image loads into the view with the default drawable
	 * as placeholder and error image.
	 */
	private void requestSettingPhoto(final String url,final CircleImageView setting_circleimage_photo){
		if(TextUtils.isEmpty(url))
			return;
		HttpResponseResult.requestResult(11, url, null, null,
				new IRequestResponse() {
					@Override
					public void onResponse(String result, int requestCode,
							boolean success) {
						switch (requestCode) {
						case 11:
							if(success){
								SharedPreferencesUtils.getSharedPreference(mContext).savePhotoUrl(url);
								Glide.with(mContext).load(url).placeholder( R.drawable.base_default_photo).error(R.drawable.base_default_photo).dontAnimate().into(setting_circleimage_photo);
							}else{
								ToastUtil.show(mContext, result);
							}
							break;
						default:
							break;
						}
					}
				});
	}
	
	
	public void requestWeather(final ICallBackResult callback,final ImageView imageview){
		// Uses the service's last known location; when there is none, the callback gets a null
		// failure and no request is made.
		Location location = StartServiceUtil.getSingleServiceUtil(mContext).getLastLat(mContext);
		LogUtil.e("获取天气状况="+location);
		if(location == null ){
			callback.callFailReulst(null);
			return;
		}
		
		HttpResponseResult.requestResult(1, null, null, location,
				new IRequestResponse() {
					@Override
					public void onResponse(String result, int requestCode,
							boolean success) {
						switch (requestCode) {
						case 1:
							// A parsed bean goes to the callback before its image is loaded; a
							// null bean gives a null failure, and a failed request passes the
							// result text.
							if(success){
								LogUtil.e("response="+result);
								WeatherBean bean = JSON.parseObject(result,WeatherBean.class);
								if(bean != null){
									callback.callBackResult(bean);
									Glide.with(mContext).load(bean.img).placeholder(R.drawable.defaultweather).dontAnimate().error(R.drawable.defaultweather).into(imageview);
								}else{
									callback.callFailReulst(null);
								}
							}else{
								callback.callFailReulst(result);
							}
							break;
						}
					}
				});
	}

	@Override
	public Group getGroupInfo(String type) {
		// Every group id gets the same chat_title name and no portrait.
		return new Group(type, mContext.getResources().getString(R.string.chat_title), null);  
	}

	@Override
	public UserInfo getUserInfo(String did) {
		// The id doubles as the display name, with no portrait.
		return  new UserInfo(did,did, null);
	}
}
