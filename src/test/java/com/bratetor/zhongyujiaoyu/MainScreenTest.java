/*
 * Checks MainActivity's tab switching, the Me tab's rows, the information tab's WebView and the
 * push notice, using AccountTest's static helpers to log in, click and wait against a shared
 * ClinicServer. Each test logs in a fresh doctor through main, which also sets a community profile
 * with a given icon URL. Some events are ones the framework would normally deliver and the test
 * cannot raise. For those, field pulls the registered key or refresh listener out of the view by
 * reflection, and the test calls it directly.
 */
package com.bratetor.zhongyujiaoyu;

import static com.bratetor.zhongyujiaoyu.AccountTest.click;
import static com.bratetor.zhongyujiaoyu.AccountTest.login;
import static com.bratetor.zhongyujiaoyu.AppDriver.newPhone;
import static com.bratetor.zhongyujiaoyu.AccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetor.zhongyujiaoyu.activity.AnswerActivity;
import com.bratetor.zhongyujiaoyu.activity.LoginMyActivity;
import com.bratetor.zhongyujiaoyu.activity.SplashMyActivity;
import com.umeng.comm.core.beans.CommUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import clinicserver.ClinicServer;

/** MainActivity's tabs, the Me tab's rows, the information tab and the push notice. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static ClinicServer server;
    private final AppDriver d = new AppDriver();

    @BeforeClass
    public static void server() {
        server = AppDriver.server();
    }

    /** A logged-in doctor whose community name carries the phone's suffix; returns MainActivity. */
    private FragmentActivity main(String iconUrl) {
        String phone = newPhone();
        // The doctor is in group 11, and the third server argument is empty.
        server.addDoctor(phone, "secret1", "", "11", "赵医生");
        AccountTest.communityUser(phone, "赵医生", "male", iconUrl);
        // Opens the log-in screen with AccountTest.open and signs in; the cast relies on the
        // screen after log-in being a FragmentActivity.
        return (FragmentActivity) login(d, AccountTest.open(d, LoginMyActivity.class), phone, "secret1");
    }

    private boolean shown(FragmentActivity a, String tag) {
        // Both checks are needed: a fragment with this tag must exist, and it must be added and
        // not hidden.
        return a.getSupportFragmentManager().findFragmentByTag(tag) != null
                && a.getSupportFragmentManager().findFragmentByTag(tag).isVisible();
    }

    @Test
    public void tabsSwitchAndMeShowsNameWithoutSuffixAndAvatar() {
        FragmentActivity main = main(server.url() + "/files/avatar3.png");
        // The work room is the tab shown first.
        assertTrue(shown(main, "workroom"));
        String[] tags = {"information", "community", "me"};
        int[] tabs = {R.id.tab_information, R.id.tab_community, R.id.tab_me};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            d.idle();
            // Each tab must show its own fragment and hide the work room.
            assertTrue(tags[i], shown(main, tags[i]) && !shown(main, "workroom"));
        }
        assertEquals("赵医生", ((TextView) main.findViewById(R.id.user_account_tv)).getText().toString());
        ImageView avatar = (ImageView) main.findViewById(R.id.user_header);
        // The avatar loads from the server's file asynchronously, so the test waits for a
        // drawable.
        assertTrue(waitFor(d, () -> avatar.getDrawable() != null));
    }

    @Test
    public void meRowsOpenTheirPages() {
        Activity main = main("");
        click(main, R.id.tab_me);
        d.idle();
        click(main, R.id.lin_help);
        // follow waits, up to the given limit, for the screen a click opened.
        WebView help = (WebView) d.follow(3000).findViewById(R.id.wv_help);
        assertTrue(shadowOf(help).getLastLoadedUrl().startsWith("http"));
        d.back();
        click(main, R.id.lin_statement);
        WebView statement = (WebView) d.follow(3000).findViewById(R.id.wv_state);
        assertTrue(shadowOf(statement).getLastLoadedUrl().startsWith("http"));
        d.back();
        click(main, R.id.lin_advice);
        Activity advice = d.follow(3000);
        ((EditText) advice.findViewById(R.id.et_advice)).setText("很好用");
        click(advice, R.id.mymenu);
        assertEquals(advice.getString(R.string.commit_success), AccountTest.toast());
        d.back();
        click(main, R.id.lin_community);
        Activity find = d.follow(3000);
        // The community page receives a CommUser whose name begins with the community name.
        assertTrue(((CommUser) find.getIntent().getParcelableExtra("user")).name.startsWith("赵医生"));
        d.back();
        click(main, R.id.lin_service);
        d.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        d.follow(2000);
        Intent call = d.outside.get(d.outside.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call's data must equal the phone_number resource.
        assertEquals(main.getString(R.string.phone_number), call.getDataString());
    }

    @Test
    public void informationLoadsRefreshesGoesBackAndOpensAnswers() throws Exception {
        FragmentActivity main = main("");
        click(main, R.id.tab_information);
        d.idle();
        WebView web = (WebView) main.findViewById(R.id.webview);
        String list = shadowOf(web).getLastLoadedUrl();
        assertTrue(list, list.contains("list.php"));
        // a link followed in the page, then the back key, which the WebView hands to its key listener
        shadowOf(web).pushEntryToHistory(list);
        shadowOf(web).pushEntryToHistory("http://portal.school-site.example/article.php?id=1");
        // The key listener sits in View's private mListenerInfo; passing null makes field look it
        // up in that holder's own class.
        View.OnKeyListener keys = (View.OnKeyListener) field(field(web, View.class, "mListenerInfo"), null, "mOnKeyListener");
        // The back key is consumed and turned into exactly one goBack.
        assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipe_container);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, SwipeRefreshLayout.class, "mListener")).onRefresh();
        d.idle();
        assertEquals(list, shadowOf(web).getLastLoadedUrl());
        // A refresh reloads the same list URL and clears the refreshing state.
        assertTrue(!swipe.isRefreshing());

        // A console message reading answer, logged by the page, opens AnswerActivity.
        shadowOf(web).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("answer", list, 68, ConsoleMessage.MessageLevel.LOG));
        FragmentActivity answer = (FragmentActivity) d.follow(3000);
        assertTrue(answer instanceof AnswerActivity);
        // The answer screen's first fragment must have added the realTimeFeedFragment child.
        assertTrue(answer.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentByTag("realTimeFeedFragment").isAdded());
    }

    /** A private field's value, as the framework hands it on (a pull or a key press). */
    private static Object field(Object o, Class<?> c, String name) throws Exception {
        // With c null the runtime class is searched. getDeclaredField only looks in that exact
        // class, not its superclasses, so callers pass the class that declares the field.
        Field f = (c == null ? o.getClass() : c).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void pushMessageShowsNoticeOpeningTheLauncher() {
        // A push broadcast carrying an alert extra.
        AppDriver.app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("alert", "新订单"));
        d.idle();
        NotificationManager nm = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the notification the app posted under id 341.
        Notification n = shadowOf(nm).getNotification(341);
        assertEquals("新订单", shadowOf(n).getContentText().toString());
        // Tapping the notice opens SplashMyActivity.
        assertEquals(SplashMyActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
