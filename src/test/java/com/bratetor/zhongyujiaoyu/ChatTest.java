/*
 * Drives the app's chat side under Robolectric against one local clinic server shared by every
 * test in the class, which the class setup fetches before any test runs. Each test registers fresh
 * phone numbers, logs a doctor in through the driver, then feeds in chat messages addressed to the
 * logged-in user and checks the screens, the server's order records and the order cache that the
 * chat helper keeps per customer id. Orders are created on the server and moved to the accepted
 * state over plain HTTP before the app is asked about them, so the app reads them as a doctor
 * would. Waits go through the driver's condition polling, mostly with a 10000 ms limit.
 */
package com.bratetor.zhongyujiaoyu;

import static com.bratetor.zhongyujiaoyu.AppDriver.newPhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratetor.zhongyujiaoyu.activity.ChatMyActivity;
import com.bratetor.zhongyujiaoyu.activity.EaseConversationListActivity;
import com.bratetor.zhongyujiaoyu.activity.GetDoctorMyActivity;
import com.bratetor.zhongyujiaoyu.activity.HistoryPagerActivity;
import com.bratetor.zhongyujiaoyu.activity.LoginMyActivity;
import com.bratetor.zhongyujiaoyu.activity.OrderIngActivity;
import com.bratetor.zhongyujiaoyu.activity.OrderListActivity;
import com.bratetor.zhongyujiaoyu.chat.ChatHelper;
import com.bratetor.zhongyujiaoyu.widget.EaseConversationList;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import clinicserver.ClinicServer;

/** IM jobs: conversation list, chat screen, order-status messages, kick, the chat hosts. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Assigned once in the class setup; every helper and test reads it, so accounts, orders and
     * hit counters pile up across tests and each test compares counters against a baseline it
     * takes first.
     */
    private static ClinicServer server;

    @BeforeClass
    public static void server() {
        server = AppDriver.server();
    }

    /** A registered user with a community account named name plus the phone's suffix. */
    private static String peer(String name) {
        // The community name gets the base62 form of the phone appended, so names stay distinct
        // between tests and runs even when the same display name is reused.
        String p = newPhone();
        server.addUser(p, "123456", p);
        AppDriver.communityUser(p, name + ChatHelper.encodeBase62(p));
        return p;
    }

    /**
     * One shared 10000 ms limit, so waits on network-backed screens read the same throughout.
     */
    private static boolean until(AppDriver d, Callable<Boolean> condition) {
        return d.until(condition, 10000);
    }

    /** A message from peer to the logged-in user, as the IM delivers it. */
    private static void receive(AppDriver d, String from, String text, String... attributes) {
        // The message is addressed to the logged-in user and its sender is overwritten with the
        // peer, so the conversation it lands in is keyed by the peer's id.
        EMMessage m = EMMessage.createTxtSendMessage(text, EMClient.getInstance().getCurrentUser());
        m.setFrom(from);
        // attributes alternate key and value, so they must come in pairs; for example "command",
        // "updateOrderStatusMessage", "orderStatus", "3" sets two attributes.
        for (int i = 0; i < attributes.length; i += 2) {
            m.setAttribute(attributes[i], attributes[i + 1]);
        }
        EMClient.getInstance().chatManager().sendMessage(m);
        // Idling the main looper and pausing 5 ms lets the app's listeners finish before the
        // caller reads the screen or the cache.
        d.idle();
        AppDriver.pause(5);
    }

    /** An order of customer accepted by doctor, as the server's change_order.php takes it. */
    private static String acceptedOrder(String customer, String doctor) throws Exception {
        // The order starts unaccepted; posting orderstatus=2 as the doctor is what lets the app
        // find it as that doctor's open order.
        String id = server.addOrder(customer, "1", "1");
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "change_order.php").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("username=" + doctor + "&orderid=" + id + "&orderstatus=2").getBytes("UTF-8"));
        }
        // A non-200 answer fails here, before any test relies on an order the server never
        // accepted.
        assertEquals(HttpURLConnection.HTTP_OK, c.getResponseCode());
        return id;
    }

    @Test
    public void conversationListShowsNewestFirstWithNamesUnreadAndOpensChat() {
        AppDriver d = new AppDriver();
        String p1 = peer("李明明");
        String p2 = peer("赵丽");
        String doc = newPhone();
        server.addDoctor(doc, "123456", doc, "11", "王医生");
        Activity main = d.logIn(doc, "123456");
        receive(d, p1, "你好");
        receive(d, p2, "在吗");
        receive(d, p2, "医生您好");

        main.findViewById(R.id.history).performClick();
        Activity list = d.follow(3000);
        assertTrue(list instanceof EaseConversationListActivity);
        // Names come from the server's profile lookups, so both must appear before the order of
        // the rows can be compared.
        assertTrue(d.until(() -> AppDriver.texts(list).contains("李明明") && AppDriver.texts(list).contains("赵丽"), 8000));
        List<String> t = AppDriver.texts(list);
        // The second peer sent last, so its row must sit above the first peer's.
        assertTrue(t.toString(), t.indexOf("赵丽") < t.indexOf("李明明"));
        // Each row shows its latest message and its unread count: two unread for the second peer,
        // one for the first.
        assertTrue(t.toString(), t.containsAll(Arrays.asList("医生您好", "2", "你好", "1")));

        // a message arriving while the list is open moves its conversation to the top
        receive(d, p1, "还在吗");
        t = AppDriver.texts(list);
        assertTrue(t.toString(), t.indexOf("李明明") < t.indexOf("赵丽") && t.contains("还在吗"));

        // names are drawn in a visible colour
        assertTrue(Color.alpha(shown(list.getWindow().getDecorView(), "赵丽").getCurrentTextColor()) > 0);

        // the filter keeps the conversations whose id starts with the text
        ((EditText) list.findViewById(R.id.conversation_query)).setText(p2);
        assertTrue(until(d, () -> !AppDriver.texts(list).contains("李明明")));
        EaseConversationList rows = (EaseConversationList) list.findViewById(R.id.conversation_list);
        // After filtering on the second peer's full id only its row remains, so position 0 is that
        // conversation.
        shadowOf(rows).performItemClick(0);
        Activity chat = d.follow(3000);
        assertTrue(chat instanceof ChatMyActivity);
        // The chat screen is keyed by the "userId" extra, which must carry the peer's id
        // unchanged.
        assertEquals(p2, chat.getIntent().getStringExtra("userId"));
        assertTrue(AppDriver.texts(chat).contains("赵丽"));
    }

    @Test
    public void filterSearchesEveryConversationAndKeepsOnesBegunAfterIt() {
        AppDriver d = new AppDriver();
        String p1 = peer("钱多多");
        String p2 = peer("冯小小");
        String doc = newPhone();
        server.addDoctor(doc, "123456", doc, "11", "王医生");
        Activity main = d.logIn(doc, "123456");
        receive(d, p1, "你好");
        receive(d, p2, "你好");
        main.findViewById(R.id.history).performClick();
        Activity list = d.follow(3000);
        EditText query = (EditText) list.findViewById(R.id.conversation_query);
        EaseConversationList rows = (EaseConversationList) list.findViewById(R.id.conversation_list);
        query.setText(p2);
        assertTrue(until(d, () -> rows.getAdapter().getCount() == 1));
        // deleting back to the prefix both ids share brings the other row back
        int shared = 0;
        while (p1.charAt(shared) == p2.charAt(shared)) {
            shared++;
        }
        query.setText(p2.substring(0, shared));
        assertTrue(until(d, () -> rows.getAdapter().getCount() == 2));

        // a conversation begun after a filter stays after the next one is cleared
        String p3 = peer("褚三三");
        receive(d, p3, "在吗");
        // The third peer's first message adds a row while the list is open, making three.
        assertTrue(until(d, () -> rows.getAdapter().getCount() == 3));
        query.setText(p3);
        assertTrue(until(d, () -> rows.getAdapter().getCount() == 1));
        query.setText("");
        // Clearing the query must restore all three rows, including the one that began after an
        // earlier filter.
        assertTrue(until(d, () -> rows.getAdapter().getCount() == 3));
    }

    @Test
    public void rowsShowTheirOwnConversationsNameAndAGroupAsksForNoUser() {
        AppDriver d = new AppDriver();
        String doc = newPhone();
        server.addDoctor(doc, "123456", doc, "11", "王医生");
        Activity main = d.logIn(doc, "123456");
        String group = newPhone();
        // Passing true creates the group conversation, which then gets a local message, so the
        // list has a group row without any server user.
        EMClient.getInstance().chatManager().getConversation(group, EMConversation.EMConversationType.GroupChat, true);
        EMClient.getInstance().chatManager().importMessages(Arrays.asList(EMMessage.createTxtSendMessage("大家好", group)));
        // Baseline of profile lookups, so only requests made by opening the list are counted.
        int lookups = server.hits("find_user.php");
        main.findViewById(R.id.history).performClick();
        Activity list = d.follow(3000);
        assertTrue(until(d, () -> AppDriver.texts(list).contains(group)));
        // A group row must show its id and make no lookup; waiting the full 1500 ms without a new
        // hit proves none was sent.
        assertFalse(d.until(() -> server.hits("find_user.php") > lookups, 1500));

        String p1 = peer("钱多多");
        String p3 = newPhone(); // no user on the server yet: its row finds no profile
        receive(d, p1, "你好");
        receive(d, p3, "在吗");
        assertTrue(until(d, () -> AppDriver.texts(list).contains("钱多多")));
        // The profile for the third peer only exists after its row was drawn, so that row's lookup
        // returns later than the first peer's.
        server.addUser(p3, "123456", p3);
        AppDriver.communityUser(p3, "孔七");
        EaseConversationList rows = (EaseConversationList) list.findViewById(R.id.conversation_list);
        int at1 = -1;
        int at3 = -1;
        // Row positions depend on message times, so each peer's position is found by scanning the
        // adapter's conversations.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            String id = ((EMConversation) rows.getAdapter().getItem(i)).getUserName();
            at1 = id.equals(p1) ? i : at1;
            at3 = id.equals(p3) ? i : at3;
        }
        // a row recycled for another conversation before its profile arrives keeps the other's name
        View recycled = rows.getAdapter().getView(at3, null, rows);
        rows.getAdapter().getView(at1, recycled, rows);
        View own = rows.getAdapter().getView(at3, null, rows);
        // a name of six characters or fewer is shown whole
        assertTrue(until(d, () -> ((TextView) own.findViewById(R.id.name)).getText().toString().equals("孔七")));
        // The pause and idle let any late lookup result for the third peer arrive; it must not
        // overwrite the recycled view, which now belongs to the first peer.
        AppDriver.pause(300);
        d.idle();
        assertEquals("钱多多", ((TextView) recycled.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void ordersOfCustomersWhoseMessagesArriveTogetherAreAllKept() throws Exception {
        AppDriver d = new AppDriver();
        String p1 = peer("蒋一一");
        String p2 = peer("沈二二");
        String doc = newPhone();
        server.addDoctor(doc, "123456", doc, "11", "王医生");
        d.logIn(doc, "123456");
        String o1 = acceptedOrder(p1, doc);
        String o2 = acceptedOrder(p2, doc);
        EMMessage m1 = EMMessage.createTxtSendMessage("你好", doc);
        m1.setFrom(p1);
        EMMessage m2 = EMMessage.createTxtSendMessage("你好", doc);
        m2.setFrom(p2);
        // Both messages go to the listener in one call, so any work done per batch instead of per
        // sender would lose one of the two orders.
        ChatHelper.getInstance().onMessageReceived(Arrays.asList(m1, m2));
        assertTrue(until(d, () -> ChatHelper.getInstance().getOrderInfoMap().get(p1) != null
                && ChatHelper.getInstance().getOrderInfoMap().get(p2) != null));
        // Each cache entry must hold the order of its own customer, not the other one.
        assertEquals(o1, ChatHelper.getInstance().getOrderInfoMap().get(p1).getId());
        assertEquals(o2, ChatHelper.getInstance().getOrderInfoMap().get(p2).getId());
    }

    @Test
    public void chatShowsOwnAndPeerMessagesApartSendsReceivesAndClearsUnread() {
        AppDriver d = new AppDriver();
        String p = peer("孙晓红");
        String doc = newPhone();
        server.addDoctor(doc, "123456", doc, "11", "王医生");
        d.logIn(doc, "123456");
        receive(d, p, "我头疼");
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(p);
        // One received message leaves exactly one unread; opening the chat screen must bring this
        // to zero.
        assertEquals(1, conversation.getUnreadMsgCount());

        Activity chat = d.start(new Intent(AppDriver.app(), ChatMyActivity.class).putExtra("userId", p));
        assertTrue(until(d, () -> conversation.getUnreadMsgCount() == 0));
        ((EditText) chat.findViewById(R.id.chat_input)).setText("多久了?");
        chat.findViewById(R.id.chat_send).performClick();
        d.idle();
        receive(d, p, "两天了");
        assertTrue(until(d, () -> AppDriver.texts(chat).contains("两天了")));
        List<String> t = AppDriver.texts(chat);
        // The screen lists messages by time: the received one, then the sent one, then the reply.
        assertTrue(t.toString(), t.indexOf("我头疼") < t.indexOf("多久了?") && t.indexOf("多久了?") < t.indexOf("两天了"));
        // Sending clears the input box.
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_input)).getText().toString());

        // Index 1 is the message sent from the screen, between the two received ones.
        EMMessage sent = conversation.getAllMessages().get(1);
        assertEquals(EMMessage.Direct.SEND, sent.direct());
        assertEquals(p, sent.getTo());
        // own rows put the text before the avatar, the peer's after it
        View root = chat.getWindow().getDecorView();
        // Child 0 of a row's layout tells the two sides apart: own rows start with the text view,
        // peer rows with something else.
        assertTrue(((ViewGroup) shown(root, "多久了?").getParent()).getChildAt(0) instanceof TextView);
        assertFalse(((ViewGroup) shown(root, "两天了").getParent()).getChildAt(0) instanceof TextView);
    }

    /** The TextView under root that shows text, null when none. */
    private static TextView shown(View root, String text) {
        // Depth-first search in child order; the first matching view wins, and views inside a
        // group are searched only when the group itself is not a match.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void closeMenuInChatClosesTheOpenOrder() throws Exception {
        AppDriver d = new AppDriver();
        String p = peer("周强强");
        String doc = newPhone();
        server.addDoctor(doc, "123456", doc, "11", "王医生");
        String order = acceptedOrder(p, doc);
        d.logIn(doc, "123456");

        Activity chat = d.start(new Intent(AppDriver.app(), ChatMyActivity.class).putExtra("userId", p));
        TextView menu = (TextView) chat.findViewById(R.id.mymenu);
        assertEquals("关闭", menu.getText().toString());
        menu.performClick();
        d.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog closes the order on the server and then finishes the chat screen.
        assertTrue(d.until(chat::isFinishing, 5000));
        // "5" is the status stored for a closed order.
        assertEquals("5", server.orderField(order, "orderstatus"));
        EMMessage last = EMClient.getInstance().chatManager().getConversation(p).getLastMessage();
        // Closing also sends the customer a message carrying the order-status command attribute.
        assertEquals("updateOrderStatusMessage", last.getStringAttribute("command"));
        // After closing, the customer's entry is gone from the order cache.
        assertEquals(null, ChatHelper.getInstance().getOrderInfoMap().get(p));
    }

    @Test
    public void closeMenuShowsInAnOpenChatWhenTheCustomersOrderArrives() throws Exception {
        AppDriver d = new AppDriver();
        String p = peer("卫东东");
        String doc = newPhone();
        server.addDoctor(doc, "123456", doc, "11", "王医生");
        d.logIn(doc, "123456");
        Activity chat = d.start(new Intent(AppDriver.app(), ChatMyActivity.class).putExtra("userId", p));
        TextView menu = (TextView) chat.findViewById(R.id.mymenu);
        // No accepted order exists yet, so the menu is hidden when the chat opens.
        assertFalse(menu.isShown());
        String order = acceptedOrder(p, doc);
        receive(d, p, "我下单了");
        // The message from the customer makes the app look up the newly accepted order and show
        // the close menu in the chat already open.
        assertTrue(until(d, () -> menu.isShown() && menu.getText().toString().equals("关闭")));
        menu.performClick();
        d.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(d.until(chat::isFinishing, 5000));
        assertEquals("5", server.orderField(order, "orderstatus"));
    }

    @Test
    public void orderStatusMessageRefreshesOrderCacheAndMovesOngoingOrder() throws Exception {
        AppDriver d = new AppDriver();
        String p = peer("吴芳芳");
        String doc = newPhone();
        server.addDoctor(doc, "123456", doc, "11", "王医生");
        d.logIn(doc, "123456");
        String order = acceptedOrder(p, doc);
        // The "getOrder" extra set to "1" makes the order list forward to the ongoing-order
        // screen, which the next line waits for.
        d.start(new Intent(AppDriver.app(), OrderListActivity.class).putExtra("getOrder", "1"));
        assertTrue(until(d, () -> d.current() instanceof OrderIngActivity));
        Activity ongoing = d.current();
        Button next = (Button) ongoing.findViewById(R.id.text_change);
        // The button label depends on the loaded order, so it stays empty until the order has been
        // fetched.
        assertTrue(d.until(() -> next.getText().length() > 0, 5000));
        String before = next.getText().toString();

        // Baseline of order lookups, so the refresh triggered by the status message can be told
        // apart from earlier ones.
        int finds = server.hits("find_nopay.php");
        // a message without the command attribute leaves the order as it is
        receive(d, p, "谢谢");
        assertEquals(before, next.getText().toString());
        // A message with the command attribute and orderStatus 3 must change the button at once
        // and refetch the order into the cache.
        receive(d, p, "已出发", "command", "updateOrderStatusMessage", "orderStatus", "3");
        assertFalse(before.equals(next.getText().toString()));
        assertTrue(d.until(() -> ChatHelper.getInstance().getOrderInfoMap().get(p) != null, 5000));
        assertEquals(order, ChatHelper.getInstance().getOrderInfoMap().get(p).getId());
        assertTrue(server.hits("find_nopay.php") > finds);

        // the doctor's start fails, once refused and once with a code other than 200: the next message moves it on by one
        String stored = server.orderField(order, "orderstatus");
        // Two failures: a 500 with a refusal body, then a 500 with no body; in both cases the
        // stored status must stay unchanged.
        for (String refusal : new String[]{"服务器错误", null}) {
            int changes = server.hits("change_order.php");
            server.failNext("change_order.php", 500, refusal);
            next.performClick();
            // Waits for the app's request to reach the server, then pauses 200 ms and idles so the
            // failed answer has been handled before the check.
            assertTrue(d.until(() -> server.hits("change_order.php") > changes, 5000));
            AppDriver.pause(200);
            d.idle();
            assertEquals(stored, server.orderField(order, "orderstatus"));
        }
        // After the failed attempts, status 4 still moves the button one step on, to the
        // finish-service label.
        receive(d, p, "开始吧", "command", "updateOrderStatusMessage", "orderStatus", "4");
        assertEquals("完成服务", next.getText().toString());
    }

    @Test
    public void loginElsewhereReturnsToLogin() {
        AppDriver d = new AppDriver();
        String doc = newPhone();
        server.addDoctor(doc, "123456", doc, "11", "王医生");
        d.logIn(doc, "123456");
        // A disconnect with the login-on-another-device code must send the app back to the log-in
        // screen.
        ChatHelper.getInstance().onDisconnected(EMError.USER_LOGIN_ANOTHER_DEVICE);
        assertTrue(d.follow(3000) instanceof LoginMyActivity);
    }

    @Test
    public void historyPagerAndGetDoctorScreensShow() {
        AppDriver d = new AppDriver();
        String p = peer("郑华华");
        String doc = newPhone();
        server.addDoctor(doc, "123456", doc, "11", "王医生");
        d.logIn(doc, "123456");
        receive(d, p, "复诊");
        Activity pager = d.start(new Intent(AppDriver.app(), HistoryPagerActivity.class));
        // The history pager shows the peer's community name once its profile lookup has completed.
        assertTrue(d.until(() -> AppDriver.texts(pager).contains("郑华华"), 8000));
        Activity doctor = d.start(new Intent(AppDriver.app(), GetDoctorMyActivity.class));
        assertTrue(AppDriver.texts(doctor).contains(doctor.getString(R.string.getdoctor)));
    }
}
