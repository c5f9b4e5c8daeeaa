/*
 * Callback with three Message overloads, for one chat message, a list of them or a MessageList
 * batch.
 */
package com.nornefen.im;

import com.nornefen.struct.MessageList;
import com.nornefen.struct.PriMsgListItem;

import java.util.List;

public interface MessageListener {
    public void Message(PriMsgListItem msg);

    public void Message(List<PriMsgListItem> msg);

    public void Message(MessageList msg);
}
