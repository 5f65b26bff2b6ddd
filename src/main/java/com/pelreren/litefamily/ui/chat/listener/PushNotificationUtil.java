/*
 * Turns a JSON push payload into a system notification when its msgType is 4. The constructor must
 * run first: it caches the NotificationManager and, on Android O and later, registers channel "4",
 * the same id lifamilyAlarm gives the builder. notify parses the payload into a PushAlarmInfo and
 * passes alarms to lifamilyAlarm, which posts an auto-cancelling notification showing the title.
 */
package com.pelreren.litefamily.ui.chat.listener;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.castel.cnfamily.R;
import com.pelreren.litefamily.bean.PushAlarmInfo;
import com.pelreren.litefamily.utils.LogUtil;

import java.util.Random;

public class PushNotificationUtil {
    /**
     * Shared by all instances and used for both PendingIntent request codes and notification ids;
     * if a draw repeats, the later notification replaces the earlier one.
     */
    private static final Random random = new Random(System.currentTimeMillis());
    private Context context;
    private NotificationManager notificationManager;

    public PushNotificationUtil(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not add a second one, so constructing
            // this class repeatedly has no extra effect.
            NotificationChannel channel = new NotificationChannel("4", "提醒", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public void notify(String msg) {
        PushAlarmInfo push = new PushAlarmInfo();
        JSONObject object = JSON.parseObject(msg);
        push.title = (String) object.get("title");
        push.msgType = (Integer) object.get("msgType");
        push.equipId = (String) object.get("equipId");
        LogUtil.e("push==" + push);
        LogUtil.e("msgType==" + push.msgType);

        // 消息类型4为报警
        if (4 == push.msgType) {
            // Any other msgType is only logged and produces no notification.
            lifamilyAlarm(push);
        }
    }

    @SuppressLint("WrongConstant")
    private void lifamilyAlarm(PushAlarmInfo push) {
        String title = push.title;
        NotificationCompat.Builder builder = null;
        // Before Android O the builder takes no channel; from O on it must name the channel
        // registered in the constructor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            builder = new NotificationCompat.Builder(context);
        else {
            builder = new NotificationCompat.Builder(context, "4");
        }
        // 设置状态栏显示的小图标
        builder.setSmallIcon(R.mipmap.logo);
        // 设置通知内容的大图标
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo));
        // 设置通知内容的文本
        builder.setContentText(title);
        // 设置通知产生的时机，这里是立即产生
        builder.setWhen(System.currentTimeMillis());
        // Priority only takes effect below Android O; from O on the channel's high importance
        // applies instead.
        builder.setPriority(Notification.PRIORITY_DEFAULT);

        // 设置通知被用户点击后，自动消失
        builder.setAutoCancel(true);

        // 设置通知不常驻
        builder.setOngoing(false);

        Intent intent = new Intent();
        // The intent has no target component.
        intent.setFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with the same request code before
        // this one is created.
        PendingIntent contentIntent = PendingIntent.getActivity(context, random.nextInt(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(contentIntent);
        Notification notification = builder.build();
        notificationManager.notify(random.nextInt(), notification);
    }
}
