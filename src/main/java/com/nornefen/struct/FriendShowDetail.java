/*
 * Pairs a total count with one page of show rows. The count is set separately and need not match
 * the size of showlist, which starts null.
 */
package com.nornefen.struct;

import java.util.List;

public class FriendShowDetail {

	
	private long total_count;
	private List<FriendShowDetailItem> showlist;
	public long getTotal_count() {
		return total_count;
	}

	public void setTotal_count(long total_count) {
		this.total_count = total_count;
	}

	public List<FriendShowDetailItem> getShowlist() {
		return showlist;
	}

	public void setShowlist(List<FriendShowDetailItem> showlist) {
		this.showlist = showlist;
	}

	
}
