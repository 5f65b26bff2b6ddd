/*
 * Home screen that shows the date, weather, step count and avatar, and routes taps on four
 * function tiles and the progress ring to chat, reminders, SOS upload, step history and settings.
 * The BaseActivity hooks initLayoutView, initView, initData and initEvent set up the layout,
 * EventBus, a broadcast receiver and the pull-to-refresh listener. Weather results come back
 * through callBackResult or callFailReulst, and both repaint the labels through settingValue. A
 * device id (AppConstantUtil.did) of -1 means no device is bound. It stops step display and
 * service start, and once overlay permission is granted it sends every tile tap to the QR-code
 * screen.
 */
package com.pelreren.litefamily.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.castel.cnfamily.R;
import com.pelreren.litefamily.app.LiteFamilyApplication;
import com.pelreren.litefamily.bean.EventBean;
import com.pelreren.litefamily.bean.WeatherBean;
import com.pelreren.litefamily.ui.activity.function.QrcodeActivity;
import com.pelreren.litefamily.ui.base.BaseActivity;
import com.pelreren.litefamily.ui.interfaces.ICallBackResult;
import com.pelreren.litefamily.utils.AppConstantUtil;
import com.pelreren.litefamily.utils.ChatUtil;
import com.pelreren.litefamily.utils.DateUtils;
import com.pelreren.litefamily.utils.GuideViewUtil;
import com.pelreren.litefamily.utils.LogUtil;
import com.pelreren.litefamily.utils.RequestUtil;
import com.pelreren.litefamily.utils.SharedPreferencesUtils;
import com.pelreren.litefamily.utils.StartServiceUtil;
import com.pelreren.litefamily.utils.ToastUtil;
import com.pelreren.litefamily.utils.ViewIdUtil;
import com.pelreren.litefamily.utils.download.DownloadApkUtil;
import com.pelreren.litefamily.view.CircleImageView;
import com.pelreren.litefamily.view.CircleProgress;
import com.pelreren.litefamily.view.refresh.PullToRefreshView;
import com.permission.ShowDialogActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;

/**
 * 类描述：主页面    
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, ICallBackResult{
    /**
     * Kept from initLayoutView so that initView can look up the child views through it.
     */
    private ViewIdUtil viewUtil;	// 视图工具类
    /**
     * weatherRequest casts this to ICallBackResult, so the object passed to initLayoutView must
     * implement that interface or the cast throws.
     */
    private Activity mContext; 
    /**
     * Registered in initBroadcastReceiver, then unregistered and nulled in onDestroy.
     */
    private BroadcastReceiver mTimeReceiver; // 广播接收者
  
    // 相关控件
    private CircleImageView main_image;		  // 头像 	
    private CircleProgress circleProgress; 	  // 进度条	
    private TextView main_text_step; 		  // 步数
    private TextView main_text_timer; 	  	  // 星期 
    private TextView main_text_city; 		  // 城市 
    private TextView main_text_date; 		  // 日期 
    private TextView main_text_temp; 		  // 温度范围 
    private TextView main_temperature; 	  	  // 平均天气温度

    private ImageView main_image_weather; 	  // 天气图片
    private PullToRefreshView refreshView;	  // 下拉刷新控件
    
    /**
     * Static, so all instances share it; it is filled in initLayoutView and handed to the progress
     * ring as gradient colours in initData.
     */
    private static final int[] COLORS = new int[3]; // 主界面圆环颜色
    
    // -----------------------接收到消息的响应---------------------------//
	public void onEventMainThread(EventBean bean) {
		// Events with any other code are ignored; 1004 may also query binding and starts the
		// service, while 1003 only fetches weather without a binding query.
		if (bean.eventInt == 1004) { 	// 请求天气数据并启动服务
    		weatherRequest(true);
    		// 启动服务
    		StartServiceUtil.getSingleServiceUtil(mContext).starService();
    	} else if (bean.eventInt == 1003) { // 只请求天气数据
    		weatherRequest(false);
    	}
    }
	
    
    
    // 实例化广播
    private void initBroadcastReceiver() {
        // Clock ticks and screen unlock refresh the date labels and steps; the custom action only
        // restarts the service.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction("com.gps.serivcedestory");
		mTimeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// 获取广播Intent
                final String action = intent.getAction();
                //若action与本地的广播Intent Action相匹配，则处理相关信息 
               if (Intent.ACTION_TIME_TICK.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            	    // 重新加载初始化信息
                	settingValue();
                	// -1 等于用户未绑定装置 
                	if (AppConstantUtil.did != -1) {
                		// Only restarts the service when a device is bound, while the
                		// custom-action branch below restarts it unconditionally.
                		StartServiceUtil.getSingleServiceUtil(mContext).starService();
                	}
               } else if ("com.gps.serivcedestory".equals(action)){
            	   LogUtil.e("服务被杀重启");
            	   // 重新启动服务
            	   StartServiceUtil.getSingleServiceUtil(mContext).starService();
               }
			}
		};
		// Registered in code because ACTION_TIME_TICK is not delivered to receivers declared in
		// the manifest.
		this.registerReceiver(mTimeReceiver, intentFilter);
	}
 
    @Override
	public void initLayoutView(ViewIdUtil viewUtil, Activity mContext) {	
		this.viewUtil = viewUtil;
		this.mContext = mContext;
		setContentView(R.layout.activity_main);
		// 注册接收消息方法
		EventBus.getDefault().register(this);
        // 注册亮屏、时间变化广播
        initBroadcastReceiver();
        // 获取默认颜色
        COLORS[0] = getResources().getColor(R.color.color_5562fb);
        // Three stops for the ring gradient; the first and last also colour the refresh spinner in
        // initView.
        COLORS[1] = getResources().getColor(R.color.color_914cff);
        COLORS[2] = getResources().getColor(R.color.color_911cff);
	}

	@Override
	public void initView() {
		super.initView();
		// The root layout is the pull-to-refresh container, so the whole screen can be pulled.
		refreshView = findViewById(R.id.activity_main);
		refreshView.setColorSchemeColors(getResources().getColor(R.color.color_5562fb), getResources().getColor(R.color.color_911cff));
		main_image = viewUtil.getView(R.id.main_image);
		circleProgress = viewUtil.getView(R.id.main_progressbar);
		main_text_step = viewUtil.getView(R.id.main_text_step);
		main_text_timer = viewUtil.getView(R.id.main_text_timer);
		main_text_city = viewUtil.getView(R.id.main_text_city);
		main_text_date = viewUtil.getView(R.id.main_text_date);
		main_text_temp = viewUtil.getView(R.id.main_text_temp);
		main_image_weather = viewUtil.getView(R.id.main_image_weather);
		main_temperature = viewUtil.getView(R.id.main_temperature);
		
		// 获取四个功能布局控件
		RelativeLayout main_rl_chat = viewUtil.getView(R.id.main_rl_chat);
		RelativeLayout main_rl_remind = viewUtil.getView(R.id.main_rl_remind);
		RelativeLayout main_rl_sos = viewUtil.getView(R.id.main_rl_sos);
		RelativeLayout main_rl_step = viewUtil.getView(R.id.main_rl_step);
		// All five listeners go to onClick, which dispatches on the view id.
		main_rl_chat.setOnClickListener(MainActivity.this);
		main_rl_remind.setOnClickListener(MainActivity.this);
		main_rl_sos.setOnClickListener(MainActivity.this);
		main_rl_step.setOnClickListener(MainActivity.this);
		circleProgress.setOnClickListener(MainActivity.this);
		
		SharedPreferencesUtils helper = SharedPreferencesUtils.getSharedPreference(getApplicationContext());
		
		// The guide overlay appears once, because the flag is cleared straight after it is shown.
		if (helper.getGuideState()) {
			GuideViewUtil newGuide = new GuideViewUtil(mContext);
			newGuide.setGuideView(main_rl_chat, main_rl_remind, main_rl_sos, main_rl_step);
			helper.saveGuideState(false);
		}
		
	
	}


	@Override
	public void initData() {
		super.initData();
        circleProgress.setGradientColors(COLORS);
        // 获取IMEI
        LiteFamilyApplication.getInstance().getIMEI();
        // 判断是否联网 是进行请求装置id，不联网使用已保存装置id
        if (LiteFamilyApplication.getInstance().isNetworkConnected(false)) {
        	// Binding is re-queried only when online; otherwise the saved did stays in use.
        	RequestUtil.getSingleRequest(MainActivity.this).requestIsBinding();
        }

		if (LiteFamilyApplication.getInstance().isNetworkConnected(true)) {
			// 检查APP更新
			new DownloadApkUtil(mContext).checkAPPUpdate(true);
		}
	
	}

    
	@Override
	public void initEvent() {
		super.initEvent();
		// A pull always passes true, so an unbound user also gets a binding query along with the
		// weather.
		refreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 请求天气
				weatherRequest(true);
			}
		});
	}

	/**
	 * queryBinding true also requests binding first when no device is bound; the weather request is
	 * sent either way and its result comes back through callBackResult or callFailReulst.
	 */
	private void weatherRequest(boolean queryBinding) {
		// 如果用户没有绑定装置，先请求绑定信息
    	if (AppConstantUtil.did == -1 && queryBinding) {
    		// Binding and weather requests are sent back to back; the weather request does not
    		// wait for the binding result.
    		RequestUtil.getSingleRequest(mContext).requestIsBinding();
    	}
    	// 开始请求天气数据
    	RequestUtil.getSingleRequest(mContext).requestWeather((ICallBackResult) mContext, main_image_weather);
	}
	
    @Override
	protected void onStart() {
		// Runs on every return to this screen, so the avatar is reloaded each time; when unbound
		// it stops after the avatar.
		super.onStart();
		// 设置初始化控件
    	requestData();
    	// 如果用户没有绑定装置不向下执行
    	if (AppConstantUtil.did == -1) {
    		return;
    	}
    	// 启动服务
		StartServiceUtil.getSingleServiceUtil(mContext).starService();
		// 获取计步数据
		circleProgress.setValue(AppConstantUtil.CURRENT_STEP);
		main_text_step.setText(String.valueOf(AppConstantUtil.CURRENT_STEP));
		
		// 如果 === 未连接 ，进去连接融云
		if (RongIM.getInstance().getCurrentConnectionStatus().getValue() != 0) {
			// 连接融云
			ChatUtil.connect(getApplicationInfo(), getApplicationContext());
			// Reached only when the connection status value is not 0; a status of 0 leaves the
			// chat connection untouched.
			LogUtil.e("微聊连接");
		}

	}

	@Override
	public void onClick(View v) {
		/**判断显示在顶层的权限*/
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6.0 and later, a missing draw-over-other-apps permission opens
            // ShowDialogActivity and swallows the tap.
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                Intent intent = new Intent(mContext, ShowDialogActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                return;
            }
        }
		 /**获取IMEI*/
		LogUtil.e("mAIN==" + AppConstantUtil.did + "  mied==" + LiteFamilyApplication.imei);
		// Fetched again here because the group chat id below is the IMEI.
		if (LiteFamilyApplication.imei == null) {
			LiteFamilyApplication.getInstance().getIMEI();
		}
		
		/**判断是否绑定装置*/
		if (AppConstantUtil.did == -1) {
			// Request code 0 returns to onActivityResult, which re-queries binding.
			startActivityForResult(new Intent(mContext, QrcodeActivity.class), 0);
			return;
		}
		
        /**判断单击控件*/
	    switch (v.getId()) {
	   
	    case R.id.main_rl_chat:    // 微聊按钮
	    	/**判断融云token是否拿取失败*/
			if (RongIM.getInstance() == null
					|| AppConstantUtil.M_TOKEN == null) {
				// Without a token it only requests one, so the user has to tap chat again once it
				// arrives.
				RequestUtil.getSingleRequest(mContext).requestToken();
				break;
			}
			startGroupChat(RongIM.getInstance());
			break;
		case R.id.main_rl_step:   // 计步按钮
			startActivity(new Intent(mContext, StepCountActivity.class));
			break;
		case R.id.main_rl_remind: // 提醒按钮 
			startActivity(new Intent(mContext, RemindActivity.class));
			break;
			
		case R.id.main_rl_sos:      // sos按钮
			// SOS needs a last known location; when there is none the user gets a toast and
			// nothing is uploaded.
			Location location = StartServiceUtil.getSingleServiceUtil(mContext).getLastLat(mContext);
			if (location == null) {
				ToastUtil.show(mContext, R.string.not_location_info);
				return;
			}
			RequestUtil.getSingleRequest(mContext).uploadSOS_GPS(location, 6, true);
			break;
		// The progress ring doubles as the settings button.
		case R.id.main_progressbar:  // 设置按钮 
			startActivity(new Intent(mContext, SettingActivity.class));
			break;
		default:
			break;
		}
	}

	// 进入聊天界面的方法
    private void startGroupChat(final RongIM rongIM) {
    	/**开始聊天组*/
        rongIM.startGroupChat(mContext, LiteFamilyApplication.imei, this.getResources().getString(R.string.chat_title));
     
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// The binding query runs whatever the resultCode is, so a cancelled scan also triggers it.
    	if (requestCode == 0) {
    		RequestUtil.getSingleRequest(mContext).requestIsBinding();
    	}
    	
    }

	private void requestData() {
		// 显示头像
    	/**获取头像*/
		if (AppConstantUtil.M_HEADPORTRAIT == null) {
			// The avatar URL is cached in a static field and read from preferences only while it
			// is null.
			AppConstantUtil.M_HEADPORTRAIT = SharedPreferencesUtils.getSharedPreference(mContext).getPhotoUrl();
			
		}
		LogUtil.e("photoUrl="+ AppConstantUtil.M_HEADPORTRAIT);
		/**初始化头像*/
		if (AppConstantUtil.M_HEADPORTRAIT != null) {
			// Skipped when no URL is known, so the view keeps whatever drawable it already has.
			Glide.with(mContext).load(AppConstantUtil.M_HEADPORTRAIT)
					.placeholder(R.drawable.base_default_photo)
					.dontAnimate()
					.error(R.drawable.base_default_photo).into(main_image);
		}
	}    




	@Override
	public void callBackResult(Object object) {
		// Both callbacks stop the spinner first, so a pull ends whether the request succeeds or
		// fails.
		if (refreshView != null) {
			if (refreshView.isRefreshing()) {
				refreshView.setRefreshing(false);
			}
		}
		// 设置控件值
		settingValue((WeatherBean)object);
	}
	
	@Override
	public void callFailReulst(Object object) {
		if (refreshView != null) {
			if (refreshView.isRefreshing()) {
				refreshView.setRefreshing(false);
			}
		}
		// 加载初始化时间天气信息
		settingValue();
		// A failure with no message repaints the date labels silently, with no toast.
		if (object == null) {
			return;
		}
		// 显示错误信息
		ToastUtil.show(mContext, object.toString());
	}

	/**
	 * Varargs lets callers pass nothing to refresh only date and steps, as the clock tick does, or
	 * a WeatherBean to also set temperature and city. Only the first bean is read.
	 */
	private void settingValue(WeatherBean ...object) {
		if (object != null && object.length > 0) {
			main_temperature.setText(object[0].temperature + "℃");
			main_text_city.setText(object[0].cityName);
		}
		// 星期与日期 
		String[] array = DateUtils.getSingleDate(mContext).getCurryWeek(false).split("-");
		main_text_timer.setText(array[1]);
		main_text_date.setText(array[0]);
		
		// 温度范围
		String str = DateUtils.getSingleDate(mContext).getCurryWeek(true);
		// The temperature-range label takes its text from DateUtils, not from the WeatherBean.
		main_text_temp.setText(str);
		
		// 如果用户没有绑定装置不向下执行
    	if (AppConstantUtil.did == -1) {
    		return;
    	}
		// 获取计步数据
		circleProgress.setValue(AppConstantUtil.CURRENT_STEP);
		main_text_step.setText(String.valueOf(AppConstantUtil.CURRENT_STEP));
		

	}
	
	@Override
	public void onBackPressed() {
		// While refreshing, Back only stops the spinner and leaves the screen open.
		if (!refreshView.isRefreshing()) {
			super.onBackPressed();
		} else {
			refreshView.setRefreshing(false);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key sends the task to the background instead of finishing, so the activity, its
		// receiver and EventBus registration stay alive. During a refresh it goes on to onBackPressed.
		if (keyCode == KeyEvent.KEYCODE_BACK && !refreshView.isRefreshing()) {
			moveTaskToBack(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulled after unregistering, so a second call skips the unregister.
		if (mTimeReceiver != null) {
			unregisterReceiver(mTimeReceiver);
			mTimeReceiver = null;
		}
		// 反注册接收消息方法
		EventBus.getDefault().unregister(this);
	}
	
}
