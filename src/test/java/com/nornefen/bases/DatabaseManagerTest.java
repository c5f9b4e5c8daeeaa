package com.nornefen.bases;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

	@Test
	public void nestedUsersShareOneConnectionUntilTheLastCloses() throws Exception {
		// 建库时 KKeyeDBHelper.onCreate 在后台写默认配置，等它写完
		DatabaseManager.getInstance().openDatabase();
		DatabaseManager.getInstance().closeDatabase();
		final CountDownLatch idle = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
				idle.countDown();
			}
		});
		assertTrue(idle.await(10, TimeUnit.SECONDS));

		SQLiteDatabase outer = DatabaseManager.getInstance().openDatabase();
		SQLiteDatabase inner = DatabaseManager.getInstance().openReadDatabase();
		assertSame(outer, inner);
		DatabaseManager.getInstance().closeDatabase();
		assertTrue(outer.isOpen());
		DatabaseManager.getInstance().closeDatabase();
		assertFalse(outer.isOpen());
		assertTrue(DatabaseManager.getInstance().openDatabase().isOpen());
		DatabaseManager.getInstance().closeDatabase();
	}
}
