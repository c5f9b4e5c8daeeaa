/*
 * Shows the hot-picture card stack. initData builds the adapter and a FoundManage that reports
 * back to this fragment's listener, then asks for the first page. FoundManage answers through
 * HotShow, which turns each HomeListItem into a CardModel tagged 2. It hands that batch to the
 * adapter with addAll(models) or addAll(models, true), chosen by the isLoadMore flag stored when
 * the request was made. The back button acts only while the adapter's tempXiua list is non-empty.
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
import com.nornefen.utils.Utils;
import com.nornefen.view.andtinder.model.CardModel;
import com.nornefen.view.andtinder.view.CardContainer;
import com.nornefen.view.andtinder.view.CardStackAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 热图Fragment
 *
 */
public class RetuFragment extends BaseFragment {
	private CardStackAdapter adapter;
	private FoundManage manage;
	public ImageView iv_back;
	private CardContainer mCardContainer;
	/**
	 * Reused buffer for one callback's batch, cleared before each fill so earlier batches are not
	 * passed to the adapter again.
	 */
	private List<CardModel> modelss = new ArrayList<CardModel>();
	/**
	 * Stamped on every card and passed to updateImageBackSdate; it equals the first argument given
	 * to GetData.
	 */
	private int tag = 2;
	/**
	 * Set on each request and read in HotShow, so every callback is treated as the answer to the
	 * latest request.
	 */
	private boolean isLoadMore;

	@Override
	protected View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.f_retu, null);
	}

	@Override
	protected void findViewById() {
		mCardContainer = (CardContainer) rootView.findViewById(R.id.layoutview);
		iv_back = (ImageView) rootView.findViewById(R.id.iv_back);
		title_Text.setText("热图");
		tv_content.setText(PackageConfig.FOUND_RETU);
	}

	/**
	 * Delegates to the adapter, so it may be called only after initData has created it.
	 */
	public boolean isHasData() {
		return adapter.isHasData();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		adapter = new XiuaFoundAdapter(mContext);
		manage = new FoundManage(listener);
		loadMoreData();
	}

	/**
	 * Only a first load shows the progress dialog, which HotShow dismisses; the second GetData
	 * argument is 1 for a first load and 0 for more.
	 */
	public void loadMoreData(boolean isLoadMore) {
		this.isLoadMore = isLoadMore;
		if (!isLoadMore)
			showDialog(mContext);
		if (!isLoadMore) {
			manage.GetData(2, 1);
		} else {
			manage.GetData(2, 0);
		}
	}

	public void loadMoreData() {
		loadMoreData(false);
	}

	FoundManageListener listener = new FoundManageListener() {
		@Override
		public void HotShow(List<HomeListItem> Item) {
			cancelDialog();
			// 获取到数据
			if (Item != null && Item.size() > 0) {

				modelss.clear();
				hideNetworkError();
				// Walking from the last index down reverses the order, e.g. items [A, B, C] become
				// models [C, B, A].
				for (int i = Item.size() - 1; i >= 0; i--) {
					HomeListItem item = Item.get(i);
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
				// Gets the size of this batch only, not the running total.
				adapter.setLOAD_DATA_NUM(Item.size());
			}
			// Runs on every callback, so a null or empty result while nothing has been added still
			// shows the network error text.
			if (adapter.getAddCount(true) <= 0) {
				showMessage(getResources().getString(R.string.network_exception));
			}
		}

		@Override
		public void NearbyShow(List<HomeListItem> Items) {
		}

		@Override
		public void TalentShow(List<HomeListItem> Items) {
		}

		@Override
		public void FriendList(List<AddBookListItem> listitem) {
		}

	};

	@Override
	public void onClick(View v) {
		// When ClickFilter.filter returns true the click is dropped before the base class sees it.
		if (ClickFilter.filter())
			return;
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_back: {
			// Both tests together mean a size of exactly 1; the cast requires the hosting context
			// to be a FoundNewActivity.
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
