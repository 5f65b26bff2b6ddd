/*
 * Sets up the RongIM chat SDK. It registers message listeners, connects with the token held in the
 * static AppConstantUtil.M_TOKEN, and clears messages or drafts of a GROUP conversation whose
 * target id is an equipment id. connect takes one of two paths: with no token it calls
 * requestToken, whose request-19 callback stores the token and then connects; with a token it
 * connects only when the process name equals the package name. connectRongYun reads M_TOKEN, so
 * the token must be stored before it runs.
 */
package com.pelreren.litefamily.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelreren.litefamily.http.HttpResponseResult;
import com.pelreren.litefamily.ui.chat.listener.MyReceiveMessageListener;
import com.pelreren.litefamily.ui.chat.listener.MySendMessageListener;
import com.pelreren.litefamily.ui.interfaces.IRequestResponse;

import io.rong.imkit.RongIM;
import io.rong.imkit.utils.SystemUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/***
 * 登录聊天工具类
 *
 */

public class ChatUtil {
    /**
     * 聊天监听器初始化
     */
    public static void initerListener() {
        RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener());
        RongIM.getInstance().setSendMessageListener(new MySendMessageListener());
    }

    public static void connect(ApplicationInfo info, Context mContext) {
        // Logs only whether a token is present, not the token itself.
        LogUtil.e("TOKEN set=" + !TextUtils.isEmpty(AppConstantUtil.M_TOKEN));
        if (TextUtils.isEmpty(AppConstantUtil.M_TOKEN)) {
            LogUtil.e("融云token为空");
            requestToken();
        } else {
            // Connects only when the current process name equals the package name, which is the
            // default main process; the requestToken path has no such check.
            if (info.packageName.equals(SystemUtils.getCurProcessName(mContext))) {
                connectRongYun();
            }
        }
    }

    /**
     * 请求融云的token
     */
    public static void requestToken() {
        HttpResponseResult.requestResult(19, null,
                null, null, new IRequestResponse() {

                    @Override
                    public void onResponse(String reponse, int code, boolean isSuccessful) {
                        // Only responses tagged with request code 19 are handled. A failed request
                        // or a null parse result leaves M_TOKEN unchanged and makes no connection.
                        switch (code) {
                            case 19:
                                if (isSuccessful) {
                                    JSONObject map = JSON.parseObject(reponse);
                                    if (map != null) {
                                        AppConstantUtil.M_TOKEN = (String) map.get("token");
                                        connectRongYun();
                                    }
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * 开始连接融云
     */
    private static void connectRongYun() {
        // Every callback outcome only logs, so an incorrect token or an error is not retried here.
        RongIM.connect(AppConstantUtil.M_TOKEN, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                LogUtil.e("融云连接失败");
            }

            /**
             * 连接融云成功
             * @param userid
             */
            @Override
            public void onSuccess(String userid) {
                LogUtil.e("融云连接成功=" + userid);
                // After a successful connection, this enables the unread and new-message
                // indicators and sets the maximum voice message duration to 30.
                RongIM.getInstance().enableUnreadMessageIcon(true);
                RongIM.getInstance().setMaxVoiceDurationg(30);
                RongIM.getInstance().enableNewComingMessageIcon(true);
                RongIM.getInstance().enableUnreadMessageIcon(true);
            }

            /**
             * 连接融云失败
             * @param errorCode
             */
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtil.e("融云连接出错Error" + errorCode);
            }
        });
    }

    /**
     * 清除聊天内容
     */
    public static void clearChatMessage(final String equpId) {
        // Clears the locally stored messages of the GROUP conversation keyed by the equipment id;
        // the result is only logged.
        RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, equpId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                LogUtil.e("清除消息成功==" + aBoolean);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                LogUtil.e("清除消息失败==" + e);
            }
        });
    }

    /**
     * 清除草稿箱消息
     *
     * @param equpId
     */
    public static void clearMessageDrag(String equpId) {
        // Both callbacks are empty, so whether clearing the draft succeeded is discarded.
        RongIM.getInstance().clearTextMessageDraft(Conversation.ConversationType.GROUP, equpId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }
}
