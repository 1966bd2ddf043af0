/*
 * Provides a per-installation identifier: a random UUID written to a file in the app's files
 * directory on first use and read back afterwards. The value is cached in a static field, so later
 * calls skip the file. Also picks a cache directory, preferring external storage when it is
 * mounted.
 */
package com.bratetor.zhongyujiaoyu.chat;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationId {
	private static String cachedId = null;
	private static final String FILE_NAME = "INSTALLATION";

	public synchronized static String getInstallationId(Context context) {
		if (cachedId == null) {
			File installFile = new File(context.getFilesDir(), FILE_NAME);
			try {
				// The file outlives app restarts but not uninstalling or clearing app data, so the
				// id changes only then.
				if (!installFile.exists()) {
					writeNewId(installFile);
				}
				cachedId = readId(installFile);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return cachedId;
	}

	private static String readId(File file) throws IOException {
		RandomAccessFile f = new RandomAccessFile(file, "r");
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	private static void writeNewId(File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		String id = UUID.randomUUID().toString();
		out.write(id.getBytes());
		out.close();
	}

	/**
	 * 获取缓存目录
	 */
	public static File getCacheDir(Context context) {
		File cacheDir = null;
		if (DeviceUtil.isExternalStorageMounted()) {
			cacheDir = context.getExternalCacheDir();// sdcard
		} else {
			cacheDir = context.getCacheDir();
		}
		return cacheDir;
	}
	
}
