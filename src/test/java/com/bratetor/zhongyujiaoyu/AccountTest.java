/*
 * Robolectric tests that drive the app's account screens through AppDriver against a local
 * ClinicServer, typing into fields and clicking views, then checking toasts, the screen reached,
 * CacheStore values and fields the server records. The server is fetched once per class in
 * @BeforeClass and shared by all tests, so the account tests each take a fresh number from
 * newPhone to keep their users apart. Small helpers wrap the driver, and waitFor polls for up to
 * ten seconds, so server replies and delayed image loads are awaited rather than assumed. Both
 * update tests reset the offered version in finally so later launches show no update dialog.
 */
package com.bratetor.zhongyujiaoyu;

import static com.bratetor.zhongyujiaoyu.AppDriver.newPhone;
import static com.bratetor.zhongyujiaoyu.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.bratetor.zhongyujiaoyu.activity.*;
import com.bratetor.zhongyujiaoyu.chat.CacheStore;
import com.bratetor.zhongyujiaoyu.chat.ChatHelper;
import com.bratetor.zhongyujiaoyu.constant.AppConfig;
import com.bratetor.zhongyujiaoyu.model.UserInfo;
import com.bratetor.zhongyujiaoyu.network.ApiClient;
import com.bratetor.zhongyujiaoyu.service.DownLoadService;
import com.bratetor.zhongyujiaoyu.widget.WheelView;
import com.hyphenate.chat.EMClient;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import clinicserver.ClinicServer;

/** Account jobs: log in, log in again at start, register, change password, update check, profile, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Shared by every test in the class; it is set before any activity starts, so the app talks to
     * this server from its first request.
     */
    private static ClinicServer server;

    @BeforeClass
    public static void server() {
        // AppDriver.server starts the server only on its first call and reuses it afterwards, also
        // setting the clinic.server system property to its URL.
        server = AppDriver.server();
    }

    /**
     * Replaces the field's whole text; the cast throws if id is not an EditText on that screen.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String toast() {
        // String.valueOf turns a missing toast into the string "null", so equals and contains
        // checks never throw when no toast has shown yet.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    static boolean waitFor(AppDriver d, Callable<Boolean> condition) {
        // Returns false on timeout instead of failing, so callers wrap it in assertTrue wherever
        // the outcome matters.
        return d.until(condition, 10000);
    }

    static void click(Activity a, int id) {
        // performClick runs the listener at once; work it posts only runs on the driver's next
        // idle.
        a.findViewById(id).performClick();
    }

    static Activity open(AppDriver d, Class<? extends Activity> screen) {
        // The screen goes straight onto the driver's stack and is returned after setup and one
        // idle pass.
        return d.start(new Intent(app(), screen));
    }

    /** Logs in on the login screen; returns the screen reached. */
    static Activity login(AppDriver d, Activity loginScreen, String phone, String pwd) {
        type(loginScreen, R.id.ed_phone, phone);
        type(loginScreen, R.id.ed_pwd, pwd);
        click(loginScreen, R.id.btn_login);
        // The waitFor result is ignored: on timeout the current screen is returned anyway and
        // callers check its type.
        waitFor(d, () -> d.current() instanceof MainActivity);
        return d.current();
    }

    @Test
    public void loginOpensMainAndRefusesEmptyOrWrongInput() {
        String phone = newPhone();
        server.addUser(phone, "secret1", "");
        AppDriver d = new AppDriver();
        Activity screen = open(d, LoginMyActivity.class);
        // With both fields empty the phone check comes first; the toast is read without waiting,
        // as the test expects the empty-field checks to run inside the click.
        click(screen, R.id.btn_login);
        assertEquals(screen.getString(R.string.phone_empty), toast());
        type(screen, R.id.ed_phone, phone);
        click(screen, R.id.btn_login);
        assertEquals(screen.getString(R.string.pwd_empty), toast());
        type(screen, R.id.ed_pwd, "wrong12");
        click(screen, R.id.btn_login);
        // A wrong password needs a server round trip, so the rejection toast is polled for rather
        // than read at once.
        assertTrue(waitFor(d, () -> toast().contains("用户名或密码错误")));
        // follow returns once the app has been still for 1.5 s; getting the same login screen back
        // shows the failed attempt opened nothing.
        assertTrue(d.follow(2000) == screen);

        assertTrue(login(d, screen, phone, "secret1") instanceof MainActivity);
        // After a successful login the cache holds login_id "1" and a stored UserInfo whose phone
        // is the one typed.
        assertEquals("1", CacheStore.getInstance().getString("login_id"));
        assertEquals(phone, ((UserInfo) CacheStore.getInstance().readObject(app(), "userinfo")).getPhone());
    }

    @Test
    public void splashLogsInAgainUnlessLoggedOut() {
        String phone = newPhone();
        server.addUser(phone, "secret1", "");
        AppDriver d = new AppDriver();
        login(d, open(d, LoginMyActivity.class), phone, "secret1");
        // CacheStore is a singleton, so these values outlive the driver and the next launch sees
        // this session's cached state.
        CacheStore.getInstance().saveString("COME", "1");
        // Counting login.php hits before relaunch lets the test prove the splash made exactly one
        // new login request.
        int logins = server.hits("login.php");
        AppDriver again = new AppDriver();
        again.launch();
        assertTrue(waitFor(again, () -> again.current() instanceof MainActivity));
        assertEquals(logins + 1, server.hits("login.php"));

        // login_id "0" is the value a logout leaves, as the logout test checks; with it the third
        // launch must stop on the login screen.
        CacheStore.getInstance().saveString("login_id", "0");
        AppDriver third = new AppDriver();
        third.launch();
        assertTrue(waitFor(third, () -> third.current() instanceof LoginMyActivity));
    }

    @Test
    public void registerBothStepsThenDoctorRegistration() throws Exception {
        String phone = newPhone();
        AppDriver d = new AppDriver();
        Activity s = open(d, RegisterMyActivity.class);
        // Submitting with no phone must fail before any request goes out.
        click(s, R.id.btn_improve);
        assertEquals(s.getString(R.string.phone_empty), toast());
        type(s, R.id.ed_phone, phone);
        click(s, R.id.btn_code);
        Button codeButton = (Button) s.findViewById(R.id.btn_code);
        // The code button's label ending in the seconds string shows the countdown started, which
        // happens only after the code request went through.
        assertTrue(waitFor(d, () -> codeButton.getText().toString().endsWith(s.getString(R.string.seconds))));
        // The real code is kept aside while "000000" is typed, so each rejection is walked in
        // turn: mismatched passwords, unticked agreement, then the server refusing the wrong code.
        String code = server.lastCode(phone);
        type(s, R.id.ed_code, "000000");
        type(s, R.id.ed_pwd, "secret1");
        type(s, R.id.ed_orpwd, "secret2");
        click(s, R.id.btn_improve);
        assertEquals(s.getString(R.string.not_sim), toast());
        type(s, R.id.ed_orpwd, "secret1");
        click(s, R.id.btn_improve);
        assertEquals(s.getString(R.string.agree_deal), toast());
        // Clicking btn_duihao is what clears the agreement rejection on the next submit.
        click(s, R.id.btn_duihao);
        click(s, R.id.btn_improve);
        assertTrue(waitFor(d, () -> toast().equals(s.getString(R.string.user_register_error))));
        type(s, R.id.ed_code, code);
        click(s, R.id.btn_improve);
        assertTrue(waitFor(d, () -> d.current() instanceof RegisterNextMyActivity));

        Activity next = d.current();
        // Step two gets the phone only through the user_phone extra.
        assertEquals(phone, next.getIntent().getStringExtra("user_phone"));
        type(next, R.id.name, "张医生");
        // Index 1 on the sex wheel ends up as gender female, and index 30 on the age wheel as
        // server age "30", as the checks below show.
        pick(d, next, R.id.ed_sex, 1);
        pick(d, next, R.id.ed_age, 30);
        click(next, R.id.btn_finish);
        assertTrue(waitFor(d, () -> d.current() instanceof DocRegisterActivity));
        assertEquals("30", server.userField(phone, "age"));
        CommUser user = CommConfig.getConfig().loginedUser;
        // The community name is the nickname with the base-62 encoding of the phone appended, e.g.
        // "张医生" followed by encodeBase62(phone).
        assertEquals("张医生" + ChatHelper.encodeBase62(phone), user.name);
        assertEquals("female", user.gender.toString());

        // the doctor registration that follows is sent, and the old session's screens give way to the log-in screen
        Activity reg = d.current();
        type(reg, R.id.pw_hos, "市中医院");
        // Only that a choice is made on the pw_ks and pw_name wheels matters here; the indices are
        // arbitrary.
        pick(d, reg, R.id.pw_ks, 2);
        pick(d, reg, R.id.pw_name, 0);
        click(reg, R.id.btn_improve);
        assertTrue(waitFor(d, () -> d.current() instanceof DocRegisterNextActivity));
        Activity photos = d.current();
        // Only iv1 and iv3 get pictures; iv2 stays empty and the submission still goes through.
        pickImage(d, photos, R.id.iv1);
        pickImage(d, photos, R.id.iv3);
        click(photos, R.id.btn_improve);
        assertTrue(waitFor(d, () -> d.current() instanceof LoginMyActivity));
        // The registration screen must be destroyed, not merely covered, once the flow lands on
        // login.
        assertTrue(reg.isDestroyed());
        // "-1" is the doctorStatus after this submission; the account state screen shows -1 as
        // reviewing.
        assertEquals("-1", server.userField(phone, "doctorStatus"));
        assertEquals("张医生", server.userField(phone, "nickname"));
    }

    /** Opens the wheel dialog of a field, turns the wheel to index and presses OK. */
    private static void pick(AppDriver d, Activity a, int field, int index) {
        a.findViewById(field).performClick();
        // idle lets the dialog opened by the click show before ShadowDialog is asked for it.
        d.idle();
        // The wheel dialogs are framework AlertDialogs, unlike the update dialog, which is the
        // support class.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.wheel_view_wv)).setSelection(index);
        // OK with the wheel set writes the choice into the field; the following idle runs what the
        // click posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        d.idle();
    }

    /**
     * Opens the photo dialog of field, picks from the gallery and answers the crop, as the outside apps would:
     * the crop app, asked for no returned data, writes the picture to the output it was given and answers without extras.
     */
    static void pickImage(AppDriver d, Activity a, int field) throws Exception {
        // asked is the count of outside intents before the click, so the gallery request lands at
        // index asked and the crop request at asked + 1.
        int asked = d.outside.size();
        click(a, field);
        d.idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        waitFor(d, () -> d.outside.size() == asked + 1);
        // Any content URI serves as the gallery's answer; the test only checks that the crop
        // request gets it back as its data.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The result goes back with the request code the app used, read from outsideRequestCodes
        // at the same index as its intent.
        shadowOf(a).callOnActivityResult(d.outsideRequestCodes.get(asked), Activity.RESULT_OK, new Intent().setData(picked));
        waitFor(d, () -> d.outside.size() == asked + 2);
        Intent crop = d.outside.get(asked + 1);
        assertEquals(picked, crop.getData());
        // The crop request must carry EXTRA_OUTPUT as a file URI, since its path is opened for
        // writing.
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream f = new FileOutputStream(out.getPath())) {
            // A 150x150 picture filled with rgb(200, 40, 40) is written as PNG so a later check
            // can recognise it by colour.
            Bitmap picture = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.rgb(200, 40, 40));
            picture.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        // The crop answer carries the output URI as data and no extras, as a crop app asked for no
        // returned data answers.
        shadowOf(a).callOnActivityResult(d.outsideRequestCodes.get(asked + 1), Activity.RESULT_OK, new Intent().setData(out));
    }

    @Test
    public void registerWithAvatarFromGalleryEndsOnLogin() throws Exception {
        String phone = newPhone();
        server.addUser(phone, "secret1", "");
        AppConfig.authToken = phone; // as sign-up step 1 leaves it
        AppDriver d = new AppDriver();
        // Starts step two directly with the phone extra, so step one is skipped.
        Activity next = d.start(new Intent(app(), RegisterNextMyActivity.class).putExtra("user_phone", phone));
        type(next, R.id.name, "王医生");
        // The red picture from pickImage becomes the avatar that gets uploaded.
        pickImage(d, next, R.id.iv);
        click(next, R.id.btn_finish);
        assertTrue(waitFor(d, () -> d.current() instanceof LoginMyActivity));
        // Registration ends logged out: login_id is "0" while the login screen shows.
        assertEquals("0", CacheStore.getInstance().getString("login_id"));
        // after log-in the Me tab shows the uploaded image, fetched from the community's address
        Activity main = login(d, d.current(), phone, "secret1");
        click(main, R.id.tab_me);
        d.idle();
        ImageView header = (ImageView) main.findViewById(R.id.user_header);
        // The header is polled until its centre pixel is red, e.g. 200 > 150 for red and 40 < 100
        // for green, matching the uploaded picture; image answers come with a delay, so a single
        // check would be too early.
        assertTrue(waitFor(d, () -> {
            Bitmap shown = ((BitmapDrawable) header.getDrawable()).getBitmap();
            int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
            return Color.red(pixel) > 150 && Color.green(pixel) < 100;
        }));
        // The community icon URL must point at the local server, so the image was fetched from
        // there.
        assertTrue(CommConfig.getConfig().loginedUser.iconUrl.startsWith("http://127.0.0.1:"));
    }

    @Test
    public void changedPasswordIsTheOnlyOneThatLogsIn() throws Exception {
        String phone = newPhone();
        server.addUser(phone, "oldpass1", "");
        AppDriver d = new AppDriver();
        Activity login = open(d, LoginMyActivity.class);
        click(login, R.id.text_forget);
        // text_forget must lead to the change-password screen within three seconds.
        Activity c = d.follow(3000);
        assertTrue(c instanceof ChangePwdMyActivity);
        type(c, R.id.et_phone, phone);
        // the code address can't be reached: the error shows and the screen is free again
        String codePath = ApiClient.codePath;
        // Opening and closing a ServerSocket on port 0 gives a local port with nothing listening,
        // so the code request fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            ApiClient.codePath = "http://127.0.0.1:" + closed.getLocalPort() + "/comm/code.php";
        }
        click(c, R.id.btn_get);
        assertTrue(waitFor(d, () -> toast().equals(c.getString(R.string.http_error))));
        // The wait dialog's text must be gone after the failure, so the screen is usable again.
        assertFalse(AppDriver.texts(c).contains(c.getString(R.string.dialog_wait)));
        // codePath is a static, so the working address is restored before the retry and for the
        // tests that follow.
        ApiClient.codePath = codePath;
        click(c, R.id.btn_get);
        Button get = (Button) c.findViewById(R.id.btn_get);
        assertTrue(waitFor(d, () -> get.getText().toString().endsWith(c.getString(R.string.second))));
        // the button waits out the countdown before it asks again
        assertFalse(get.isEnabled());
        // Moving the main looper clock 61 s forward runs the countdown out; the button then reads
        // get_num and is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(c.getString(R.string.get_num), get.getText().toString());
        assertTrue(get.isEnabled());
        type(c, R.id.et_yanzheng, server.lastCode(phone));
        type(c, R.id.et_pwd1, "newpass1");
        type(c, R.id.et_pwd2, "newpass1");
        click(c, R.id.btn_ok);
        // Success returns to the very login screen instance left below it on the stack.
        assertTrue(waitFor(d, () -> d.current() == login));
        assertEquals(c.getString(R.string.change_suc), toast());

        type(login, R.id.ed_phone, phone);
        type(login, R.id.ed_pwd, "oldpass1");
        // The old password must now be refused by the server.
        click(login, R.id.btn_login);
        assertTrue(waitFor(d, () -> toast().contains("用户名或密码错误")));
        assertTrue(login(d, login, phone, "newpass1") instanceof MainActivity);
    }

    @Test
    public void optionalUpdateIgnoredOrDownloadedToInstaller() throws Exception {
        try {
            // The launch after this must show an update dialog that offers an ignore check box and
            // a negative button.
            server.setVersion(2, 0, "2.0", "新功能");
            AppDriver d = new AppDriver();
            d.launch();
            AlertDialog dialog = versionDialog(d);
            ArrayList<View> ignore = new ArrayList<>();
            // The ignore check box is found by its text and ticked before declining.
            dialog.getWindow().getDecorView().findViewsWithText(ignore, dialog.getContext().getString(R.string.version_ignore),
                    View.FIND_VIEWS_WITH_TEXT);
            ((CheckBox) ignore.get(0)).setChecked(true);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertTrue(waitFor(d, () -> d.current() instanceof GuideActivity));
            // Declining with ignore ticked stores the offered code 2 as apkCodeIgnore, and the
            // launch goes on to GuideActivity.
            assertEquals(2, CacheStore.getInstance().getInt("apkCodeIgnore"));

            // A higher code 3 is offered so the ignored 2 does not keep the dialog away.
            String apkUrl = server.setVersion(3, 0, "3.0", "更多功能");
            AppDriver again = new AppDriver();
            again.launch();
            versionDialog(again).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            again.idle();
            // The positive button only asks for DownLoadService with the apk URL; Robolectric does
            // not run started services, so the test builds and starts it by hand.
            Intent service = shadowOf(app()).getNextStartedService();
            assertEquals(apkUrl, service.getStringExtra("apkUrl"));
            Robolectric.buildService(DownLoadService.class, service).create().startCommand(0, 1);
            // The download ends by asking an outside app, the installer, which the driver records
            // in outside.
            assertTrue(waitFor(again, () -> again.outside.size() > 0));
            Intent install = again.outside.get(0);
            // The install intent carries the package-archive MIME type, and the file it points at
            // holds the server's APK body.
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())).contains("APK"));
        } finally {
            // Version 1 is restored even when an assertion fails, so later launches in this class
            // see no update.
            server.setVersion(1, 0, "", "");
        }
    }

    @Test
    public void forcedUpdateDownloadsAndCloses() {
        try {
            String apkUrl = server.setVersion(5, 5, "5.0", "必须更新");
            // A stored ignore value is present, yet the dialog must still show for code 5.
            CacheStore.getInstance().putInt("apkCodeIgnore", 4);
            AppDriver d = new AppDriver();
            Activity splash = d.launch();
            AlertDialog dialog = versionDialog(d);
            // A forced update gives no way to decline: the negative button is not visible.
            assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() != View.VISIBLE);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            d.idle();
            assertEquals(apkUrl, shadowOf(app()).getNextStartedService().getStringExtra("apkUrl"));
            // Accepting starts the download with the offered URL and finishes the splash.
            assertTrue(splash.isFinishing());
        } finally {
            server.setVersion(1, 0, "", "");
        }
    }

    @Test
    public void downloadKeepsItsServiceAndEndsTheNoticeWhenTheConnectionDrops() throws Exception {
        AppDriver d = new AppDriver();
        // Backlog 1 on the loopback address; the socket accepts the download connection but never
        // sends a byte.
        try (ServerSocket host = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The 10 s accept timeout keeps the test from hanging if the service never connects.
            host.setSoTimeout(10000);
            Intent intent = new Intent(app(), DownLoadService.class)
                    .putExtra("apkUrl", "http://127.0.0.1:" + host.getLocalPort() + "/files/app.apk");
            DownLoadService service = Robolectric.buildService(DownLoadService.class, intent).create().startCommand(0, 1).get();
            try (Socket download = host.accept()) {
                // While the connection is held open the service must not stop itself within one
                // second.
                assertFalse(d.until(() -> shadowOf(service).isStoppedBySelf(), 1000)); // still downloading
            }
            // The accepted socket is already closed by the try, and closing the listener drops the
            // connection mid-download.
            host.close();
            // After the drop the service must stop itself within ten seconds.
            assertTrue(d.until(() -> shadowOf(service).isStoppedBySelf(), 10000));
            d.idle();
            NotificationManager notices = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notice = shadowOf(notices).getNotification(19172439);
            // The notice is looked up by the id the service uses; after the failure it shows the
            // http_error text.
            assertEquals(app().getString(R.string.http_error), notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // A zero result after masking shows FLAG_ONGOING_EVENT is cleared, so the notice is no
            // longer pinned as running.
            assertEquals(0, notice.flags & Notification.FLAG_ONGOING_EVENT);
        }
    }

    private static AlertDialog versionDialog(AppDriver d) {
        // Waits until the latest dialog exists and is showing; the cast below assumes it is the
        // support AlertDialog.
        assertTrue(waitFor(d, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Makes the community account of phone with a profile, as registration step 2 leaves it. */
    static void communityUser(String phone, String name, String gender, String iconUrl) {
        // The phone serves as both id and name at log-in; the profile is then overwritten on the
        // logged-in user that is returned.
        CommUser account = AppDriver.communityUser(phone, phone);
        // Built the same way registration step two builds it: name plus the base-62 encoding of
        // the phone.
        account.name = name + ChatHelper.encodeBase62(phone);
        account.gender = CommUser.Gender.convertToEnum(gender);
        account.iconUrl = iconUrl;
    }

    @Test
    public void myInformationAndAccountStateOfEachState() {
        String phone = newPhone();
        server.addDoctor(phone, "secret1", "", "12", "李医生");
        server.setUserField(phone, "hos", "市中医院");
        communityUser(phone, "李医生", "female", "");
        AppDriver d = new AppDriver();
        login(d, open(d, LoginMyActivity.class), phone, "secret1");
        Activity info = open(d, PersonalSettingMyActivity.class);
        List<String> texts = AppDriver.texts(info);
        // texts.toString() is the failure message, so a miss prints everything the screen showed.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("李医生", "女", "风湿免疫", "市中医院")));
        click(info, R.id.account_type);
        Activity state = d.follow(3000);
        // This doctor's state screen opens with docstate "1", which must show as reviewed.
        assertEquals("1", state.getIntent().getStringExtra("docstate"));
        assertTrue(AppDriver.texts(state).contains(state.getString(R.string.reviewed)));

        // Each other docstate paired with the string resource name its screen must show, e.g. "-2"
        // with review_reject.
        String[][] states = {{"0", "unreview"}, {"-1", "reviewing"}, {"-2", "review_reject"}, {"-3", "review_revoke"}};
        for (String[] st : states) {
            Activity a = d.start(new Intent(app(), AccountStateActivity.class).putExtra("docstate", st[0]));
            // getIdentifier turns the name into an id at run time; it returns 0 for an unknown
            // name, and getString(0) would then throw.
            int text = a.getResources().getIdentifier(st[1], "string", a.getPackageName());
            assertTrue(st[0], AppDriver.texts(a).contains(a.getString(text)));
        }
    }

    @Test
    public void myInformationOfAUserWhoIsNoDoctorAndHasNoGenderOpens() {
        String phone = newPhone();
        server.addUser(phone, "secret1", "");
        // The community account gets no gender, so the info screen must open with none set.
        AppDriver.communityUser(phone, phone);
        AppDriver d = new AppDriver();
        Activity main = login(d, open(d, LoginMyActivity.class), phone, "secret1");
        click(main, R.id.tab_me);
        d.idle();
        click(main, R.id.lin_setting);
        Activity info = d.follow(3000);
        assertTrue(info instanceof PersonalSettingMyActivity);
        click(info, R.id.account_type);
        Activity state = d.follow(3000);
        // A user who is no doctor opens the state screen with docstate "0", shown as unreview.
        assertEquals("0", state.getIntent().getStringExtra("docstate"));
        assertTrue(AppDriver.texts(state).contains(state.getString(R.string.unreview)));
    }

    @Test
    public void logoutFromMeTabReturnsToLogin() {
        String phone = newPhone();
        server.addUser(phone, "secret1", "");
        AppDriver d = new AppDriver();
        Activity main = login(d, open(d, LoginMyActivity.class), phone, "secret1");
        click(main, R.id.tab_me);
        d.idle();
        click(main, R.id.setting_loginout);
        assertTrue(waitFor(d, () -> d.current() instanceof LoginMyActivity));
        // Either flag is accepted, covering a finish the driver has already processed and one
        // still pending.
        assertTrue(main.isFinishing() || main.isDestroyed());
        assertEquals("0", CacheStore.getInstance().getString("login_id"));
        // Logging out also signs out of EMClient, leaving no current chat user.
        assertEquals(null, EMClient.getInstance().getCurrentUser());
    }
}
