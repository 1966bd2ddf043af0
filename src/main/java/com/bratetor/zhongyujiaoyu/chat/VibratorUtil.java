/*
 * Drives the system vibrator with a timing pattern, either once together with the default
 * notification sound or optionally repeating.
 */
package com.bratetor.zhongyujiaoyu.chat;

import android.app.Activity;
import android.app.Service;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

public class VibratorUtil {

    public static void vibrateAndRing(Activity activity, long[] pattern) {

        Vibrator vibrator = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        // Repeat index -1 plays the pattern once.
        vibrator.vibrate(pattern, -1);

        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone rt = RingtoneManager.getRingtone(activity, notification);
        rt.play();
    }

    public static void vibrateRepeat(Activity activity, long[] pattern, boolean isRepeat) {

        Vibrator vibrator = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        // Index 1 keeps looping from the pattern's second element until the vibration is
        // cancelled; false plays it once.
        vibrator.vibrate(pattern, isRepeat ? 1 : -1);
    }
}
