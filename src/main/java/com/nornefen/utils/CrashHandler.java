/*
 * getInstance keeps one handler; init must run first, because it saves the previous default
 * handler and installs this one. On an uncaught exception the stack trace is written as UTF-8 to a
 * new file in the crash directory, named from KKeyeKeyConfig.BUGCRASH and the current
 * milliseconds.
 */
package com.nornefen.utils;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * 未捕获异常写入 ImageUtil.getCarshDir() 下的日志文件（AddressBookTool.uploadcrash 上传），再交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;

	private Thread.UncaughtExceptionHandler defaultHandler;

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			PrintStream out = new PrintStream(new FileOutputStream(ImageUtil.getCarshDir()
					+ KKeyeKeyConfig.BUGCRASH + System.currentTimeMillis() + ".log"), false, "UTF-8");
			ex.printStackTrace(out);
			out.close();
		} catch (Exception e) {
			LogDebugUtil.e("CrashHandler", e.getMessage());
		}
		// Passing the exception on afterwards keeps the system's normal crash handling even when
		// writing the log failed.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
