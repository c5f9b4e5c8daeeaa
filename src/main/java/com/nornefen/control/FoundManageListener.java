/*
 * Callbacks through which FoundManage delivers each feed and the friend list; any of them may
 * receive null after a failed request.
 */
package com.nornefen.control;

import com.nornefen.struct.AddBookListItem;
import com.nornefen.struct.HomeListItem;

import java.util.List;

public interface FoundManageListener {

	public void TalentShow(List<HomeListItem> data);
	
	public void HotShow(List<HomeListItem> data);
	
	public void  NearbyShow(List<HomeListItem> data);

	public void  FriendList(List<AddBookListItem> data);

}
