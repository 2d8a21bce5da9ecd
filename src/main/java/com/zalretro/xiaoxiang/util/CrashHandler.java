/*
 * Records uncaught exceptions. The stack trace goes to a timestamped file under the application's
 * log path. Then the application's onKillProcess runs, and the handler that was the default before
 * is called. instance creates the handler once and installs it on creation.
 */
package com.zalretro.xiaoxiang.util;

import com.zalretro.xiaoxiang.app.XXApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Uncaught exceptions: writes the stack trace to the app's log path, tells the analytics, then
 * hands on to the system's handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler INSTANCE;
	private final XXApplication mApplication;
	private final Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler(XXApplication application) {
		mApplication = application;
		// Taken before replacing it, so the earlier handler can still be chained to.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public static synchronized CrashHandler instance(XXApplication application) {
		if (INSTANCE == null)
			INSTANCE = new CrashHandler(application);
		return INSTANCE;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String path = mApplication.getLogPath();
		if (path != null) {
			File dir = new File(path);
			dir.mkdirs();
			// Write failures are only printed, so the later steps still run.
			try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log")))) {
				ex.printStackTrace(writer);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mApplication.onKillProcess();
		if (mDefaultHandler != null)
			mDefaultHandler.uncaughtException(thread, ex);
	}
}
