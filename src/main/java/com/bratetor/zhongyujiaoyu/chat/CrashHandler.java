/*
 * Installs itself as the process-wide default uncaught-exception handler on construction. On a
 * crash it gathers the stack trace and its causes into one string, logs it, writes it to a
 * timestamped file in the app's log directory, then ends the process.
 */
package com.bratetor.zhongyujiaoyu.chat;

import android.util.Log;

import com.bratetor.zhongyujiaoyu.constant.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 异常捕捉类
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler{
	private static final String LOG_DIR = "log";
	
	public CrashHandler(){
		Thread.setDefaultUncaughtExceptionHandler(this);// 为UncaughtException设置默认处理器
	}
	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		e.printStackTrace();
		StringBuffer sb = new StringBuffer();
		StringWriter stringWriter = new StringWriter();
		PrintWriter writer = new PrintWriter(stringWriter);
		e.printStackTrace(writer);
		Throwable cause = e.getCause();
		// Appends each cause's own trace after the top-level one, walking getCause until it
		// returns null.
		while(cause != null){
			cause.printStackTrace(writer);
			cause = cause.getCause();
		}
		writer.close();
		String result = stringWriter.toString();
		sb.append(result);
		Log.d("CrashHandler:", sb.toString());
		save(sb.toString());
		
		// Exits right after saving, without passing the exception on to any earlier default
		// handler.
		System.exit(0);
	}
	
	private void save(String logInfo){
        //Try to create the files folder if it doesn't exist
        File dirFile = new File(AppConfig.appContext.getFilesDir(), LOG_DIR);
        if(!dirFile.exists()) {
        	dirFile.mkdirs();
        }

        //Create file name based on timestamp
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd_HHmmss");
        Date curDate = new Date(System.currentTimeMillis());

        // Names have one-second resolution; a second crash within the same second overwrites the
        // earlier file.
        String fileName = formatter.format(curDate) + ".txt";
        File logFile = new File(dirFile, fileName);


        //Flush data to logFile
        try {
			logFile.createNewFile();
	        OutputStream logStream = new FileOutputStream(logFile);
	        logStream.write(logInfo.getBytes());
	        logStream.flush();
	        logStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
