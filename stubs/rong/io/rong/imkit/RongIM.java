// Stand-in for the chat SDK (io.rong.imkit) whose cloud can't be reached here: only the members the app calls.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface OnSendMessageListener {
        /** Returns the message to send (or null to drop it). */
        Message onSend(Message message);

        /** errorCode is null when the message was sent. */
        boolean onSent(Message message, RongIMClient.ErrorCode errorCode);
    }

    private static RongIM sInstance;
    private static RongIMClient.OnReceiveMessageListener sReceiveListener;
    private static UserInfoProvider sUserInfoProvider;
    private static boolean sCacheUserInfo;
    private static GroupInfoProvider sGroupInfoProvider;
    private static ConnectionStatus sStatus = ConnectionStatus.DISCONNECTED;

    private final RongIMClient mClient = new RongIMClient();
    private final Map<String, UserInfo> mUserCache = new HashMap<String, UserInfo>();
    private OnSendMessageListener mSendListener;

    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new RongIM();
        }
    }

    /** Null until init. */
    public static RongIM getInstance() {
        return sInstance;
    }

    /** A non-empty token connects (with no cloud to resolve it, the token stands for the user id); an empty one is refused. */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            sStatus = ConnectionStatus.DISCONNECTED;
            callback.onTokenIncorrect();
            return;
        }
        sStatus = ConnectionStatus.CONNECTED;
        callback.onSuccess(token);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        sReceiveListener = listener;
    }

    /** Where the chat cloud's push arrives: hands the message to the receive listener, true if it took it. */
    public static boolean receiveMessage(Message message) {
        return sReceiveListener != null && sReceiveListener.onReceived(message, 0);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        sUserInfoProvider = provider;
        sCacheUserInfo = isCacheUserInfo;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        sGroupInfoProvider = provider;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        mSendListener = listener;
    }

    public ConnectionStatus getCurrentConnectionStatus() {
        return sStatus;
    }

    public RongIMClient getRongIMClient() {
        return mClient;
    }

    public void logout() {
        sStatus = ConnectionStatus.DISCONNECTED;
    }

    public void startGroupChat(Context context, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.GROUP.getName())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        mUserCache.put(userInfo.getUserId(), userInfo);
    }

    /** The cached user, else the provider's answer (kept when the provider was set to be cached). */
    public UserInfo getUserInfo(String userId) {
        UserInfo info = mUserCache.get(userId);
        if (info == null && sUserInfoProvider != null) {
            info = sUserInfoProvider.getUserInfo(userId);
            if (info != null && sCacheUserInfo) {
                mUserCache.put(userId, info);
            }
        }
        return info;
    }

    public Group getGroupInfo(String groupId) {
        return sGroupInfoProvider == null ? null : sGroupInfoProvider.getGroupInfo(groupId);
    }

    // Settings of the chat UI, which is not rebuilt here: nothing to apply them to.
    public void enableUnreadMessageIcon(boolean enable) {
    }

    public void enableNewComingMessageIcon(boolean enable) {
    }

    public void setMaxVoiceDurationg(int seconds) {
    }

    /** Received messages are not stored here, so there is nothing to clear. */
    public void clearMessages(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        callback.onSuccess(true);
    }

    /** No drafts are kept here (the chat UI is not rebuilt). */
    public void clearTextMessageDraft(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        callback.onSuccess(true);
    }
}
