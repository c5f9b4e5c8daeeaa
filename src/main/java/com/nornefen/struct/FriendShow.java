/*
 * Groups a total star value with per-friend rows and a list of remaining friend ids. Both lists
 * start null until set, and the setters keep the caller's references.
 */
package com.nornefen.struct;

import java.util.List;

public class FriendShow {

	private double totalstar;
	private List<FriendShowItem> friendlist;
	private List<Long> restfids;

	public List<Long> getRestfids() {
		return restfids;
	}

	public void setRestfids(List<Long> restfids) {
		this.restfids = restfids;
	}

	public double getTotalstar() {
		return totalstar;
	}

	public void setTotalstar(double totalstar) {
		this.totalstar = totalstar;
	}

	public List<FriendShowItem> getFriendlist() {
		return friendlist;
	}

	public void setFriendlist(List<FriendShowItem> friendlist) {
		this.friendlist = friendlist;
	}
}
