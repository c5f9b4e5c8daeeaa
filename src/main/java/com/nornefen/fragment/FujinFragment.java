/*
 * Shows nearby entries as a stack of swipeable cards tagged 3. initData creates the adapter and a
 * FoundManage bound to the shared listener, then requests the first page. Each NearbyShow reply
 * turns the list into CardModels, adds them to the adapter (appending when isLoadMore is set) and
 * rebinds the container. The host activity must be a FoundNewActivity, because back taps cast
 * mContext to it.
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
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.andtinder.model.CardModel;
import com.nornefen.view.andtinder.view.CardContainer;
import com.nornefen.view.andtinder.view.CardStackAdapter;

import java.util.ArrayList;
import java.util.List;

public class FujinFragment extends BaseFragment {
	private List<CardModel> modelss = new ArrayList<CardModel>();
	private CardStackAdapter adapter;
	private CardContainer mCardContainer;
	private FoundManage manage;
	private boolean isLoadMore;
	private int tag = 3;
	public ImageView iv_back;

	@Override
	protected View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.f_fujin, null);
	}

	@Override
	protected void findViewById() {
		mCardContainer = (CardContainer) rootView.findViewById(R.id.layoutview);
		iv_back = (ImageView) rootView.findViewById(R.id.iv_back);
		title_Text.setText("附近");
		tv_content.setText(PackageConfig.FOUND_NEAR);
	}

	/**
	 * Valid only after initData has created the adapter.
	 */
	public boolean isHasData() {
		return adapter.isHasData();
	}

	@Override
	protected void initData(Bundle data) {
		adapter = new XiuaFoundAdapter(mContext);
		manage = new FoundManage(listener);
		loadMoreData();
	}

	public void loadMoreData(boolean isLoadMore) {
		// Stored in a field because the shared listener reads it when the reply arrives.
		this.isLoadMore = isLoadMore;
		if (!isLoadMore) {
			showDialog(mContext);
		}
		// The first load passes 1 and a load-more passes 0 as the second argument; only the first
		// load shows the progress dialog.
		if (!isLoadMore)
			manage.GetData(3, 1);
		else
			manage.GetData(3, 0);

	}

	public void loadMoreData() {
		loadMoreData(false);
	}

	@Override
	public void onClick(View v) {
		// Taps that ClickFilter.filter rejects are dropped entirely, including the back-finish
		// that the base class handles.
		if (!ClickFilter.filter()) {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.rl_back:
				// When exactly one card remains, the activity is told first through
				// updateImageBackSdate; then feihui is called on the container for any non-empty
				// stack.
				if (adapter.tempXiua.size() > 0 && adapter.tempXiua.size() == 1) {
					((FoundNewActivity) mContext).updateImageBackSdate(tag, 0);
				}
				if (adapter.tempXiua.size() > 0)
					mCardContainer.feihui();
				break;

			}
		}

	}

	FoundManageListener listener = new FoundManageListener() {

		@Override
		public void TalentShow(List<HomeListItem> homeList) {

		}

		@Override
		public void NearbyShow(List<HomeListItem> nearbyList) {

			cancelDialog();
			if (nearbyList != null && nearbyList.size() > 0) {
				modelss.clear();
				hideNetworkError();
				// Built from the last item to the first, so a reply of a, b, c gives cards c, b,
				// a.
				for (int i = nearbyList.size() - 1; i >= 0; i--) {
					HomeListItem item = nearbyList.get(i);
					CardModel cardModel = new CardModel();
					cardModel.setTag(tag);
					cardModel.setId(Utils.getUUID());
					cardModel.setItem(item);
					modelss.add(cardModel);
				}
				if (!isLoadMore) {
					adapter.addAll(modelss);
				} else {
					adapter.addAll(modelss, true);
				}
				mCardContainer.setAdapter(adapter);
				adapter.setLOAD_DATA_NUM(nearbyList.size());
			}

			// Checked after every reply, even a non-empty one. If getAddCount(true) is still 0 or
			// less, a missing stored latitude or longitude selects the near_exception text;
			// otherwise network_exception is shown.
			if (adapter.getAddCount(true) <= 0) {
				String la = KKeyeKeyConfig.getInstance().getString("KEY_LAT", "");
				String lo = KKeyeKeyConfig.getInstance().getString("KEY_LNG", "");
				if (StringUtils.isEmpty(la) || StringUtils.isEmpty(lo)) {
					showMessage(getResources().getString(R.string.near_exception));
				} else {
					showMessage(getResources().getString(R.string.network_exception));
				}
			}
		}

		@Override
		public void FriendList(List<AddBookListItem> nearbyList) {

		}

		@Override
		public void HotShow(List<HomeListItem> hotList) {

		}
	};

}
