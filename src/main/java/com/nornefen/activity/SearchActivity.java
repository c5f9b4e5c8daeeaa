/*
 * Search screen whose history dropdown and result target depend on the PAGEFROM intent extra. Each
 * onResume asks CacheInfoAsyncTask (code 3) for type-5 CacheInfo records, fills the adapter and
 * shows the list under the search bar. A search trims the keyword, moves or adds it at the top of
 * the adapter, hands it to the task with code 4 and opens the result activity. The clear footer
 * sends code 2 and empties the list at once. The dropdown's placement is worked out once and the
 * tag "1" on v_searchhis records that it has been done.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nornefen.R;
import com.nornefen.adapter.SearchHisPopupAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.db.CacheInfoAsyncTask;
import com.nornefen.struct.CacheInfo;
import com.nornefen.utils.ClickFilter;
import com.nornefen.view.IMTextView;

import java.util.List;

/**
 * 搜索展示页面
 */
public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static final int PAGEFROM_FAXIAN = 0;
	public static final int PAGEFROM_GOU = 1;
	public static final int PAGEFROM_DIAN = 2;
	private SearchHisPopupAdapter adapter;
	private EditText et_search_text;
	private ImageView ivcancel;
	private ListView listView;
	private View v_searchhis;
	private View v_hint;
	private View v_search_title;
	/**
	 * Holds the PAGEFROM extra, 0 when absent. It selects the icons in initData and the target
	 * activity in search.
	 */
	private int pageFrom;
	private IMTextView tv_hint;
	private View iv_search;
	private IMTextView tv_product;
	private IMTextView tv_dian;
	private IMTextView tv_friend;
	private IMTextView tv_shaidan;
	private IMTextView tv_show;
	/**
	 * Shows the cancel icon only while the box has text, and clears any shown message on every
	 * edit.
	 */
	private TextWatcher etwatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() == 0) {
				ivcancel.setVisibility(View.GONE);
			} else {
				ivcancel.setVisibility(View.VISIBLE);
			}
			hideMessage();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		initUI();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not just in onCreate, so the history reloads after coming back
		// from a result page.
		loadSearchHis();
	}

	private void initData() {

		adapter = new SearchHisPopupAdapter(this);
		listView.setAdapter(adapter);
		// A missing extra gives 0, which is PAGEFROM_FAXIAN. For example, PAGEFROM 1 sets disabled
		// icons on friend, shaidan and show, shows the hint "商品" and hides iv_search.
		pageFrom = getIntent().getIntExtra("PAGEFROM", 0);
		switch (pageFrom) {
		case PAGEFROM_FAXIAN:
			setDrawableTop(tv_product, R.drawable.search_product);
			setDrawableTop(tv_dian, R.drawable.search_dian);
			setDrawableTop(tv_friend, R.drawable.search_friend);
			setDrawableTop(tv_shaidan, R.drawable.search_shaidan);
			setDrawableTop(tv_show, R.drawable.search_show);
			v_hint.setVisibility(View.GONE);
			iv_search.setVisibility(View.VISIBLE);
			break;
		case PAGEFROM_GOU:
			setDrawableTop(tv_product, R.drawable.search_product);
			setDrawableTop(tv_dian, R.drawable.search_dian);
			setDrawableTop(tv_friend, R.drawable.search_friend_disabled);
			setDrawableTop(tv_shaidan, R.drawable.search_shaidan_disabled);
			setDrawableTop(tv_show, R.drawable.search_show_disabled);

			tv_hint.setText("商品");
			v_hint.setVisibility(View.VISIBLE);
			iv_search.setVisibility(View.GONE);
			break;
		case PAGEFROM_DIAN:
			setDrawableTop(tv_product, R.drawable.search_product);
			setDrawableTop(tv_dian, R.drawable.search_dian);
			setDrawableTop(tv_friend, R.drawable.search_friend_disabled);
			setDrawableTop(tv_shaidan, R.drawable.search_shaidan_disabled);
			setDrawableTop(tv_show, R.drawable.search_show_disabled);
			tv_hint.setText("店铺");
			v_hint.setVisibility(View.VISIBLE);
			iv_search.setVisibility(View.GONE);
			break;
		}
	}

	private void initUI() {
		findViewById(R.id.search_back).setOnClickListener(this);
		findView(R.id.tv_search_btn).setOnClickListener(this);
		findView(R.id.root).setOnClickListener(this);
		iv_search = findView(R.id.iv_search);
		v_hint = findView(R.id.ll_hint);
		tv_hint = (IMTextView) findView(R.id.tv_hint);
		v_search_title = findView(R.id.rl_search_title);
		et_search_text = (EditText) findView(R.id.et_search_text);
		et_search_text.setOnClickListener(this);
		et_search_text.addTextChangedListener(etwatcher);
		ivcancel = (ImageView) findView(R.id.iv_search_cancel);
		ivcancel.setOnClickListener(this);

		tv_product = (IMTextView) findView(R.id.tv_product);
		tv_dian = (IMTextView) findView(R.id.tv_dian);
		tv_friend = (IMTextView) findView(R.id.tv_friend);
		tv_shaidan = (IMTextView) findView(R.id.tv_shaidan);
		tv_show = (IMTextView) findView(R.id.tv_show);
		v_searchhis = findView(R.id.v_searchhis);
		// Needs v_searchhis and v_search_title to be found first, since closePopWindow uses both.
		closePopWindow();
		listView = (ListView) findView(R.id.listView);
		listView.setOnItemClickListener(this);

		// The footer sits after the adapter rows, so its list position equals adapter.getCount().
		// onItemClick filters that out, and the footer's tv_clear gets its own click listener.
		View footer = inflateView(R.layout.searchhis_footer);
		footer.findViewById(R.id.tv_clear).setOnClickListener(this);
		listView.addFooterView(footer);
	}

	private void loadSearchHis() {
		CacheInfoAsyncTask task = new CacheInfoAsyncTask();
		task.setDataDownloadListener(new CacheInfoAsyncTask.DataDownloadListener() {

			@Override
			public void dataDownloadedSuccessfully(Object data) {
				// The success data is cast to a list of CacheInfo. Old rows are cleared before the
				// new ones are added, so repeated resumes do not stack duplicates.
				List<CacheInfo> list = (List<CacheInfo>) data;
				adapter.clearData();
				adapter.addDataList(list);
				adapter.notifyDataSetChanged();
				showPopWindow();
			}

			@Override
			public void dataDownloadFailed() {
				closePopWindow();
			}
		});
		// 读取类型为 5 的搜索历史
		CacheInfo item = new CacheInfo(5);
		// Code 3 with a type-5 item; the result comes back through the listener set above.
		task.execute(3, item);

	}

	private void showPopWindow() {
		// Does nothing when the adapter is empty, so an empty history never opens the dropdown.
		if (adapter.getCount() != 0) {
			if (!"1".equals(v_searchhis.getTag())) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v_searchhis.getLayoutParams();
				int[] location = new int[2];
				v_search_title.getLocationInWindow(location);
				// Lines the dropdown up with the search bar: same window x, top at the bottom of
				// the bar's parent, same width. The tag stops this from being recomputed on later
				// calls.
				lp.leftMargin = location[0];
				lp.topMargin = ((View) v_search_title.getParent()).getBottom();
				lp.width = v_search_title.getWidth();
				v_searchhis.setTag("1");
			}
			v_searchhis.setVisibility(View.VISIBLE);
			v_search_title.setBackgroundResource(R.drawable.content_pl_et_his);
		}
	}

	private void closePopWindow() {
		v_searchhis.setVisibility(View.GONE);
		v_search_title.setBackgroundResource(R.drawable.content_pl_et);
	}

	@Override
	public void onClick(View v) {
		// When ClickFilter.filter() returns true the click is dropped before BaseActivity or this
		// switch sees it.
		if (ClickFilter.filter()) {
			return;
		}
		super.onClick(v);
		switch (v.getId()) {
		case R.id.search_back:
			finish();
			break;
		case R.id.tv_search_btn:
			search();
			break;
		case R.id.et_search_text:
			showPopWindow();
			break;
		case R.id.iv_search_cancel:
			et_search_text.setText("");
			ivcancel.setVisibility(View.GONE);
			break;
		case R.id.root:
			hideSoftKeyboard(et_search_text);
			closePopWindow();
			break;
		case R.id.tv_clear:
			clearHis();
			break;
		}
	}

	private void clearHis() {
		CacheInfo item = new CacheInfo();
		item.setType(5);
		item.setShowid("5");
		CacheInfoAsyncTask task = new CacheInfoAsyncTask();
		task.execute(2, item);
		// The local list is emptied right away without waiting for the code-2 task, which has no
		// listener.
		adapter.clearData();
		adapter.notifyDataSetChanged();
		closePopWindow();
	}

	private void search() {
		closePopWindow();
		String keyword = et_search_text.getText().toString().trim();
		// The keyword is trimmed first, so input of only spaces counts as empty.
		if (keyword.length() == 0) {
			showMessage("搜索内容不能为空哦!");
		} else {
			hideSoftKeyboard(et_search_text);
			Intent intent = new Intent();
			intent.putExtra("keyword", keyword);
			// 如果是发现搜索页面
			if (pageFrom == PAGEFROM_FAXIAN) {
				intent.setClass(this, SearchDetailActivity.class);
			} else if (pageFrom == PAGEFROM_GOU) {
				// 如果是购页面
				intent.setClass(this, SearchProductShopActivity.class);
			} else if (pageFrom == PAGEFROM_DIAN) {
				// 如果是店铺页面
				intent.setClass(this, SearchProductShopActivity.class);
			}

			// An existing entry with the same keyword is removed and put back at index 0. This
			// keeps each keyword once, with the newest first. For example, with history [a, b],
			// searching b gives [b, a].
			CacheInfo item = adapter.getItem(keyword);
			if (item == null) {
				item = new CacheInfo();
				item.setType(5);
				item.setShowid("5");
				item.setContent(keyword);
			} else {
				adapter.remove(item);
			}

			adapter.addData(0, item);
			adapter.notifyDataSetChanged();

			// The item is passed with code 4 and no listener, so a failure there is not seen here.
			saveSearchHis(item);
			startActivity(intent);
		}
	}

	private void saveSearchHis(CacheInfo item) {
		CacheInfoAsyncTask task = new CacheInfoAsyncTask();
		task.execute(4, item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		closePopWindow();
		// Accepts only positions 0 to getCount()-1, which skips the footer row. The item's text is
		// then searched as if typed.
		if (position >= 0 && position <= adapter.getCount() - 1) {
			CacheInfo item = (CacheInfo) adapter.getItem(position);
			if (item != null) {
				et_search_text.setText(item.getContent());
				search();
			}
		}
	}
}
