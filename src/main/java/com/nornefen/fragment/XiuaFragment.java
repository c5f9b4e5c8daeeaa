/*
 * Shows the talent card stack, loading it from the network when connected and otherwise from
 * manage.getDBUserPop. initData builds the adapter and a FoundManage bound to this fragment's
 * listener, then starts a first load. Results arrive in TalentShow. It marks every item public,
 * wraps each one in a CardModel tagged 1 in reverse order, and appends the batch or adds it fresh,
 * depending on the isLoadMore flag saved at request time. The back button works as in the
 * hot-picture fragment, keyed by the tag 1.
 */
package com.nornefen.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nornefen.R;
import com.nornefen.activity.FoundNewActivity;
import com.nornefen.activity.PackageConfig;
import com.nornefen.adapter.XiuaFoundAdapter;
import com.nornefen.control.FoundManage;
import com.nornefen.control.FoundManageListener;
import com.nornefen.struct.AddBookListItem;
import com.nornefen.struct.HomeListItem;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.NetUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.andtinder.model.CardModel;
import com.nornefen.view.andtinder.view.CardContainer;
import com.nornefen.view.andtinder.view.CardStackAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 加加秀达人Fragment
 * 
 */
public class XiuaFragment extends BaseFragment {
	private FoundNewActivity activity;
	private CardStackAdapter adapter;
	private FoundManage manage;
	public ImageView iv_back;
	private CardContainer mCardContainer;
	/**
	 * Per-callback buffer, cleared before each fill so only the newest batch reaches the adapter.
	 */
	private List<CardModel> modelss = new ArrayList<CardModel>();
	/**
	 * Stamped on every card and passed to updateImageBackSdate; it matches the first GetData
	 * argument.
	 */
	private int tag = 1;
	/**
	 * Written on each request and read in TalentShow, so a callback is taken as the answer to the
	 * latest request.
	 */
	private boolean isLoadMore = false;

	@Override
	protected View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.f_xiua, null);
	}

	@Override
	protected void findViewById() {
		mCardContainer = (CardContainer) rootView.findViewById(R.id.layoutview);
		iv_back = (ImageView) rootView.findViewById(R.id.iv_back);
		title_Text.setText("加加秀达人");
		tv_content.setText(PackageConfig.FOUND_DAREN);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		adapter = new XiuaFoundAdapter(mContext);
		manage = new FoundManage(listener);
		loadMoreData();
	}

	public boolean isHasData() {
		return adapter.isHasData();
	}

	public void loadMoreData() {
		loadMoreData(false);
	}

	/**
	 * A first load shows the progress dialog even on the offline path, and only TalentShow
	 * dismisses it.
	 */
	public void loadMoreData(boolean isLoadMore) {
		this.isLoadMore = isLoadMore;
		if (!isLoadMore)
			showDialog(mContext);
		if (NetUtils.isNetworkConnected(mContext)) {
			if (!isLoadMore)
				manage.GetData(1, 1);
			else
				manage.GetData(1, 0);
		} else {
			// With no connection, data comes from getDBUserPop instead of GetData, and the
			// isLoadMore choice is not passed along.
			manage.getDBUserPop();
		}
	}

	FoundManageListener listener = new FoundManageListener() {
		@Override
		public void TalentShow(List<HomeListItem> Item) {
			cancelDialog();
			// 获取到数据
			if (Item != null && Item.size() > 0) {

				modelss.clear();
				hideNetworkError();
				// Iterating from the end reverses order, e.g. items [A, B, C] become cards [C, B,
				// A].
				for (int i = Item.size() - 1; i >= 0; i--) {
					HomeListItem item = Item.get(i);
					// Every item is set to ispublic 1 before it becomes a card.
					item.setIspublic(1L);
					CardModel model = new CardModel();
					model.setTag(tag);
					model.setId(Utils.getUUID());
					model.setItem(item);
					modelss.add(model);
				}
				if (!isLoadMore) {
					adapter.addAll(modelss);
				} else {
					adapter.addAll(modelss, true);
				}
				mCardContainer.setAdapter(adapter);
				adapter.setLOAD_DATA_NUM(Item.size());
			}
			// Checked after every callback, so an empty or null result while nothing has been
			// added shows the network error text.
			if (adapter.getAddCount(true) <= 0) {
				showMessage(getResources().getString(R.string.network_exception));
			}
		}

		@Override
		public void NearbyShow(List<HomeListItem> Item) {
		}

		@Override
		public void HotShow(List<HomeListItem> Items) {
		}

		@Override
		public void FriendList(List<AddBookListItem> listitem) {
		}

	};
	
	@Override
	public void onClick(View v) {
		if (ClickFilter.filter())
			return;
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_back: {
			// This test means a size of exactly 1; the cast requires mContext to be a
			// FoundNewActivity.
			if (adapter.tempXiua.size() > 0 && adapter.tempXiua.size() == 1) {
				// 设置背景
				((FoundNewActivity) mContext).updateImageBackSdate(tag, 0);
			}
			if (adapter.tempXiua.size() > 0) {
				mCardContainer.feihui();
			}
	    break;
	  }

		}
	}
}
