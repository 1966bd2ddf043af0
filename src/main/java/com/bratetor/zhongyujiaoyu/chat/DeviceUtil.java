package com.bratetor.zhongyujiaoyu.chat;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class DeviceUtil {

    private static String TAG = "DevicesUtil";

    public static boolean hasCamera(Context context) {
        final String CAMERA_FEATURE = "android.hardware.camera";
        if (context.getPackageManager().hasSystemFeature(CAMERA_FEATURE)) {
            Log.d(TAG, "this device has a camera!!!!!");
            return true;
        } else {
            Log.d(TAG, "no camera on this device!!!!!");
            return false;
        }
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null ? connectivityManager.getActiveNetworkInfo().isAvailable() : false;
    }

    public static File createImageFile() {
        String time = String.format("%d", System.currentTimeMillis() / 1000);
        String imagePath = time + ".jpg";
        File imageFile = null;
        if (DeviceUtil.isExternalStorageMounted()) {
            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File dir = new File(file.getAbsolutePath(), "fhPictures");
            Log.d(TAG, dir.getAbsolutePath());

            dir.mkdirs();
            if (dir.mkdir() || dir.isDirectory()) {
                Log.d(TAG, "fileDir.mkdir");
                imageFile = new File(dir, imagePath);
                try {
                    imageFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Log.d(TAG, imageFile == null ? "image == null" : "image != null");
        }
        return imageFile;
    }

    //检测sd卡上的外部存储是否已挂载（可读写）
    public static boolean isExternalStorageMounted() {
        boolean mExternalStorageWriteable = false;
        String state = Environment.getExternalStorageState();
        /*if its returns MEDIA_MOUNTED state means that the external memory is both readable and writable*/
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageWriteable = true;
        } else {
            mExternalStorageWriteable = false;
        }
        return mExternalStorageWriteable;
    }

    //检测sd卡上的外部存储是否可读
    public static boolean isExternalStorageReadable() {
        boolean mExternalStorageAvailable = false;
        String state = Environment.getExternalStorageState();
        /*MEDIA_MOUNTED or MEDIA_MOUNTED_READ_ONLY means that the external memory is at least readable*/
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can read the media
            mExternalStorageAvailable = true;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
            mExternalStorageAvailable = false;
        }
        return mExternalStorageAvailable;
    }
}
