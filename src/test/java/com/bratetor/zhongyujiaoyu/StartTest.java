/*
 * Checks the first launch under Robolectric: the splash goes to the guide, and the guide's last
 * page leads to log-in and stores the first-run flag. A second test sets the phone-state
 * permission rationale, so a dialog comes first; cancelling leads to log-in and allowing leads to
 * the guide. Each test makes its own AppDriver; the class only starts the shared server.
 */
package com.bratetor.zhongyujiaoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.bratetor.zhongyujiaoyu.activity.GuideActivity;
import com.bratetor.zhongyujiaoyu.activity.LoginMyActivity;
import com.bratetor.zhongyujiaoyu.chat.CacheStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The first run: the launcher's splash leads to the guide, whose last page leads to log-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    @Test
    public void firstRunShowsGuideThenLogin() {
        AppDriver driver = new AppDriver();
        driver.launch();
        Activity guide = driver.follow(8000);
        assertTrue(guide.getClass().getName(), guide instanceof GuideActivity);

        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewPager);
        // Page index 3 is where the start button shows; idling lets the pager settle.
        pager.setCurrentItem(3);
        driver.idle();
        Button start = (Button) guide.findViewById(R.id.btn_go);
        assertTrue(start.isShown());
        start.performClick();
        assertTrue(driver.follow(5000) instanceof LoginMyActivity);
        // The guide's button stores "1" under COME in CacheStore before log-in opens.
        assertEquals("1", CacheStore.getInstance().getString("COME"));
    }

    @Test
    public void phonePermissionExplainedFirstLeadsOnWhenCancelledOrAllowed() {
        shadowOf(AppDriver.app().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        AppDriver cancelled = new AppDriver();
        cancelled.launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancelling the rationale still moves on, to log-in rather than the guide.
        assertTrue(cancelled.follow(5000) instanceof LoginMyActivity);

        AppDriver allowed = new AppDriver();
        allowed.launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Allowing takes the longer path through the guide and is given 8000 instead of 5000.
        assertTrue(allowed.follow(8000) instanceof GuideActivity);
    }
}
