/*
 * Checks that PriMsgHomeAdapter keeps one row per conversation, newest first, when a database
 * reload, a pushed message and a second reload are mixed. Conversations are built with a show id,
 * the other party's id and a message time. The same adapter instance receives all three updates in
 * order, and getItem is also checked with a position before the first row.
 */
package com.nornefen.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.nornefen.struct.PriMsgHomeListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PriMsgHomeAdapterTest {

	private static PriMsgHomeListItem conversation(String showid, String fid, long time) {
		PriMsgHomeListItem item = new PriMsgHomeListItem();
		item.setShowID(showid);
		item.setFOnwerID(fid);
		item.setMsgData(time);
		return item;
	}

	@Test
	public void reloadsAndPushesKeepOneRowPerConversationNewestFirst() {
		PriMsgHomeAdapter adapter = new PriMsgHomeAdapter(Robolectric.buildActivity(Activity.class).get());
		// The first reload has shows 8 and 7 at times 200 and 100.
		adapter.AddListData(Arrays.asList(conversation("8", "12", 200), conversation("7", "11", 100)), 0);
		// A pushed message opens show 9 at time 300, above the two loaded rows.
		adapter.Adddata(conversation("9", "13", 300));
		// The next reload from the database has a newer message in show 7.
		adapter.AddListData(Arrays.asList(conversation("7", "11", 400), conversation("9", "13", 300),
				conversation("8", "12", 200)), 0);

		// The second reload repeats all three shows, with show 7 now at 400, and must replace rows
		// rather than add them: three rows remain, ordered 400, 300, 200.
		assertEquals(3, adapter.getCount());
		assertEquals("7", ((PriMsgHomeListItem) adapter.getItem(0)).getShowID());
		assertEquals(400, ((PriMsgHomeListItem) adapter.getItem(0)).getMsgData());
		assertEquals("8", ((PriMsgHomeListItem) adapter.getItem(2)).getShowID());
		// PriMsgActivity asks for position - 1 because of the list's header row.
		assertNull(adapter.getItem(-1));
	}
}
