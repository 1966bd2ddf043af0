package com.bratetor.zhongyujiaoyu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bratetor.zhongyujiaoyu.activity.LoginMyActivity;
import com.bratetor.zhongyujiaoyu.activity.MainActivity;
import com.bratetor.zhongyujiaoyu.widget.LoadingView;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.login.LoginListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import clinicserver.ClinicServer;

/**
 * Runs the app under Robolectric as Android would: starts the activities that the app starts,
 * answers permission prompts with "allow", hands results back, and reads what a screen shows.
 */
public class AppDriver {
    private static ClinicServer server;
    private static final AtomicLong PHONES = new AtomicLong(13000000000L + System.nanoTime() % 900000000L);

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private ShadowActivity.PermissionsRequest answered;
    /** Intents for other apps (dialer, gallery, camera, installer), with their request codes. */
    public final List<Intent> outside = new ArrayList<>();
    public final List<Integer> outsideRequestCodes = new ArrayList<>();

    /** Starts the local server once and points the app at it; call before the app is created (@BeforeClass). */
    public static ClinicServer server() {
        if (server == null) {
            try {
                server = ClinicServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // each Robolectric sandbox has its own server: the app of this one talks to it
        System.setProperty("clinic.server", server.url());
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A phone number no other test has used. */
    public static String newPhone() {
        return String.valueOf(PHONES.incrementAndGet());
    }

    /** Logs id in to the community stand-in (the account is made at its first log-in) and returns it. */
    public static CommUser communityUser(String id, String name) {
        CommUser user = new CommUser(id);
        user.name = name;
        CommunitySDK.getInstance(app()).loginToUmengServerBySelfAccount(app(), user, new LoginListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int stCode, CommUser account) {
            }
        });
        return CommConfig.getConfig().loginedUser;
    }

    /** Logs in on the log-in screen as a person would and waits for the main screen. */
    public Activity logIn(String phone, String password) {
        Activity login = start(new Intent(app(), LoginMyActivity.class));
        ((EditText) login.findViewById(R.id.ed_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.ed_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        if (!until(() -> current() instanceof MainActivity, 10000)) {
            throw new AssertionError("no main screen after log-in: " + texts(current()) + " " + ShadowToast.getTextOfLatestToast());
        }
        return current();
    }

    /** Starts the launcher activity named in the manifest. */
    public Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent, -1);
    }

    public Activity start(Intent intent) {
        return start(intent, -1);
    }

    /** Closes the top screen at once, as a person leaving it before what is due (an answer on its way) has run. */
    public void leave() {
        current().finish();
        close();
    }

    private Activity start(Intent intent, int requestCode) {
        try {
            if (!stack.isEmpty()) {
                ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
                top.pause().stop();
            }
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                for (ActivityController<? extends Activity> old : stack) {
                    old.get().finish();
                    old.destroy();
                }
                stack.clear();
                requestCodes.clear();
            }
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            stack.add(controller);
            requestCodes.add(requestCode);
            controller.setup();
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Runs what is due on the main thread (posted work, answers from the server, permissions), the
     * clock moving on a little each time, as Volley's image answers come with a delay.
     */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Activity activity = current();
        if (activity == null) {
            return;
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            shadowOf(app()).grantPermissions(request.requestedPermissions);
            int[] grants = new int[request.requestedPermissions.length];
            Arrays.fill(grants, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Follows the app for up to timeoutMs: starts each activity it starts, closes finished ones and
     * hands their results back. Returns the activity on top when the app has been still for a while.
     */
    public Activity follow(long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        long stillSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            idle();
            if (step()) {
                stillSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stillSince > 1500) {
                break;
            }
            pause(20);
        }
        return current();
    }

    /** Waits up to timeoutMs until the condition holds, following the app meanwhile. */
    public boolean until(Callable<Boolean> condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle();
            if (step()) {
                idle();
            }
            try {
                if (condition.call()) {
                    return true;
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            pause(20);
        }
    }

    private boolean step() {
        Activity top = current();
        if (top == null) {
            return false;
        }
        ShadowActivity.IntentForResult forResult = shadowOf(top).getNextStartedActivityForResult();
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (forResult != null) {
            next = forResult.intent;
        }
        if (next != null) {
            if (next.getComponent() == null) {
                next.setComponent(next.resolveActivity(app().getPackageManager()));
            }
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app().getPackageName())) {
                outside.add(next);
                outsideRequestCodes.add(forResult == null ? -1 : forResult.requestCode);
                System.out.println("outside app asked: " + next);
                return false;
            }
            start(next, forResult == null ? -1 : forResult.requestCode);
            return true;
        }
        if (top.isFinishing()) {
            close();
            return true;
        }
        return false;
    }

    private void close() {
        int index = stack.size() - 1;
        ActivityController<? extends Activity> done = stack.remove(index);
        int requestCode = requestCodes.remove(index);
        Activity finished = done.get();
        done.pause().stop().destroy();
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            if (requestCode >= 0) {
                shadowOf(below.get()).callOnActivityResult(requestCode,
                        shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            }
            below.restart().resume();
        }
    }

    /** Presses back on the top screen and follows what it does. */
    public Activity back() {
        current().onBackPressed();
        return follow(3000);
    }

    /** The texts a person sees on the screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Whether a loading overlay shows on the screen. */
    public static boolean loading(Activity activity) {
        return loading(activity.getWindow().getDecorView());
    }

    private static boolean loading(View view) {
        if (view instanceof LoadingView) {
            return view.isShown();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (loading(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
