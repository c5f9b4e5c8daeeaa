package com.nornefen.view.andtinder.model;

import com.nornefen.struct.AddBookListItem;
import com.nornefen.struct.HomeListItem;

import java.util.List;

/**
 * One card of the found stack. tag tells the kind: 1 达人, 2 热图, 3 附近, 4 老朋友. A show card holds
 * item, an old-friends card holds oldFriends. sx and sy keep the card's scale when it is swiped
 * away, so that CardContainer.feihui can bring it back as it left. equals and hashCode stay those
 * of Object: the adapter finds and ids cards by identity.
 */
public class CardModel {
	private int tag;
	private String id;
	private HomeListItem item;
	private List<AddBookListItem> oldFriends;
	private float sx = 1f;
	private float sy = 1f;

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public void setId(String id) {
		this.id = id;
	}

	public HomeListItem getItem() {
		return item;
	}

	public void setItem(HomeListItem item) {
		this.item = item;
	}

	public List<AddBookListItem> getOldFriends() {
		return oldFriends;
	}

	public void setOldFriends(List<AddBookListItem> oldFriends) {
		this.oldFriends = oldFriends;
	}

	public float getSx() {
		return sx;
	}

	public void setSx(float sx) {
		this.sx = sx;
	}

	public float getSy() {
		return sy;
	}

	public void setSy(float sy) {
		this.sy = sy;
	}
}
