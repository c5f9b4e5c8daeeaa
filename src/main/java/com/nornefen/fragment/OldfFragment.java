/*
 * Shows old friends as cards tagged 4, each card holding as many friends as fit its height.
 * initData sizes the cards from the screen, computes num (the friends per card) and then loads.
 * Each loadMoreData call makes a fresh listener and FoundManage, and FriendList slices the reply
 * into cards of num friends and hands them to the adapter. The host activity must be a
 * FoundNewActivity, which supplies the title count and the back callback.
 */
package com.nornefen.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nornefen.R;
import com.nornefen.activity.FoundNewActivity;
import com.nornefen.activity.PackageConfig;
import com.nornefen.adapter.XiuaOldfAdapter;
import com.nornefen.control.FoundManage;
import com.nornefen.control.FoundManageListener;
import com.nornefen.struct.AddBookListItem;
import com.nornefen.struct.HomeListItem;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.Utils;
import com.nornefen.view.andtinder.model.CardModel;
import com.nornefen.view.andtinder.view.CardContainer;

import java.util.ArrayList;
import java.util.List;

public class OldfFragment extends BaseFragment {
	private List<AddBookListItem> oldFriends = new ArrayList<AddBookListItem>();;
	private CardContainer mCardContainer;
	private XiuaOldfAdapter adapter;
	private LinearLayout ll_backim_tagim;
	private int from = 0;
	private int to = 0;
	private int num = 0;
	private int tag = 4;
	public ImageView iv_back;
	private boolean isFrist = true;

	@Override
	protected void initData(Bundle data) {
		final FoundNewActivity mContext2 = (FoundNewActivity) mContext;
		adapter = new XiuaOldfAdapter(mContext);
		adapter.tag = tag;
		int screenWidth = Utils.getScreenWidth(mContext);
		int screenHeight = Utils.getScreenHeight(mContext);
		// The height-to-width ratio picks the card size: 480x800 gives about 1.667 and the first
		// branch, while 1080x1920 gives about 1.78 and the second.
		double cc = (screenHeight * 1.0) / (screenWidth);
		int cardw = 0;
		int cardh = 0;
		if (cc <= 1.67) {
			// Shorter screens get a card five sixths of the screen wide. Taller screens get a card
			// 35 dip narrower than the screen, 80 dip taller than it is wide, plus the stack
			// offset.
			cardw = (Utils.getScreenWidth(mContext) * 5 / 6) + Utils.dip2px(mContext, PackageConfig.cardstackTranslation);
			cardh = (Utils.getScreenWidth(mContext) * 5 / 6) - Utils.dip2px(mContext, 10) + Utils.dip2px(mContext, 80) + Utils.dip2px(mContext, PackageConfig.cardstackTranslation);
		} else {
			cardw = Utils.getScreenWidth(mContext) - Utils.dip2px(mContext, 35);
			cardh = cardw + Utils.dip2px(mContext, 80) + Utils.dip2px(mContext, PackageConfig.cardstackTranslation);
		}
		adapter.cardh = cardh;
		adapter.cardw = cardw;
		// Friends per card: with cardh 400 and dip2px values of 11 and 63, num is (400 − 11) / 63
		// = 6 by integer division.
		num = (cardh - Utils.dip2px(mContext, 11)) / Utils.dip2px(mContext, 63);
		loadMoreData();
	}

	public boolean isHasData() {
		return adapter.isHasData();
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.f_oldf, null);
	}

	@Override
	protected void findViewById() {
		mCardContainer = (CardContainer) rootView.findViewById(R.id.layoutview);
		ll_backim_tagim = (LinearLayout) rootView.findViewById(R.id.ll_backim_tagim);
		iv_back = (ImageView) rootView.findViewById(R.id.iv_back);
		// The count comes from the activity's oldFriendCnt, not from the loaded list.
		title_Text.setText("老朋友(" + ((FoundNewActivity) mContext).oldFriendCnt + "位)");
		tv_content.setText(PackageConfig.FOUND_OLDF);
	}

	@Override
	public void onClick(View v) {
		if (!ClickFilter.filter()) {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.rl_back:
				if (adapter.tempXiua.size() > 0 && adapter.tempXiua.size() == 1) {
					((FoundNewActivity) mContext).updateImageBackSdate(tag, 0);
				}
				if (adapter.tempXiua.size() > 0)
					mCardContainer.feihui();
				break;

			}
		}

	}

	public void loadMoreData() {
		loadMoreData(false);
	}

	/**
	 * The flag is captured by this call's own listener, so overlapping calls each apply their own
	 * mode.
	 */
	public void loadMoreData(final boolean isloardMore) {
		if (!isloardMore) {
			showDialog(mContext);
		}
		FoundManageListener listener = new FoundManageListener() {

			@Override
			public void HotShow(List<HomeListItem> hotList) {

			}

			@Override
			public void TalentShow(List<HomeListItem> nearbyList) {
			}

			@Override
			public void NearbyShow(List<HomeListItem> nearbyList) {

			}

			@Override
			public void FriendList(List<AddBookListItem> friendsList) {
				cancelDialog();
				if (friendsList != null && friendsList.size() > 0) {
					oldFriends.clear();
					oldFriends.addAll(friendsList);
					hideNetworkError();
				} else {
					// An empty or null reply shows the network message only the first time, then
					// returns without changing oldFriends or the adapter.
					if (isFrist) {
						showMessage(getResources().getString(R.string.network_exception));
						isFrist = false;
					}
					return;
				}

				List<CardModel> cardModels = new ArrayList<CardModel>();
				List<CardModel> usercardModels = new ArrayList<CardModel>();
				// The card count rounds up, so 13 friends at 4 per card make 4 cards.
				int limitnum = (int) Math.ceil((oldFriends.size() * 1.0) / (num * 1.0));

				// Each load slices the new list from 0. With num 6 and 14 friends, the
				// slices are [0,6), [6,12) and [12,14).
				to = 0;
				from = 0;
				for (int i = 0; i < limitnum; i++) {
					to = to + num;
					if (to >= oldFriends.size()) {
						to = oldFriends.size();
					}
					if (from < 0) {
						from = 0;
					}
					// Each card gets its own copy of the slice of oldFriends.
					List<AddBookListItem> listoldf = new ArrayList<AddBookListItem>(oldFriends.subList(from, to));
					from = from + num;
					CardModel cardModel = new CardModel();
					cardModel.setTag(tag);
					cardModel.setId(Utils.getUUID());
					cardModel.setOldFriends(listoldf);
					cardModels.add(cardModel);
				}

				// Reversed so the first slice of friends is the last card in the list handed to
				// the adapter.
				for (int j = (cardModels.size() - 1); j >= 0; j--) {
					usercardModels.add(cardModels.get(j));
				}
				if (!isloardMore)
					adapter.addAll(usercardModels);
				else
					adapter.addAll(usercardModels, true);
				mCardContainer.setAdapter(adapter);
				// Reports the number of cards added, not the number of friends.
				adapter.setLOAD_DATA_NUM(limitnum);
			}
		};

		FoundManage foundManage = new FoundManage(listener);

		// Requests num * 20 friends, for example 120 when num is 6. The first load passes 1 and
		// later loads pass 0.
		if (!isloardMore)
			foundManage.GetDataFriend(1, num * 20);
		else
			foundManage.GetDataFriend(0, num * 20);
	}

}
