/*
 * Shows a RongIM chat screen for the conversation named in the launching intent's URI. During data
 * setup it requests a token if none is held, reads the target id and conversation type from the
 * URI, then fetches the group's members to fill the RongIM user cache with names and portraits.
 * For a rong-scheme URI it points the embedded ConversationFragment at the conversation when the
 * client reports status 0, and otherwise starts a connection through ChatUtil. The target id and
 * type are fields set before isReconnect reads them, and cleared on destroy.
 */
package com.pelreren.litefamily.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.castel.cnfamily.R;
import com.pelreren.litefamily.app.LiteFamilyApplication;
import com.pelreren.litefamily.bean.UserInfo;
import com.pelreren.litefamily.http.HttpResponseResult;
import com.pelreren.litefamily.ui.base.BaseActivity;
import com.pelreren.litefamily.ui.interfaces.IRequestResponse;
import com.pelreren.litefamily.utils.AppConstantUtil;
import com.pelreren.litefamily.utils.ChatUtil;
import com.pelreren.litefamily.utils.LogUtil;
import com.pelreren.litefamily.utils.RequestUtil;
import com.pelreren.litefamily.utils.SharedPreferencesUtils;
import com.pelreren.litefamily.utils.ViewIdUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;
import java.util.Locale;

public class ConversationActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Stored in initLayoutView and used by initView for the title and back button, so initView
	 * depends on initLayoutView having run first.
	 */
	private ViewIdUtil viewUtil ;

	private String mTargetId;
	private Conversation.ConversationType mConversationType;
	
	private final String defaultImage = "http://203.0.113.10:10000/image/HeadPortrait/watch.png";

	@Override
	public void initLayoutView(ViewIdUtil viewUtil, Activity activity) {
		super.initLayoutView(viewUtil, activity);
		this.viewUtil = viewUtil;
		setContentView(R.layout.conversation);
	}
	@Override
	public void initView() {
		super.initView();
		((TextView)viewUtil.getView(R.id.base_tv_title)).setText(getString(R.string.chat_title));
		viewUtil.getView(R.id.base_image_back).setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		Intent intent = getIntent();
		
		// A null or empty token triggers a token request before the conversation data is read.
		if(TextUtils.isEmpty(AppConstantUtil.M_TOKEN)){
			RequestUtil.getSingleRequest(ConversationActivity.this).requestToken();
		}
		getIntentData(intent);

		// Must come after getIntentData, because enterFragment reads the fields it sets.
		isReconnect(intent);
	}

	private void getIntentData(Intent intent) {
		// Throws if the intent has no data URI; a missing targetId parameter leaves the field
		// null.
		mTargetId = intent.getData().getQueryParameter("targetId");
		// The last path segment names the conversation type; valueOf throws if the upper-cased
		// segment matches no type. Locale.ENGLISH keeps "i" an "I" whatever the phone's language.
		mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.ENGLISH));
		getGroupUsers();

	}

	@SuppressLint("DefaultLocale")
	private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {
		// The fragment declared under R.id.conversation in the layout set in initLayoutView.
		ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
		Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
				.appendPath("conversation")
				.appendPath(mConversationType.getName().toLowerCase())
				.appendQueryParameter("targetId", mTargetId)
				.build();

		fragment.setUri(uri);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.base_image_back:
			this.finish();
			break;
		}
		
	}
	
	
	/**
	 * 加载会话页面时，判断RongIMClient的连接状态，已连接则进入会话，否则重新连接。
	 * 
	 * @param intent
	 */
	private void isReconnect(Intent intent) {

		if(intent == null){
			 return;
		 }

		Uri intentData = intent.getData();

		RongIMClient.ConnectionStatusListener.ConnectionStatus status = RongIM.getInstance().getCurrentConnectionStatus();

		 // Only a rong-scheme URI leads to entering the conversation or reconnecting.
		 if(intentData!= null && intentData.getScheme().equals("rong")){

			 // Status value 0 counts as connected; in the else branch the fragment is not given a
			 // URI here.
			 if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null && status.getValue() == 0) {
				 enterFragment(mConversationType, mTargetId);
			 } else {
				 ChatUtil.connect(getApplicationInfo(), getApplicationContext());
			 }

		 }
	}
	
	private void getGroupUsers(){
		// The own portrait sits in a static field and is loaded from shared preferences only while
		// that field is null.
		if(AppConstantUtil.M_HEADPORTRAIT == null){
			SharedPreferencesUtils sp = SharedPreferencesUtils.getSharedPreference(this);
			AppConstantUtil.M_HEADPORTRAIT = sp.getPhotoUrl();
		}
		
		// Request code 5 is sent here and matched below; failed responses and other codes do
		// nothing.
		HttpResponseResult.requestResult(5, null, null, null, new IRequestResponse() {

			@Override
			public void onResponse(String result, int requestCode, boolean isSuccess) {
				
				switch (requestCode) {
				case 5:
					if(isSuccess){
						LogUtil.e(result);
						List<UserInfo> mGroupUserInfo = JSON.parseArray(result, UserInfo.class);
						if(mGroupUserInfo != null)
						{
							// uri is set anew for each user
							Uri uri  = null;
							for(int i = 0; i<mGroupUserInfo.size();i++)
							{	
								UserInfo user = mGroupUserInfo.get(i);
								String head = user.getPortrait();
								// Display name falls back from remark to nickname to name: remark
								// null and nickname "Mom" gives "Mom".
								String nickName = user.getRemark() != null?user.getRemark() : user.getNickname() != null? user.getNickname():user.getName();
								// The entry whose name equals this device's imei takes the own
								// portrait, or none when that is null.
								if(LiteFamilyApplication.imei.equals(user.getName()))
								{
									uri = AppConstantUtil.M_HEADPORTRAIT == null ? null : Uri.parse(AppConstantUtil.M_HEADPORTRAIT);
								}
								else
								{
									uri =TextUtils.isEmpty(head)?null:Uri.parse(head);
								}
					            
					            // Each member is cached under its name as the RongIM user id, with
					            // the chosen display name and portrait URI.
					            RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(user.getName(), nickName, uri));
								
							}
							
						}
					}
					break;

				}
				
			}

		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 mTargetId = null;
		 mConversationType = null;
	}
	
}
