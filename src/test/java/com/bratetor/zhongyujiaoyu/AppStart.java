package com.bratetor.zhongyujiaoyu;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (see README): starts the local server and the app under Robolectric from its
 * launcher, follows the screens it opens and prints each with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @BeforeClass
    public static void startServer() {
        System.out.println("local server at " + AppDriver.server().url());
    }

    @Test
    public void start() {
        AppDriver driver = new AppDriver();
        Activity shown = null;
        driver.launch();
        for (int i = 0; i < 20; i++) {
            Activity top = driver.follow(Long.getLong("start.wait", 8000));
            if (top == shown) {
                break;
            }
            shown = top;
            System.out.println("screen: " + top.getClass().getSimpleName() + " " + AppDriver.texts(top));
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
