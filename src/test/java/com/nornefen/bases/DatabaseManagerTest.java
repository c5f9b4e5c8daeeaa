/*
 * Checks that DatabaseManager shares one connection across nested opens and closes it only when
 * the last user closes. It first waits for the background write that database creation starts,
 * then counts opens on a private instance built by reflection, because threads started with the
 * app also open and close the singleton.
 */
package com.nornefen.bases;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

	@Test
	public void nestedUsersShareOneConnectionUntilTheLastCloses() throws Exception {
		// 建库时 KKeyeDBHelper.onCreate 在后台写默认配置，等它写完
		DatabaseManager.getInstance().openDatabase();
		// Opening and closing the singleton makes sure the database exists, so its creation work
		// has been queued.
		DatabaseManager.getInstance().closeDatabase();
		final CountDownLatch idle = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks one at a time in order, so once this runnable has run, every
		// task queued before it, including the creation write, has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
				idle.countDown();
			}
		});
		// Fails instead of waiting forever if the queue does not drain within ten seconds.
		assertTrue(idle.await(10, TimeUnit.SECONDS));

		// 应用启动时起的线程（如同步备注名）随时也会开关单例的连接，这里数的是一个只给本测试用的实例
		DatabaseManager manager = ReflectionHelpers.callConstructor(DatabaseManager.class);
		SQLiteDatabase outer = manager.openDatabase();
		SQLiteDatabase inner = manager.openReadDatabase();
		// A read open inside a write open returns the same connection.
		assertSame(outer, inner);
		manager.closeDatabase();
		// The first close only lowers the count, so the connection stays open for the outer user.
		assertTrue(outer.isOpen());
		manager.closeDatabase();
		// The second close matches the last open and closes the connection.
		assertFalse(outer.isOpen());
		// After a full close, a new open must hand out an open connection.
		assertTrue(manager.openDatabase().isOpen());
		manager.closeDatabase();
	}
}
