/*
 * Passes each outgoing message to the chat library unchanged and logs the error code whenever a
 * send reports one. onSent returns false in every case.
 */
package com.pelreren.litefamily.ui.chat.listener;

import com.pelreren.litefamily.utils.LogUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * 发送消息监听: outgoing messages go out unchanged; a failed send is logged.
 */
public class MySendMessageListener implements RongIM.OnSendMessageListener {

    @Override
    public Message onSend(Message message) {
        return message;
    }

    @Override
    public boolean onSent(Message message, RongIMClient.ErrorCode errorCode) {
        if (errorCode != null) {
            LogUtil.e("消息发送失败=" + errorCode);
        }
        return false;
    }
}
