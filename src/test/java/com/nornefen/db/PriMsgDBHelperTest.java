/*
 * Checks PriMsgDBHelper's private-message tables through its singleton. Messages are stored per
 * show and other party and summed into one conversation row with an unread count, and the helper
 * marks it read and deletes it with its messages. Notice rows are stored by type and their counts
 * are read, raised and reset. Both tables are emptied before each test, so counts start from zero.
 */
package com.nornefen.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nornefen.struct.PriMsgHomeListItem;
import com.nornefen.struct.PriMsgListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PriMsgDBHelperTest {

	@Before
	public void emptyTables() {
		// The singleton's tables persist between tests, so each test starts from empty tables.
		PriMsgDBHelper.getInstance().deleteAll();
	}

	private static PriMsgListItem msg(String id, String from, String to, long type, String info, long time) {
		PriMsgListItem m = new PriMsgListItem();
		m.setPriMsgID(id);
		// Every message uses show 7, so all of them belong to conversations in the same show.
		m.setShowID("7");
		m.setFromID(from);
		m.setToID(to);
		m.setMsgType(type);
		m.setMsgInfo(info);
		m.setMsgData(time);
		m.setShowUrl("http://image.cdn.example/app-image/7.jpg");
		return m;
	}

	@Test
	public void receivedMessagesMakeOneConversationWithUnreadCount() {
		PriMsgDBHelper helper = PriMsgDBHelper.getInstance();
		// Two messages from user 20 to user 10 make one conversation keyed by show 7 and user 20,
		// with an unread count of 2.
		helper.addPriMsgItem(Arrays.asList(msg("1", "20", "10", 0, "你好", 1000), msg("2", "20", "10", 1, "http://x/1.jpg", 2000)));
		PriMsgHomeListItem home = helper.getPrimsgHomeItem("7", "20");
		assertEquals("2", home.getTipNum());
		// The last message has type 1, and the conversation shows <图片> as its text instead of the
		// message's URL.
		assertEquals("<图片>", home.getMsgInfo());
		assertEquals(2, helper.getUnTipNum());

		// 自己回复：会话里按时间排在后面，已读后未读数清零
		helper.addPriMsgItem(msg("3", "10", "20", 0, "在", 3000));
		List<PriMsgListItem> talk = helper.getPriMsgItem("7", "20");
		assertEquals(3, talk.size());
		assertEquals("在", talk.get(2).getMsgInfo());
		// Setting the conversation's count to 0 brings the total unread count to 0.
		helper.UpdatePrimsgHome("7", "20", 0, "");
		assertEquals(0, helper.getUnTipNum());

		// Deleting the conversation row also removes its messages.
		helper.delPriMsgHomeItem(home);
		assertNull(helper.getPrimsgHomeItem("7", "20"));
		assertEquals(0, helper.getPriMsgItem("7", "20").size());
	}

	@Test
	public void noticeRowsCountByType() {
		PriMsgHomeListItem notice = new PriMsgHomeListItem();
		notice.setShowID("0");
		notice.setFOnwerID("30");
		// Type 104 marks this row as a notice, counted by type rather than by conversation.
		notice.setType(104);
		notice.setTipNum(1L);
		PriMsgDBHelper helper = PriMsgDBHelper.getInstance();
		helper.insert(notice);
		PriMsgHomeListItem row = helper.selectCountByType(104);
		// getTipNum returns a string, so the count is parsed, raised by one and written back by
		// type.
		row.setTipNum(Integer.parseInt(row.getTipNum()) + 1);
		helper.updateByType(row);
		assertEquals("2", helper.selectCountByType(104).getTipNum());
		// After updateCountByType, the total unread count is 0.
		helper.updateCountByType(104);
		assertEquals(0, helper.getUnTipNum());
		// 提醒行不算会话
		assertNull(helper.getPrimsgHomeItem("0", "30"));
	}
}
