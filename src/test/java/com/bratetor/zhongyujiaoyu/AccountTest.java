package com.bratetor.zhongyujiaoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bratetor.zhongyujiaoyu.activity.LoginMyActivity;
import com.bratetor.zhongyujiaoyu.activity.MainActivity;
import com.bratetor.zhongyujiaoyu.chat.CacheStore;
import com.bratetor.zhongyujiaoyu.model.UserInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import clinicserver.ClinicServer;

/** Account jobs: log in, log in again at start, register, change password, update check, profile, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static ClinicServer server;
    private static int seq;

    @BeforeClass
    public static void server() {
        server = AppDriver.server();
    }

    @org.junit.Before
    public void log() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    static String newPhone() {
        return "138" + String.format("%08d", (System.currentTimeMillis() / 10 + seq++) % 100000000);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
    }

    /** Waits while following the app; the main looper's clock moves on 100 ms a step (delayed posts run). */
    static boolean waitFor(AppDriver d, Callable<Boolean> condition) {
        return d.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        }, 10000);
    }

    /** Logs in on the login screen; returns the screen reached. */
    static Activity login(AppDriver d, Activity loginScreen, String phone, String pwd) {
        type(loginScreen, R.id.ed_phone, phone);
        type(loginScreen, R.id.ed_pwd, pwd);
        loginScreen.findViewById(R.id.btn_login).performClick();
        waitFor(d, () -> d.current() instanceof MainActivity);
        return d.current();
    }

    @Test
    public void loginOpensMainAndRefusesEmptyOrWrongInput() {
        String phone = newPhone();
        server.addUser(phone, "secret1", "");
        AppDriver d = new AppDriver();
        Activity screen = d.start(new Intent(AppDriver.app(), LoginMyActivity.class));
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals(screen.getString(R.string.phone_empty), toast());
        type(screen, R.id.ed_phone, phone);
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals(screen.getString(R.string.pwd_empty), toast());
        type(screen, R.id.ed_pwd, "wrong12");
        screen.findViewById(R.id.btn_login).performClick();
        assertTrue(waitFor(d, () -> toast().contains("用户名或密码错误")));
        assertTrue(d.follow(2000) == screen);

        assertTrue(login(d, screen, phone, "secret1") instanceof MainActivity);
        assertEquals("1", CacheStore.getInstance().getString("login_id"));
        UserInfo saved = (UserInfo) CacheStore.getInstance().readObject(AppDriver.app(), "userinfo");
        assertEquals(phone, saved.getPhone());
    }
}
