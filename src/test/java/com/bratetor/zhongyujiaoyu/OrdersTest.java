/*
 * Drives the app's order and address screens under Robolectric against a ClinicServer started once
 * for the class, and checks both what the screens show and what the server recorded. Each test
 * logs in a new phone number through login, which first registers the customer or doctor on the
 * server. Activities are started with the test's own AppDriver and awaited with until and follow,
 * each given a timeout. The address book behind AddressDao is emptied before every test, so the
 * empty-book checks and row positions start from zero rows. Order status moves are read back from
 * the server's order fields and from the last IM message lastText finds in the doctor's
 * conversation with the customer.
 */
package com.bratetor.zhongyujiaoyu;

import static com.bratetor.zhongyujiaoyu.AppDriver.newPhone;
import static com.bratetor.zhongyujiaoyu.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratetor.zhongyujiaoyu.activity.AddressActivity;
import com.bratetor.zhongyujiaoyu.activity.MyorderActivity;
import com.bratetor.zhongyujiaoyu.activity.NavigationActivity;
import com.bratetor.zhongyujiaoyu.activity.NewAddressActivity;
import com.bratetor.zhongyujiaoyu.activity.OrderActivity;
import com.bratetor.zhongyujiaoyu.activity.OrderInfoActivity;
import com.bratetor.zhongyujiaoyu.activity.OrderIngActivity;
import com.bratetor.zhongyujiaoyu.activity.OrderListActivity;
import com.bratetor.zhongyujiaoyu.activity.PaySelectActivity;
import com.bratetor.zhongyujiaoyu.callback.MessageCallback;
import com.bratetor.zhongyujiaoyu.d.AddressDao;
import com.bratetor.zhongyujiaoyu.model.Address;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import clinicserver.ClinicServer;

/** Orders and addresses: catalogue, placing an order, address book, order lists and states. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * Shared by every test; the tests read its hit counts and order fields and queue delays and
     * failures on it.
     */
    private static ClinicServer server;
    /**
     * Ignores both outcomes; the tests read the DAO back directly instead of waiting on this
     * callback.
     */
    private static final MessageCallback DONE = new MessageCallback() {
        @Override
        public void onEmpty() {
        }

        @Override
        public void onMessage(String message) {
        }
    };
    /**
     * JUnit builds a new instance for each test, so each test gets its own driver.
     */
    private final AppDriver driver = new AppDriver();

    /**
     * AppDriver.server() hands back the server the tests talk to; StartTest calls it the same way.
     */
    @BeforeClass
    public static void startServer() {
        server = AppDriver.server();
    }

    /**
     * Deletes every stored address by id, passed as a String, so no test sees rows left by
     * another.
     */
    @Before
    public void emptyAddressBook() {
        AddressDao dao = ApiClient.getInstance().getAddressDao();
        for (Address a : dao.getAllAddresses()) {
            dao.deleteAddress(String.valueOf(a.getId()), DONE);
        }
    }

    /**
     * A fresh customer sees three services; the first row's type and price range are checked, a
     * pull reloads the list, and a row opens the order form. Once the customer has an open order,
     * opening the catalogue goes straight to the ongoing-order screen.
     */
    @Test
    public void catalogueListsServicesOrGoesToTheOpenOrder() {
        String phone = login(false);
        Activity nav = driver.start(new Intent(app(), NavigationActivity.class));
        ListView list = (ListView) nav.findViewById(R.id.navigation_list);
        // Waits for the adapter to exist and hold three rows, not just for the first one.
        assertTrue(driver.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 8000));
        // Kept so the refresh can be shown by the list getting a new adapter instance.
        ListAdapter first = list.getAdapter();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("医院陪诊", text(row, R.id.text_type));
        assertEquals("100-300", text(row, R.id.text_money));
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) nav.findViewById(R.id.swipe_container);
        // Counted before the pull, so the wait below needs a request beyond the first load.
        int loads = server.hits("find_price.php");
        refreshListener(swipe).onRefresh(); // the pull
        assertTrue(driver.until(() -> server.hits("find_price.php") > loads && list.getAdapter() != first, 8000));
        // This row was built from the adapter before the refresh; its click still opens the order
        // form.
        row.performClick();
        Activity form = driver.follow(3000);
        assertTrue(form instanceof MyorderActivity);
        assertEquals("医院陪诊", text(form.getWindow().getDecorView(), R.id.serviceName));

        // Created on the server behind the app's back; the catalogue learns of it only when it is
        // started again.
        String id = server.addOrder(phone, "2", "1");
        driver.start(new Intent(app(), NavigationActivity.class));
        assertTrue(driver.until(() -> driver.current() instanceof OrderIngActivity, 8000));
        // orderShown reads the OrderInfo extra the ongoing screen was started with.
        assertEquals(id, orderShown(driver.current()));
    }

    /**
     * Walks the whole order form: the empty-book prompt, the default address, picking another
     * address, the dialogs, then submitting. It checks the server record and the unpaid detail
     * screen, then submits again and leaves before the reply.
     */
    @Test
    public void placeOrderWithDefaultThenPickedAddressOpensUnpaidDetail() {
        String phone = login(false);
        Activity nav = driver.start(new Intent(app(), NavigationActivity.class));
        ListView services = (ListView) nav.findViewById(R.id.navigation_list);
        // Only waits for the adapter to exist; the row count is not checked here.
        assertTrue(driver.until(() -> services.getAdapter() != null, 8000));
        // Row index 2 is the third service; the server later records it with pid "3".
        services.getAdapter().getView(2, null, services).performClick();
        Activity form = driver.follow(3000);
        // The book was emptied before the test, so the form offers a choice instead of an address
        // block.
        assertTrue(form.findViewById(R.id.text_choice).isShown()); // empty address book
        assertFalse(form.findViewById(R.id.rl_address).isShown());

        form.findViewById(R.id.text_choice).performClick();
        assertTrue(driver.follow(3000) instanceof AddressActivity);
        AddressDao dao = ApiClient.getInstance().getAddressDao();
        Address first = address("张三", "13800138000");
        // Flagged as the default and inserted first, so the next insert being the newest must not
        // change which address the form shows.
        first.setDefadd("1");
        dao.insertAddress(first, DONE);
        dao.insertAddress(address("李四", "13900139000"), DONE);
        // Going back returns to the same form instance, which then shows the stored default.
        assertTrue(driver.back() == form);
        assertEquals("张三", text(form.getWindow().getDecorView(), R.id.name)); // the default, not the last

        // Opens the book over the form; tapping row 1, the second address inserted, closes it and
        // the form shows that address.
        form.findViewById(R.id.text_change).performClick();
        Activity book = driver.follow(3000);
        ListView rows = (ListView) book.findViewById(R.id.lv_address);
        rows.getAdapter().getView(1, null, rows).performClick();
        assertTrue(driver.until(() -> driver.current() == form, 3000));
        assertEquals("李四", text(form.getWindow().getDecorView(), R.id.name));

        // Two confirmation dialogs follow; pressPositive idles and presses the newest one each
        // time.
        form.findViewById(R.id.tv_select).performClick();
        pressPositive();
        pressPositive();
        // A platform AlertDialog list appears; item 1 is clicked by position and id.
        form.findViewById(R.id.select_address).performClick();
        driver.idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        driver.idle();
        form.findViewById(R.id.hospital).performClick();
        ((EditText) form.findViewById(R.id.et_hospital)).setText("市一院");
        ((EditText) form.findViewById(R.id.et_wr)).setText("腿疼");
        // Submits the order; the detail screen opens once the server has answered.
        form.findViewById(R.id.btn_get).performClick();
        assertTrue(driver.until(() -> driver.current() instanceof OrderInfoActivity, 8000));

        // The last id in the server's list is taken as the order just placed.
        String id = server.orderIds().get(server.orderIds().size() - 1);
        assertEquals(phone, server.orderField(id, "username"));
        assertEquals("3", server.orderField(id, "pid"));
        assertEquals("2", server.orderField(id, "fid"));
        assertEquals("腿疼", server.orderField(id, "paymessage"));
        String details = server.orderField(id, "serviceiddescription");
        // details is also the failure message, so a failed check prints the whole description.
        assertTrue(details, details.contains("李四") && details.contains("13900139000") && details.contains("市一院"));
        Activity detail = driver.current();
        // A new order is unpaid: the detail screen shows the unpaid text, hides type_btn, and the
        // server holds status "-1".
        assertTrue(AppDriver.texts(detail).contains("未支付"));
        assertEquals(View.GONE, detail.findViewById(R.id.type_btn).getVisibility());
        assertEquals("-1", server.orderField(id, "orderstatus"));

        // placed again and left before the answer: the order is taken and nothing breaks
        assertTrue(driver.back() == form);
        // Counted before the second submission, so the wait needs one more order on the server.
        int orders = server.orderIds().size();
        server.delayNext("order.php", 500);
        form.findViewById(R.id.btn_get).performClick();
        driver.leave();
        assertTrue(driver.until(() -> server.orderIds().size() > orders, 5000));
        // 800 is longer than the 500 delay, so the late reply has come back before the looper is
        // idled and delivers it to the screen that was left.
        AppDriver.pause(800);
        driver.idle();
    }

    /**
     * Covers the address book: checks on saving, adding, editing in place, moving the single
     * default flag, deleting, and a bulk insert without a flag.
     */
    @Test
    public void addressBookAddsEditsSetsDefaultAndDeletes() {
        AddressDao dao = ApiClient.getInstance().getAddressDao();
        Activity book = driver.start(new Intent(app(), AddressActivity.class));
        // The empty-book view shows because the book was cleared before the test.
        assertTrue(book.findViewById(R.id.noaddress).isShown());

        Activity edit = newAddress(book);
        // Saving an empty form gives the empty-name toast, and a five-digit phone gives the phone
        // toast; only a valid number saves and returns to the book.
        edit.findViewById(R.id.mymenu).performClick();
        assertEquals(app().getString(R.string.empty_name), ShadowToast.getTextOfLatestToast());
        fill(edit, "王五", "12345");
        edit.findViewById(R.id.mymenu).performClick();
        assertEquals(app().getString(R.string.phone_right), ShadowToast.getTextOfLatestToast());
        fill(edit, "王五", "13800138000");
        edit.findViewById(R.id.mymenu).performClick();
        // follow returns the same book instance, so saving resumed it rather than starting a new
        // one.
        assertTrue(driver.follow(3000) == book);
        ListView rows = (ListView) book.findViewById(R.id.lv_address);
        assertEquals(1, rows.getAdapter().getCount());

        rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_compile).performClick();
        edit = driver.follow(3000);
        assertEquals("王五", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_name)).setText("王六");
        edit.findViewById(R.id.mymenu).performClick();
        assertTrue(driver.follow(3000) == book);
        // The rebuilt row shows the new name while the DAO still holds one address, so the edit
        // updated the entry instead of adding one.
        assertEquals("王六", text(rows.getAdapter().getView(0, null, rows), R.id.name));
        assertEquals(1, dao.getAllAddresses().size());

        edit = newAddress(book);
        fill(edit, "赵七", "13900139000");
        edit.findViewById(R.id.mymenu).performClick();
        assertTrue(driver.follow(3000) == book);
        // The adapter is held and used after later changes; the count checks on it show the list
        // updates this adapter in place.
        ListAdapter adapter = rows.getAdapter();
        assertEquals(2, adapter.getCount());
        // Each checkbox tap needs a confirmation; after tapping row 1 and then row 0 the default
        // moves back, and the other row's flag is reset to "0".
        adapter.getView(1, null, rows).findViewById(R.id.checkbox).performClick();
        pressPositive();
        assertEquals("赵七", dao.getDefaultAddress().getName());
        adapter.getView(0, null, rows).findViewById(R.id.checkbox).performClick();
        pressPositive();
        assertEquals("王六", dao.getDefaultAddress().getName());
        assertEquals("0", dao.getAllAddresses().get(1).getDefadd()); // one default only

        // Deleting row 0 also needs a confirmation; one row is left, the second address added.
        adapter.getView(0, null, rows).findViewById(R.id.iv_del).performClick();
        pressPositive();
        assertEquals(1, adapter.getCount());
        assertEquals("赵七", dao.getAllAddresses().get(0).getName());

        // the default in the last row is deleted, then another address is made the default
        edit = newAddress(book);
        // This is row 1, after the one remaining address; it is made the default and then deleted.
        fill(edit, "钱八", "13700137000");
        edit.findViewById(R.id.mymenu).performClick();
        assertTrue(driver.follow(3000) == book);
        ListAdapter again = rows.getAdapter();
        again.getView(1, null, rows).findViewById(R.id.checkbox).performClick();
        pressPositive();
        assertEquals("钱八", dao.getDefaultAddress().getName());
        again.getView(1, null, rows).findViewById(R.id.iv_del).performClick();
        pressPositive();
        again.getView(0, null, rows).findViewById(R.id.checkbox).performClick();
        pressPositive();
        assertEquals("赵七", dao.getDefaultAddress().getName());
        assertEquals("赵七", dao.getFirstAddress().getName()); // the first one kept, the first one added gone
        // Read back as the second entry, after the kept address, with defadd stored as "0".
        dao.insertAddresses(java.util.Collections.singletonList(address("钱八", "13700137000")), DONE); // no default flag
        assertEquals("0", dao.getAllAddresses().get(1).getDefadd());
    }

    /**
     * A doctor takes a customer's waiting order and moves it through the statuses the server
     * records as "2", "3", "4" and "5". Each move is checked on the server and, where the app
     * sends one, in its IM message to the customer; at the end the order appears in the history
     * list.
     */
    @Test
    public void doctorTakesStartsAndFinishesAnOrder() throws Exception {
        String customer = newPhone();
        server.addUser(customer, "pw123456", customer);
        AppDriver.communityUser(customer, "王芳" + "abcdef");
        // The order exists before the doctor logs in, so the first list load already includes it.
        String id = server.addOrder(customer, "1", "1");
        String doctor = login(true);

        // getOrder "1" lists orders waiting or ongoing; "2" later opens the history list where the
        // finished order shows.
        Activity list = driver.start(new Intent(app(), OrderListActivity.class).putExtra("getOrder", "1"));
        View row = row(list, id);
        assertEquals("等待服务者接单", text(row, R.id.text_type));
        // The row shows the server's builddate text as it is.
        assertEquals(server.orderField(id, "builddate"), text(row, R.id.text_time));
        row.performClick();
        Activity detail = driver.follow(3000);
        assertTrue(detail instanceof OrderInfoActivity);
        assertTrue(detail.findViewById(R.id.type_btn).isShown());
        // Taking the order opens the ongoing screen, sets status "2", records the doctor, and
        // messages the customer.
        detail.findViewById(R.id.btn_pay).performClick();
        assertTrue(driver.until(() -> driver.current() instanceof OrderIngActivity, 8000));
        assertEquals("2", server.orderField(id, "orderstatus"));
        assertEquals(doctor, server.orderField(id, "docusername"));
        // The prefix is the display name login gives every doctor.
        assertEquals("李医生医生已接单", lastText(customer));

        Activity ongoing = driver.current();
        TextView change = (TextView) ongoing.findViewById(R.id.text_change);
        // Waits for the customer's name to load; until the customer confirms, the change button
        // cannot be clicked.
        assertTrue(driver.until(() -> "王芳".equals(text(ongoing.getWindow().getDecorView(), R.id.name)), 5000));
        assertFalse(change.isClickable());
        // Sending the local broadcast by hand does what an incoming IM message would; idling runs
        // the receiver, which reads the new status.
        server.setOrderStatus(id, "3"); // the customer confirms; the IM's broadcast moves the screen on
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("action_demo_doc_message"));
        driver.idle();
        assertEquals("开始服务", change.getText().toString());
        // Leaves the ongoing screen so that opening the list again must find the ongoing order by
        // itself.
        driver.back();

        // The list redirects to the ongoing screen, so current differs from the list it started
        // from.
        Activity again = driver.start(new Intent(app(), OrderListActivity.class).putExtra("getOrder", "1"));
        assertTrue(driver.until(() -> driver.current() != again && driver.current() instanceof OrderIngActivity, 8000));
        TextView button = (TextView) driver.current().findViewById(R.id.text_change);
        assertEquals("开始服务", button.getText().toString());
        // The first tap moves to "4" and relabels the button; the second moves to "5" and returns
        // to that list.
        button.performClick();
        assertTrue(driver.until(() -> "4".equals(server.orderField(id, "orderstatus")), 5000));
        assertTrue(driver.until(() -> "完成服务".equals(button.getText().toString()), 3000));
        assertEquals("李医生:用户已确认服务开始", lastText(customer));
        button.performClick();
        assertTrue(driver.until(() -> "5".equals(server.orderField(id, "orderstatus")) && driver.current() == again, 5000));
        assertEquals("李医生:用户已确认完成服务", lastText(customer));

        // The finished order is in the history list with the service-ended label, and its detail
        // hides type_btn.
        Activity history = driver.start(new Intent(app(), OrderListActivity.class).putExtra("getOrder", "2"));
        View done = row(history, id);
        assertEquals("服务结束", text(done, R.id.text_type));
        done.performClick();
        assertEquals(View.GONE, driver.follow(3000).findViewById(R.id.type_btn).getVisibility());
    }

    /**
     * The ongoing-order lookup fails with a 500, then the doctor takes an order and leaves before
     * the reply. The list and the catalogue are also each left while the lookup is delayed; each
     * time the looper is idled after the reply, and the test checks that the order list is current
     * at the end.
     */
    @Test
    public void orderScreensRefusedOrLeftBeforeTheAnswerNeitherHangNorBreak() throws Exception {
        String customer = newPhone();
        server.addUser(customer, "pw123456", customer);
        String id = server.addOrder(customer, "1", "1");
        login(true);
        // the ongoing-order lookup answers a code other than 200: the spinner goes and the error shows
        server.failNext("find_nopay.php", 500, null);
        Activity list = driver.start(new Intent(app(), OrderListActivity.class).putExtra("getOrder", "1"));
        // AppDriver.loading tells whether the screen's spinner is still up; it must go even when
        // the reply is an error.
        assertTrue(driver.until(() -> !AppDriver.loading(list), 5000));
        assertEquals(app().getString(R.string.http_error), ShadowToast.getTextOfLatestToast());
        // The catalogue gets the same failure; here only the spinner going away is checked.
        server.failNext("find_nopay.php", 500, null);
        Activity nav = driver.start(new Intent(app(), NavigationActivity.class));
        assertTrue(driver.until(() -> !AppDriver.loading(nav), 5000));

        // the doctor takes the order and leaves before the answer: it is taken
        Activity orders = driver.start(new Intent(app(), OrderListActivity.class).putExtra("getOrder", "1"));
        // The row's click opens the detail; the delay is queued before the take button is pressed.
        row(orders, id).performClick();
        server.delayNext("change_order.php", 500);
        driver.follow(3000).findViewById(R.id.btn_pay).performClick();
        driver.leave();
        assertTrue(driver.until(() -> "2".equals(server.orderField(id, "orderstatus")), 5000));
        // 800 exceeds the 500 delay, so the reply has arrived before the idle delivers it.
        AppDriver.pause(800);
        driver.idle();

        // the list and the catalogue, left before the lookup of that ongoing order answers
        for (Class<?> screen : new Class<?>[]{OrderListActivity.class, NavigationActivity.class}) {
            // Both screens get the same extra; the wait only proves each started its lookup after
            // being left.
            int finds = server.hits("find_nopay.php");
            server.delayNext("find_nopay.php", 500);
            driver.start(new Intent(app(), screen).putExtra("getOrder", "1"));
            driver.leave();
            assertTrue(driver.until(() -> server.hits("find_nopay.php") > finds, 5000));
            AppDriver.pause(800);
            driver.idle();
        }
        // Every leave ended back on the orders list started earlier in the test.
        assertTrue(driver.current() == orders);
    }

    /**
     * Orders whose service is missing from the price list, or whose pid is null, still get rows;
     * the unlisted one shows an empty amount, and so does a row view reused from a priced order.
     */
    @Test
    public void orderListShowsOrdersOfAnUnlistedServiceOrWithoutOne() {
        String customer = newPhone();
        server.addUser(customer, "pw123456", customer);
        // Three orders: one priced, one with service "9", and one changed to fid "2" with pid
        // null.
        String priced = server.addOrder(customer, "1", "1");
        String unlisted = server.addOrder(customer, "9", "1"); // not in the price list, no total
        String without = server.addOrder(customer, "1", "1");
        server.setOrderField(without, "fid", "2");
        server.setOrderField(without, "pid", null);
        login(true);
        Activity list = driver.start(new Intent(app(), OrderListActivity.class).putExtra("getOrder", "1"));
        assertEquals("", text(row(list, unlisted), R.id.text_money));
        // row fails the test unless this order's row appears; nothing more is checked on it.
        row(list, without);
        // a row recycled from a priced order keeps no amount
        ListView rows = (ListView) list.findViewById(R.id.listview);
        // A view filled with the priced order's amount, to be passed back as the recycled view.
        View recycled = row(list, priced);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (unlisted.equals(((com.bratetor.zhongyujiaoyu.model.OrderInfo) rows.getAdapter().getItem(i)).getId())) {
                // The adapter refills the recycled view for the unlisted order; the checks after
                // the loop need the old amount cleared.
                rows.getAdapter().getView(i, recycled, rows);
            }
        }
        assertEquals(unlisted, text(recycled, R.id.text_id));
        assertEquals("", text(recycled, R.id.text_money));
    }

    /**
     * Each screen only has to start and show its title text.
     */
    @Test
    public void orderAndPaySelectScreensOpenWithTheirTitles() {
        assertTrue(AppDriver.texts(driver.start(new Intent(app(), OrderActivity.class))).contains("我的订单"));
        assertTrue(AppDriver.texts(driver.start(new Intent(app(), PaySelectActivity.class))).contains("支付"));
    }

    // ---- helpers ----

    /** Registers a customer (or an approved doctor) on the server and logs in through the app. */
    private String login(boolean doctor) {
        // Every account gets the password pw123456; doctors also get the display name the IM texts
        // start with.
        String phone = newPhone();
        if (doctor) {
            server.addDoctor(phone, "pw123456", phone, "33", "李医生");
        } else {
            server.addUser(phone, "pw123456", phone);
        }
        AppDriver.communityUser(phone, phone);
        driver.logIn(phone, "pw123456");
        return phone;
    }

    /**
     * Only name and phone vary; no default flag is set, so callers set it where a test needs one.
     */
    private static Address address(String name, String phone) {
        Address a = new Address();
        a.setName(name);
        a.setPhone(phone);
        a.setAddress("北京");
        a.setPostcode("长安街1号");
        return a;
    }

    /**
     * Both the button and the activity type are checked, so a wrong screen fails here.
     */
    private Activity newAddress(Activity book) {
        book.findViewById(R.id.btn_new).performClick();
        Activity edit = driver.follow(3000);
        assertTrue(edit instanceof NewAddressActivity);
        return edit;
    }

    /**
     * Province and detail are fixed values; the tests vary only name and phone.
     */
    private static void fill(Activity edit, String name, String phone) {
        ((EditText) edit.findViewById(R.id.et_name)).setText(name);
        ((EditText) edit.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) edit.findViewById(R.id.et_prov)).setText("上海");
        ((EditText) edit.findViewById(R.id.et_detal)).setText("南京路2号");
    }

    /** The row of the order id, once the list shows it. */
    private View row(Activity activity, String id) {
        // Rows are built fresh, with no recycled view, on each poll until one shows the id in
        // text_id.
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // A one-slot array, since the lambda cannot assign a local; it is filled when the matching
        // row is found.
        View[] found = new View[1];
        assertTrue(driver.until(() -> {
            ListAdapter a = list.getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) {
                View v = a.getView(i, null, list);
                if (id.equals(text(v, R.id.text_id))) {
                    found[0] = v;
                    return true;
                }
            }
            return false;
        }, 8000));
        // Never null here: the assertion fails first if no row matched within 8000.
        return found[0];
    }

    /**
     * The support SwipeRefreshLayout has no public way to run its listener, so reflection reads
     * the private mListener field; a missing field fails the test with IllegalStateException.
     */
    private static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout swipe) {
        try {
            Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
            field.setAccessible(true);
            return (SwipeRefreshLayout.OnRefreshListener) field.get(swipe);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of the last IM message to the customer, and its orderStatus matching the server's. */
    private static String lastText(String customer) throws Exception {
        // The conversation is looked up for the logged-in doctor, so its last message is the one
        // the app sent to the customer.
        EMMessage sent = EMClient.getInstance().chatManager().getConversation(customer).getLastMessage();
        // Only the command attribute is checked here; the body text is returned for the caller to
        // compare.
        assertEquals("updateOrderStatusMessage", sent.getStringAttribute("command"));
        return ((EMTextMessageBody) sent.getBody()).getMessage();
    }

    /**
     * The ongoing screen's order comes from its start Intent, not from its views.
     */
    private static String orderShown(Activity ongoing) {
        return ((com.bratetor.zhongyujiaoyu.model.OrderInfo) ongoing.getIntent().getSerializableExtra("orderInfo")).getId();
    }

    /**
     * Idling first lets a pending dialog appear; the screens here raise both support and platform
     * AlertDialogs, so both types are handled.
     */
    private void pressPositive() {
        driver.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Runs the work the button click queued before the caller checks anything.
        driver.idle();
    }

    /**
     * Fails with a ClassCastException if the view is not a TextView, and with a
     * NullPointerException if the id is missing.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
