/*
 * Downloads an APK from the URL in the apkUrl extra into the app's cache directory, shows progress
 * in an ongoing notification, and launches the package installer when done. onHandleIntent sets
 * the save path, URL and notification, posts the initial 0% state, then runs downloadTask on a
 * separate thread and joins it. The download thread only changes the shared notificationBuilder
 * and sends message 1 to handler, which reposts the builder under one fixed id, so every update
 * replaces the same notification. On completion or error the notification is made dismissible;
 * only completion calls installApk.
 */
package com.bratetor.zhongyujiaoyu.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.chat.InstallationId;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * @ClassName DownLoadService
 * @Description 运行在IntentService里面的异步任务Task,当执行完后会自动停止
 */
public class DownLoadService extends IntentService {
    public static final String EXTRA_APK_URL = "apkUrl";
    private static final String TAG = "DownLoadService";
    private String savePath;
    private String downloadUrl;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private Boolean stopped = false;
    private Thread downloadThread = null;
    private int progress = 0;
    /**
     * Last percentage that triggered a notification update, so the loop does not repost the same
     * multiple of 5 for every 1 KB buffer.
     */
    private int lastProgress = 0;
    private int notificationId = 19172439;

    public DownLoadService() {
        super("");
    }

    public DownLoadService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Every run writes to the same file name, so a new download overwrites the previous APK.
        savePath = InstallationId.getCacheDir(this).getPath() + "/whitePigeonDoctor.apk";
        downloadUrl = intent.getStringExtra(EXTRA_APK_URL);
        notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        initNotification();
        updateNotification();
        startDownloadThread();
    }

    /**
     * 线程任务
     */
    private Runnable downloadTask = new Runnable() {
        @Override
        public void run() {
            try {
                URL url = new URL(downloadUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                //不接受压缩，使Content-Length为源文件长度
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.connect();
                int fileLength = conn.getContentLength();
                Log.e(TAG, "总字节数:" + fileLength);
                InputStream fin = conn.getInputStream();
                File file = new File(savePath);
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int total = 0;
                while (true) {
                    int count = fin.read(buffer);
                    total += count;
                    // Percentage of bytes read so far: for example 512000 of 1024000 bytes gives
                    // 50. The float cast avoids integer division, which would stay 0 until the
                    // end.
                    progress = (int) (((float) total / fileLength) * 100);
                    // The notification is refreshed only at multiples of 5 not yet shown: readings
                    // of 49 and 51 are skipped, and 50 posts once however many buffers land on it.
                    if ((progress % 5 == 0) && (progress != lastProgress)) {
                        lastProgress = progress;
                        notificationBuilder.setProgress(100, progress, false);
                        handler.sendEmptyMessage(1);
                    }
                    // read returns -1 at end of stream, so this branch marks the download
                    // complete, posts the final state and starts installation; the -1 count never
                    // reaches write below.
                    if (count == -1) {//下载完
                        notificationBuilder.setContentText(getString(R.string.downed)).setProgress(0, 0, false)
                                .setOngoing(false)
                                .setAutoCancel(true);
                        handler.sendEmptyMessage(1);
                        installApk();
                        break;
                    }
                    fos.write(buffer, 0, count);
                    if (stopped) {
                        break;
                    }
                }
                fin.close();
                fos.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // A bad URL or an I/O failure ends in a dismissible error notification, and
                // installApk is not called.
                notificationBuilder.setContentText(getString(R.string.http_error)).setProgress(0, 0, false)
                        .setOngoing(false)
                        .setAutoCancel(true);
                handler.sendEmptyMessage(1);
            } catch (IOException e) {
                e.printStackTrace();
                notificationBuilder.setContentText(getString(R.string.http_error)).setProgress(0, 0, false)
                        .setOngoing(false)
                        .setAutoCancel(true);
                handler.sendEmptyMessage(1);
            }
        }
    };

    /**
     * The Handler is bound to the looper of the thread that constructs the service, so updates
     * sent from the download thread are posted from there; message 1 is the only code it acts on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    updateNotification();
                    break;
            }
        }
    };

    private void startDownloadThread() {
        downloadThread = new Thread(downloadTask);
        downloadThread.start();
        try {
            downloadThread.join();// 下载完才返回，IntentService 不会在下载中途停掉
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description 下载完成后自动安装apk
     */
    private void installApk() {
        File apkFile = new File(savePath);
        // Installation is skipped without any notice if the APK file is absent.
        if (!apkFile.exists()) {
            return;
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because the activity is started from a service context, not from
            // an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            // FLAG_CANCEL_CURRENT discards any earlier pending intent with request code 0 before
            // this one is created; the builder carries it only into notifications built after this
            // point.
            notificationBuilder.setContentIntent(pendingIntent);
            startActivity(intent);
            stopSelf();// 停掉服务自身
        }
    }

    private void initNotification() {
        notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.downing));
        // A determinate bar out of 100 starting at 0, marked ongoing so it cannot be swiped away
        // until the completion or error branch clears that flag.
        notificationBuilder.setProgress(100, 0, false);
        notificationBuilder.setOngoing(true);
    }


    private void updateNotification() {
        // Rebuilds from the shared builder each time, so the notification shows whatever the
        // download thread set last.
        notificationManager.notify(notificationId, notificationBuilder.build());
    }
}
