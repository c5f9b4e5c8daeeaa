package com.nornefen.struct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The equality rules that lists of struct items are merged and searched by. */
public class StructEqualityTest {

	private static ShoppingCartItem cartItem(long cartid, int cnt) {
		ShoppingCartItem item = new ShoppingCartItem();
		item.setCartid(cartid);
		item.setCnt(cnt);
		return item;
	}

	@Test
	public void cartItemFromServerFindsItsLocalCopyByCartid() {
		// CartAdapter.addServerListData merges the server list into the stored one by indexOf.
		List<ShoppingCartItem> local = new ArrayList<ShoppingCartItem>();
		local.add(cartItem(7, 1));
		local.add(cartItem(9, 2));
		assertEquals(1, local.indexOf(cartItem(9, 5)));
		assertEquals(-1, local.indexOf(cartItem(8, 2)));
	}

	@Test
	public void usersMatchByIdOnly() {
		// HomeItemActivity adds and removes the own like by a fresh item that carries only id and pic.
		List<ContentUserItem> likers = new ArrayList<ContentUserItem>();
		ContentUserItem cached = new ContentUserItem();
		cached.setId(42);
		cached.setNickname("a");
		likers.add(cached);
		ContentUserItem me = new ContentUserItem();
		me.setId(42);
		me.setPic("p.jpg");
		assertTrue(likers.contains(me));
		me.setId(43);
		assertFalse(likers.contains(me));
		// PraisedAdapter.Update replaces the row of the same user.
		List<ParisedUser> rows = new ArrayList<ParisedUser>();
		ParisedUser row = new ParisedUser();
		row.id = 5;
		rows.add(row);
		ParisedUser changed = new ParisedUser();
		changed.id = 5;
		changed.isfollowed = 1;
		assertEquals(0, rows.indexOf(changed));
	}

	@Test
	public void addressEqualityDecidesRepricing() {
		// ConfirmOrderActivity.afterSelectAddress re-prices only for a different address in the same country.
		Address a = new Address();
		a.setAdressid(3);
		a.setRegionid(30);
		a.setMobile("1");
		Address b = new Address();
		b.setAdressid(3);
		b.setRegionid(30);
		b.setMobile("2");
		assertTrue(a.equals(b));
		b.setRegionid(31);
		assertFalse(a.equals(b));
	}

	@Test
	public void imageFolderFoundAgainByDir() {
		// PushSunCameraActivity counts images per folder through indexOf(new ImageFolder(dir)).
		List<ImageFolder> folders = new ArrayList<ImageFolder>();
		ImageFolder all = new ImageFolder();
		all.setDir("所有图片");
		folders.add(all);
		folders.add(new ImageFolder("/sdcard/DCIM/Camera"));
		assertEquals(1, folders.indexOf(new ImageFolder("/sdcard/DCIM/Camera")));
		assertEquals("Camera", folders.get(1).getName());
		assertEquals("所有图片", all.getName());
	}
}
