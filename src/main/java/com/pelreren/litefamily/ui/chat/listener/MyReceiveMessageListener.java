package com.pelreren.litefamily.ui.chat.listener;

import com.pelreren.litefamily.app.LiteFamilyApplication;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * 接收消息监听: the platform's alarm pushes come as text messages in the SYSTEM conversation,
 * their text the JSON PushNotificationUtil reads; other messages are left to the chat.
 */
public class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {

    @Override
    public boolean onReceived(Message message, int left) {
        // Only SYSTEM text messages become notifications. Returning false leaves every other
        // message to the chat.
        if (message.getConversationType() == Conversation.ConversationType.SYSTEM
                && message.getContent() instanceof TextMessage) {
            String text = ((TextMessage) message.getContent()).getContent();
            // The text is passed on unchanged. Reading it and handling a malformed payload are
            // left to PushNotificationUtil.
            new PushNotificationUtil(LiteFamilyApplication.getInstance()).notify(text);
            return true;
        }
        return false;
    }
}
