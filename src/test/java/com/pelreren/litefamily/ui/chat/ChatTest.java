/*
 * Covers the chat tile on the main screen, the group and private conversation screens, and how
 * pushed messages turn into notifications. The first test lets the binding query fetch a token and
 * connect, then clears both, so the tile has to do that work itself: the first tap connects
 * without opening anything, and the second opens the group conversation URI. It then opens
 * conversations from that URI, from a private URI under a Turkish default locale, and while logged
 * out. The second test feeds messages straight to RongIM.receiveMessage and counts the
 * notifications.
 */
package com.pelreren.litefamily.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.castel.cnfamily.R;
import com.pelreren.litefamily.PlatformTest;
import com.pelreren.litefamily.app.LiteFamilyApplication;
import com.pelreren.litefamily.ui.activity.ConversationActivity;
import com.pelreren.litefamily.ui.activity.MainActivity;
import com.pelreren.litefamily.utils.AppConstantUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class ChatTest extends PlatformTest {

    /**
     * Used as both the user id and the cached name, so a later change to a real name shows that
     * the conversation screen refreshed the cache.
     */
    private static final String GUARDIAN = "13800001111";

    private static ConversationFragment fragment(ConversationActivity activity) {
        return (ConversationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.conversation);
    }

    @Test
    public void chatTileConnectsAndOpensTheGroup() throws Exception {
        // Overlay drawing is allowed before MainActivity starts.
        ShadowSettings.setCanDrawOverlays(true);
        bindPhone();
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(GUARDIAN, GUARDIAN, null)); // the cache outlives tests
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppConstantUtil.M_TOKEN != null;
            }
        });
        // the binding query already fetched the token and connected: start the tile without them
        AppConstantUtil.M_TOKEN = null;
        RongIM.getInstance().logout();
        // Drops the intents fired during setup so the first tap can be checked for starting
        // nothing.
        shadowOf(main).clearNextStartedActivities();
        String sn = LiteFamilyApplication.imei;

        main.findViewById(R.id.main_rl_chat).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Status 0 is the connected value that the tile's connection must reach.
                return RongIM.getInstance().getCurrentConnectionStatus().getValue() == 0;
            }
        });
        assertEquals(((JSONObject) platform("getDeviceToken", "deviceSn", sn)).getString("token"), AppConstantUtil.M_TOKEN);
        // The first tap only connects; no screen opens until a connection exists.
        assertNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.main_rl_chat).performClick();
        // The second tap, made while connected, fires the view intent.
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The title is URI-encoded into the query.
        assertEquals("rong://com.castel.cnfamily/conversation/group?targetId=" + sn + "&title="
                + Uri.encode(main.getString(R.string.chat_title)), chat.getDataString());
        // The rong scheme resolves to ConversationActivity through the manifest.
        assertEquals(ConversationActivity.class.getName(),
                app.getPackageManager().resolveActivity(chat, 0).activityInfo.name);

        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The conversation screen must replace the cached name with the one from the
                // platform.
                return "妈妈".equals(RongIM.getInstance().getUserInfo(GUARDIAN).getName());
            }
        });
        // The fragment's URI keeps the target but not the title parameter.
        assertEquals("rong://com.castel.cnfamily/conversation/group?targetId=" + sn,
                fragment(conversation).getUri().toString());
        // a private chat opened on a Turkish phone, where "i" upper-cases to a dotted capital
        Uri direct = Uri.parse("rong://com.castel.cnfamily/conversation/private?targetId=" + GUARDIAN);
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            conversation = Robolectric.buildActivity(ConversationActivity.class, new Intent(Intent.ACTION_VIEW, direct)).setup().get();
        } finally {
            // Restored in finally so that a failure cannot leave later tests on the Turkish
            // locale.
            Locale.setDefault(locale);
        }
        // The private type and target reach the fragment exactly as given.
        assertEquals(direct, fragment(conversation).getUri());

        RongIM.getInstance().logout();
        conversation = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        // While logged out the fragment gets no URI, and the status reads 0 again, the value
        // waited for after the tile connected.
        assertNull(fragment(conversation).getUri());
        assertEquals(0, RongIM.getInstance().getCurrentConnectionStatus().getValue());
    }

    @Test
    public void alarmPushShowsANotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String alarm = "{\"title\":\"SOS报警\",\"msgType\":4,\"equipId\":\"sn1\"}";
        // The same alarm sent in a group conversation returns false.
        assertFalse(RongIM.receiveMessage(Message.obtain("sn1", Conversation.ConversationType.GROUP, TextMessage.obtain(alarm))));
        // A system message of type 2 returns true but shows no notification, as the count below
        // confirms.
        assertTrue(RongIM.receiveMessage(Message.obtain("sys", Conversation.ConversationType.SYSTEM,
                TextMessage.obtain("{\"title\":\"提醒\",\"msgType\":2,\"equipId\":\"sn1\"}"))));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        // Only the type-4 system message raises a notification, and its text is the message title.
        assertTrue(RongIM.receiveMessage(Message.obtain("sys", Conversation.ConversationType.SYSTEM, TextMessage.obtain(alarm))));
        List<Notification> all = shadowOf(manager).getAllNotifications();
        assertEquals(1, all.size());
        assertEquals("SOS报警", all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
