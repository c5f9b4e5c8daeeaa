/*
 * Drives the shop screens through Robolectric, from a logged-in start to the shop tab, flash
 * sales, a product page, a shop page, favourites and buyers' reviews, checking what is shown
 * against the test server's catalogue and the user's server-side cart and favourites. shopTab
 * registers and logs in a user, opens the shop tab and waits for its six products. product builds
 * on it to open one product's page. The small helpers read the shop grid through the activity's
 * static homeAdapter and gv, and read pull-to-refresh lists with their header rows taken into
 * account. Tests that inspect the server afterwards rely on shopTab having set me.
 */
package com.nornefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nornefen.R;
import com.nornefen.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import server.State;
import server.User;

/** Jobs J20 to J22: the shop tab, flash sales, a product's page, shops and favourites, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ShopTest {

	/**
	 * Set by shopTab, which product also calls, so tests can read this user's cart and favourites
	 * on the server after acting in the app.
	 */
	private User me;

	/** The shop tab of the app started by a logged-in user, its products loaded. */
	private XiuGouHomeActivity shopTab() {
		// Registration and login come before start, so the app opens on its logged-in home and not
		// on the guide or the login screen.
		me = TestApp.register();
		TestApp.login(me);
		XiuGouActivity home = (XiuGouActivity) TestApp.start();
		// The shop tab is reached by tapping its menu entry; getCurrentActivity then returns the
		// tab's hosted activity.
		TestApp.tap(home.findViewById(R.id.xiu_menu_rlgou));
		XiuGouHomeActivity shop = (XiuGouHomeActivity) home.getCurrentActivity();
		// Loading is asynchronous, so the test waits until the grid's static adapter holds all six
		// catalogue products before any test reads it.
		TestApp.until(() -> products().size() == 6);
		return shop;
	}

	/** The products the shop tab's grid shows, in its order. */
	private static List<Long> products() {
		// Reads the static adapter directly, so the result reflects the adapter's data even for
		// cards not laid out on screen.
		List<Long> ids = new ArrayList<Long>();
		for (int i = 0; i < XiuGouHomeActivity.homeAdapter.getCount(); i++)
			ids.add(XiuGouHomeActivity.homeAdapter.getItem(i).getProductid());
		return ids;
	}

	/** The grid's card of the product, as the grid makes it. */
	private static View card(long pid) {
		// Passing a null convertView makes the adapter inflate a new card each call, so taps on it
		// go through the adapter's own listeners rather than a view on screen; the product must
		// already be in products() for indexOf to find it.
		return XiuGouHomeActivity.homeAdapter.getView(products().indexOf(pid), null, XiuGouHomeActivity.gv.getRefreshableView());
	}

	/**
	 * Opens the product's page by tapping its card, then waits until the price is filled, which
	 * marks the detail as loaded.
	 */
	private ProductDetailActivity product(long pid) {
		shopTab();
		TestApp.tap(card(pid).findViewById(R.id.xiugou_home_rl_items));
		ProductDetailActivity page = TestApp.next(ProductDetailActivity.class);
		TestApp.until(() -> text(page, R.id.tv_newprice).length() > 0);
		return page;
	}

	private static String text(Object in, int id) {
		// Accepts either a view or an activity, so the same lookup serves cards, popups, rows and
		// whole screens.
		View v = in instanceof View ? ((View) in).findViewById(id) : ((android.app.Activity) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private static ListAdapter list(android.app.Activity a, int id, int count) {
		// The pull-to-refresh wrapper holds the real ListView, whose adapter and header views the
		// wait below inspects.
		ListView list = ((PullToRefreshBase<ListView>) a.findViewById(id)).getRefreshableView();
		// ListView's adapter count includes header rows, so a list with one header and two items
		// is complete when getCount is 3; the wait also covers the adapter not being set yet.
		TestApp.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count + list.getHeaderViewsCount());
		return list.getAdapter();
	}

	private static View row(android.app.Activity a, int id, int count, int position) {
		ListView list = ((PullToRefreshBase<ListView>) a.findViewById(id)).getRefreshableView();
		// Positions are shifted past the headers, so position 0 is the first data row whatever the
		// number of headers.
		return list(a, id, count).getView(position + list.getHeaderViewsCount(), null, list);
	}

	private static String toast() {
		// Toasts here use a custom view, so the message is read from its toast_tv text rather than
		// from the toast's own text.
		return text(ShadowToast.getLatestToast().getView(), R.id.toast_tv);
	}

	/** The spec chooser's value chip. */
	private static View chip(View popup, String value) {
		// The chooser has one row per spec attribute, each holding its value chips in fl_attr; all
		// rows are searched so a value can be found without knowing its attribute.
		ViewGroup rows = popup.findViewById(R.id.ll_style_pop);
		for (int r = 0; r < rows.getChildCount(); r++) {
			ViewGroup values = rows.getChildAt(r).findViewById(R.id.fl_attr);
			for (int c = 0; c < values.getChildCount(); c++)
				if (text(values.getChildAt(c), R.id.tv_title).equals(value))
					return values.getChildAt(c).findViewById(R.id.tv_title);
		}
		// Fails the test at once when no chip carries the value, rather than tapping a missing
		// view.
		throw new AssertionError("no spec " + value);
	}

	@Test
	public void shopTabShowsDiscountedProductsFirstAndACategoryNarrowsThem() {
		XiuGouHomeActivity shop = shopTab();
		// Discounted products come first: 101, 201 and 301 precede 102, 202 and 302 in the
		// expected order.
		assertEquals(List.of(101L, 201L, 301L, 102L, 202L, 302L), products());
		assertEquals("￥63.20", text(card(101), R.id.xiugou_txt_pic));

		TestApp.tap(shop.findViewById(R.id.to_fenlei));
		// The category chooser is a popup window, so its grid is found through the latest popup's
		// content view rather than the activity.
		GridView grid = shadowOf(TestApp.app()).getLatestPopupWindow().getContentView().findViewById(R.id.gv_fenlei);
		TestApp.until(() -> grid.getAdapter().getCount() == 6);
		View clothes = grid.getAdapter().getView(2, null, grid);
		assertEquals("服饰", text(clothes, R.id.julei_name));
		TestApp.tap(clothes.findViewById(R.id.rl_julei_item));
		// Picking the category at grid position 2 narrows the grid to its two products, 101 and
		// 102.
		TestApp.until(() -> products().equals(List.of(101L, 102L)));

		// 数码's one product is discounted; 美食 then shows its own two, each once.
		for (Object[] category : new Object[][] { { 4, "数码", List.of(301L) }, { 3, "美食", List.of(201L, 202L) } }) {
			TestApp.tap(shop.findViewById(R.id.to_fenlei));
			View item = grid.getAdapter().getView((Integer) category[0], null, grid);
			assertEquals(category[1], text(item, R.id.julei_name));
			TestApp.tap(item.findViewById(R.id.rl_julei_item));
			TestApp.until(() -> products().equals(category[2]));
			// After the expected list appears, a further second of wall-clock time passes and the
			// list is checked again, so a later reload that changes or duplicates the rows still
			// fails the test.
			long settled = System.currentTimeMillis() + 1000;
			TestApp.until(() -> System.currentTimeMillis() > settled);
			assertEquals(category[2], products());
		}
	}

	/** The start of the catalogue's group buy, as the app shows it. */
	private static String time(String format, int groupbuy) {
		// Reads the group buy at the given index straight from the server's catalogue, so the
		// expected text follows whatever the catalogue holds.
		JsonObject sale = TestApp.server().state.catalogue.getAsJsonArray("groupbuys").get(groupbuy).getAsJsonObject();
		// startts is stored relative to State.TIME_BASE, so the base is added back before
		// formatting in the default locale and time zone, as the app on the same machine would.
		return new SimpleDateFormat(format).format(new Date(sale.get("startts").getAsLong() + State.TIME_BASE));
	}

	@Test
	public void flashSaleShowsItsWindowAndOpensTheProduct() {
		XiuGouHomeActivity shop = shopTab();
		TestApp.tap(shop.findViewById(R.id.xiugou_menu_rl_qiangbg));
		XiuGouQiangActivity sales = TestApp.next(XiuGouQiangActivity.class);
		// The flash-sale list holds two rows: row 0 is the sale under way, row 1 the upcoming one,
		// matching group buys 0 and 1.
		View onSale = row(sales, R.id.xiugou_qiang_listview, 2, 0), soon = row(sales, R.id.xiugou_qiang_listview, 2, 1);
		assertEquals(time("HH:mm:ss", 0), text(onSale, R.id.xiugou_qiang_item_title_time));
		assertEquals("抢购中", text(onSale, R.id.xiugou_qiang_item_title_jijiang));
		assertEquals(time("yyyy年MM月dd日", 1), text(soon, R.id.xiugou_qiang_item_title_date));
		assertEquals("即将开抢", text(soon, R.id.xiugou_qiang_item_title_jijiang));

		TestApp.tap(onSale.findViewById(R.id.xiugou_qiang_item_rlimg));
		ProductDetailActivity page = TestApp.next(ProductDetailActivity.class);
		// Opening the sale's image leads to that product's page; the wait ends once its price
		// reads 149.00.
		TestApp.until(() -> text(page, R.id.tv_newprice).equals("￥149.00"));
		assertEquals("蓝牙耳机", text(page, R.id.tv_title));
	}

	@Test
	public void choosingASpecPricesItAndAddToCartPutsItInTheServersCart() {
		ProductDetailActivity page = product(102);
		assertEquals("牛仔外套", text(page, R.id.tv_title));
		assertEquals("￥259.00", text(page, R.id.tv_newprice));
		assertEquals("选择  尺码  分类", text(page, R.id.tv_style_select));

		// Add to cart first opens the spec chooser popup instead of adding anything.
		TestApp.tap(page.findViewById(R.id.xiugou_menu_rl_jiagouwcbg));
		View popup = shadowOf(TestApp.app()).getLatestPopupWindow().getContentView();
		// Confirming with no size chosen is refused with a toast naming the missing attribute.
		TestApp.tap(popup.findViewById(R.id.tv_ok));
		assertEquals("请选择 尺码 ", toast());
		TestApp.tap(chip(popup, "L"));
		// Choosing L is refused for lack of stock, so the next chip tapped is XL.
		assertEquals("此规格的商品库存不足", toast());
		TestApp.tap(chip(popup, "XL"));
		// Choosing XL reprices the popup from 259.00 to 269.00.
		assertEquals("￥269.00", text(popup, R.id.tv_newprice));
		TestApp.tap(popup.findViewById(R.id.tv_ok));
		TestApp.until(() -> !me.cart.isEmpty());
		JsonObject line = me.cart.get(0);
		// The server records the XL variant as SKU 1022 with a count of 1, so the cart line is
		// checked on the server rather than on screen.
		assertEquals(1022, line.get("skuid").getAsLong());
		assertEquals(1, line.get("cnt").getAsInt());
		// The page's own price also shows the chosen variant's price after the popup confirms.
		assertEquals("￥269.00", text(page, R.id.tv_newprice));
	}

	@Test
	public void aFavouriteProductShowsInCollectUntilRemoved() {
		ProductDetailActivity page = product(201);
		// The favourite count is waited for because the server call is asynchronous; the server's
		// list is then checked to hold exactly one entry.
		TestApp.tap(page.findViewById(R.id.v_favorite));
		TestApp.until(() -> text(page, R.id.tv_favorite_cnt).equals("1"));
		assertEquals(1, me.favorites.size());

		// The favourites screen is reached through the page's menu, which must be opened before
		// its entries can be tapped.
		TestApp.tap(page.findViewById(R.id.xiugou_menu_rl_menu));
		TestApp.tap(page.findViewById(R.id.xiugou_menu_rl_cang));
		CollectActivity favourites = TestApp.next(CollectActivity.class);
		assertEquals("双人火锅套餐券", text(row(favourites, R.id.listView, 1, 0), R.id.tv_title));

		// Deletion needs edit mode, select-all, delete and then the confirmation dialog's positive
		// button, in that order.
		TestApp.tap(favourites.findViewById(R.id.tv_edit));
		TestApp.tap(favourites.findViewById(R.id.v_checkall));
		TestApp.tap(favourites.findViewById(R.id.tv_delete));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.until(() -> me.favorites.isEmpty());
		// Once the server list is empty, the screen shows its ll_data_loading view.
		TestApp.until(() -> favourites.findViewById(R.id.ll_data_loading).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aShopsPageListsItsProductsAndAFavouriteShowsInCollectShops() {
		ProductDetailActivity page = product(102);
		// This product's shop link opens the shop page of the product's shop.
		TestApp.tap(page.findViewById(R.id.tv_jdgg));
		ShopsActivity shop = TestApp.next(ShopsActivity.class);
		// The shop's list has one row, the product 102 opened earlier.
		assertEquals("牛仔外套", text(row(shop, R.id.lv_shops, 1, 0), R.id.tv_goods_name));
		// An activity-wide lookup returns the first view with that id in the hierarchy, which is a
		// different product from the list row above.
		assertEquals("纯棉圆领T恤", text(shop, R.id.tv_goods_name));
		assertEquals("秀购服饰", text(shop, R.id.tv_shops_name));

		TestApp.tap(shop.findViewById(R.id.v_favorite));
		// favoriteShops is keyed by shop id, here 1, and is filled by the server when the
		// favourite request arrives.
		TestApp.until(() -> me.favoriteShops.containsKey(1L));
		assertEquals("1", text(shop, R.id.tv_favorite_cnt));
		// The menu used is the product page's, still alive under the shop page, and its
		// xiugou_menu_rl_qiang entry opens the favourite shops list.
		TestApp.tap(page.findViewById(R.id.xiugou_menu_rl_menu));
		TestApp.tap(page.findViewById(R.id.xiugou_menu_rl_qiang));
		CollectShopsActivity shops = TestApp.next(CollectShopsActivity.class);
		assertEquals("秀购服饰", text(row(shops, R.id.lv_shops_collect, 1, 0), R.id.tv_shop_name));
	}

	@Test
	public void buyersReviewsOfAProductShowInFriendShow() {
		// The review is written straight into the server's shows before the app starts, so the
		// shop tab's first load already counts this buyer.
		User buyer = TestApp.register();
		buyer.nickname = "小红";
		JsonObject review = new JsonObject();
		review.addProperty("id", 1);
		review.addProperty("userid", buyer.id);
		review.addProperty("type", 1);
		review.addProperty("goodsid", 101);
		review.addProperty("orderid", 7);
		review.addProperty("star", 4);
		review.addProperty("ispublic", 1);
		review.addProperty("img", "http://image.cdn.example/catalogue/p101.png");
		review.addProperty("subimgs", "");
		review.addProperty("description", "很好穿");
		// State.now() stamps the review with the server's current time.
		review.addProperty("pubtimestamp", State.now());
		TestApp.server().state.shows.put(1L, review);
		shopTab();
		View card = card(101);
		// The card for product 101 counts one friend who bought it, the buyer registered above.
		assertEquals("1位朋友", text(card, R.id.xiugou_txt_goumaitype));

		TestApp.tap(card.findViewById(R.id.xiugou_txt_goumaitype));
		FriendShowActivity buyers = TestApp.next(FriendShowActivity.class);
		View row = row(buyers, R.id.listView, 1, 0);
		assertEquals("小红", text(row, R.id.tv_nickname));
		// The buyer's row shows one purchase, and the screen shows the review's star rating of 4
		// as 4.0分.
		assertEquals("1", text(row, R.id.tv_buytimes));
		assertEquals("4.0分", text(buyers, R.id.tv_friends));

		TestApp.tap(row.findViewById(R.id.tv_detail_enabled));
		FriendShowDetailActivity shows = TestApp.next(FriendShowDetailActivity.class);
		View show = row(shows, R.id.listView, 1, 0);
		assertEquals("很好穿", text(show, R.id.tv_content));
		TestApp.tap(show.findViewById(R.id.ll_content));
		// Tapping the review's content only queues a start of HomeItemActivity; the test checks
		// the queued intent's target without running it.
		assertEquals(HomeItemActivity.class.getName(), shadowOf(TestApp.app()).peekNextStartedActivity().getComponent().getClassName());
	}
}
