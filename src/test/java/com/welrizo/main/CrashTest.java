/*
 * Checks the app's crash handler, AppExcepiton's instance, on a real thread. It must write the
 * exception to today's log, prune the cache and backup log folders to 60 files, and ask to exit
 * with status 10. crash() installs a SecurityManager that records the exit status and refuses it,
 * so the JVM keeps running. It puts the previous manager back afterwards. The test seeds 61 old
 * logs with rising modification times so that the oldest ones can be traced.
 */
package com.welrizo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.welrizo.AppTestCase;
import com.welrizo.account.Steps;
import com.welrizo.business.exception.AppExcepiton;
import com.welrizo.comm.uitl.PathUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

/** An uncaught exception is written to today's log file; the newest 60 logs are kept. */
public class CrashTest extends AppTestCase {

	/**
	 * Crashes a thread with the crash handler HMApp.onCreate set up (AppTestCase puts a harmless
	 * one in its place for the JVM); the handler's exit is refused so that the test goes on.
	 */
	private static int crash(RuntimeException e) throws Exception {
		// Stays -1 when the handler never asks to exit.
		final int[] exit = { -1 };
		SecurityManager before = System.getSecurityManager();
		// checkPermission allows everything, which also lets the finally block put the old manager
		// back. checkExit keeps the status and throws, which cancels the exit.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit " + status);
			}
		});
		try {
			Thread t = new Thread(() -> {
				throw e;
			});
			// The handler is set on this thread alone, so no other thread's crash reaches it.
			t.setUncaughtExceptionHandler(AppExcepiton.getInstance());
			t.start();
			// join returns only after the handler, which runs on the crashed thread, has finished,
			// so the log and the exit status are ready to check.
			t.join();
		} finally {
			System.setSecurityManager(before);
		}
		return exit[0];
	}

	@Test
	public void crashIsLoggedAndOldLogsPruned() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Steps.startApp();
		File log = new File(PathUtil.FILE_PATH_CACHELOG);
		// Deleting today's log first means that the file read after the crash exists because of
		// this crash.
		log.delete();
		File dir = new File(PathUtil.CACHELOG), backup = new File(PathUtil.CACHEBACKUP);
		dir.mkdirs();
		backup.mkdirs();
		// This is 100 days back, in milliseconds. The 100L keeps the product in long, because
		// 8,640,000,000 does not fit in an int.
		long old = System.currentTimeMillis() - 100L * 24 * 3600 * 1000;
		File[] olds = new File[61];
		for (int i = 0; i < olds.length; i++) {
			// The first 40 files go to the log folder and the other 21 to the backup folder. Names
			// use 1 + i / 28 and 1 + i % 28, so i = 28 gives 2 and 1, and no two of the 61 names
			// repeat.
			olds[i] = new File(i < 40 ? dir : backup, "2020-" + (1 + i / 28) + "-" + (1 + i % 28) + ".log");
			Files.write(olds[i].toPath(), "old".getBytes(StandardCharsets.UTF_8));
			// Each file is one minute newer than the one before, so olds[0] and olds[1] are the
			// two oldest of the 62 files counted below.
			olds[i].setLastModified(old + i * 60000L);
		}

		assertEquals(10, crash(new IllegalStateException("撑不住了")));
		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains("[撑不住了]"));
		assertTrue(text.contains("java.lang.IllegalStateException"));
		// 62 logs: the two oldest go
		assertFalse(olds[0].exists() || olds[1].exists());
		assertTrue(olds[2].exists() && log.exists());
		assertEquals(60, dir.list().length + backup.list().length);
	}
}
