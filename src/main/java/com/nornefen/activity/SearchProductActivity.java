/*
 * Shows product search results in a pull-to-refresh staggered grid and pages through them. The
 * keyword comes from the launching intent or from the search box. loadMoreData(1) asks the server
 * for a fresh result, and the reply's leftover product ids (restpids) are sent back in batches of
 * up to cnt by loadMoreData(0) when the user scrolls to the end or pulls up. The loadRuning flag
 * is set before each scroll or pull request and cleared by every success and error callback, so
 * those triggers never start a second request while one is pending. Clicks on result cells reach
 * onClick, which stores the cell in curView so its tag can supply the product for the next screen.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.nornefen.R;
import com.nornefen.adapter.SearchProductAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.db.CacheInfoAsyncTask;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.CacheInfo;
import com.nornefen.struct.SearchProductItem;
import com.nornefen.struct.XiuGouItem;
import com.nornefen.ui.StaggeredGridView;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.NetUtils;
import com.nornefen.utils.StringUtils;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class SearchProductActivity extends BaseActivity
{
	private EditText et_search_text;
	private ImageView ivcancel;
	private IMTextView tv_hint;
	private View v_hint;
	private View iv_search;

	private PullToRefreshStaggeredGridView gridView;
	private SearchProductAdapter adapter;

	private Http http;

	/**
	 * Page size sent with every request, and the most ids taken from restpids per load-more batch.
	 */
	private final int cnt = 20;

	private String keyword = "";
	/**
	 * Ids left over from the last fresh search, consumed from the front by load-more; pids holds
	 * the batch currently being requested.
	 */
	private List<Long> restpids = new ArrayList<Long>();
	private List<Long> pids = new ArrayList<Long>();
	// 1: refresh from the top, 0: load more at the bottom
	private int upDown = 1;

	/**
	 * While true, scroll and pull triggers are ignored; initData and search call loadMoreData(1)
	 * without checking it.
	 */
	private boolean loadRuning = false;

	/**
	 * Last clicked view, read by goFriendShow and goProductDetail for its tag.
	 */
	private View curView;

	private TextWatcher etwatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		// The clear button is shown only while the box has text, and any message is hidden on
		// every edit.
		@Override
		public void afterTextChanged(Editable s)
		{
			if (s.length() == 0)
			{
				ivcancel.setVisibility(View.GONE);
			}
			else
			{
				ivcancel.setVisibility(View.VISIBLE);
			}

			hideMessage();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchproduct);
		initUI();
		initData();
	}

	private void initData()
	{
		http = new Http(this);

		keyword = getIntent().getStringExtra("keyword");

		et_search_text.setText(keyword);

		v_hint.setVisibility(View.VISIBLE);
		iv_search.setVisibility(View.GONE);

		adapter = new SearchProductAdapter(this);

		et_search_text.setHint("搜索商品");
		tv_hint.setText("商品");

		// The adapter must already exist here, because initGridViewData attaches it to the grid.
		initGridViewData();

		// The first fresh search runs at once with the intent's keyword; the dialog is closed in
		// the success callbacks.
		showDialog(this);
		loadMoreData(1);
	}

	private void initGridViewData()
	{
		gridView.setAdapter(adapter);
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState)
			{
				switch (scrollState)
				{

					// Pull-up is disabled during a fling and restored here once scrolling stops;
					// reaching the end while flinging is handled by onScroll instead.
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						gridView.setMode(PullToRefreshBase.Mode.BOTH);
						break;

					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						break;

					default:
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// Fires when the last item is visible, e.g. first 10 + visible 6 == total 16. With
				// an empty grid 0 + 0 == 0 also fires; loadMoreData(0) then finds no ids and just
				// clears the flag.
				if (firstVisibleItem + visibleItemCount == totalItemCount && !loadRuning)
				{
					loadRuning = true;
					upDown = 0;
					loadMoreData(0);
				}
			}
		}));

		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView)
			{
				if (!loadRuning)
				{
					loadRuning = true;
					upDown = 1;
					loadMoreData(1);
				}
				// Offline, the refresh header is closed after 1000 ms whether or not a load was
				// started above.
				if (!NetUtils.isNetworkConnected(mContext))
				{
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							gridView.onRefreshComplete();
						}

					}, 1000);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView)
			{
				if (!loadRuning)
				{
					loadRuning = true;
					upDown = 0;
					loadMoreData(0);
				}
				if (!NetUtils.isNetworkConnected(mContext))
				{
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							gridView.onRefreshComplete();
						}
					}, 1000);
				}
			}
		});

	}

	private void initUI()
	{
		findView(R.id.search_back).setOnClickListener(this);
		findView(R.id.tv_search_btn).setOnClickListener(this);

		iv_search = findView(R.id.iv_search);
		v_hint = findView(R.id.ll_hint);
		tv_hint = (IMTextView) findView(R.id.tv_hint);

		ivcancel = (ImageView) findView(R.id.iv_search_cancel);
		ivcancel.setOnClickListener(this);

		et_search_text = (EditText) findView(R.id.et_search_text);
		et_search_text.addTextChangedListener(etwatcher);

		gridView = (PullToRefreshStaggeredGridView) findView(R.id.gridView);
	}

	/**
	 * rf 0 first refills pids from restpids and returns early when none are left; rf 1 sends the
	 * request with pids as they stand.
	 */
	private void loadMoreData(int rf)
	{
		if (rf == 0)
		{
			pids.clear();
			if (restpids != null && restpids.size() > 0)
			{
				// Example: with 45 ids left, 20 go into pids and are removed, leaving 25; the next
				// call leaves 5, and the one after takes all 5 and clears the list. removeAll
				// drops every occurrence of those ids, including duplicates further on.
				if (restpids.size() <= cnt)
				{
					int end = restpids.size();
					for (int i = 0; i < end; i++)
					{
						pids.add(restpids.get(i));
					}
					restpids.clear();
				}
				else
				{
					for (int i = 0; i < cnt; i++)
					{
						pids.add(restpids.get(i));
					}
					restpids.removeAll(pids);
				}
			}

			// With nothing to request, the busy flag and refresh header are released here because
			// no callback will come.
			if (pids.size() == 0)
			{
				loadRuning = false;
				gridView.onRefreshComplete();

				return;
			}
		}

		// The reply arrives through one of the success callbacks or onHttpError.
		http.searchProductList(rf, cnt, keyword, pids);
	}

	/**
	 * Replaces the grid contents with a fresh result and closes the dialog even when item is null.
	 * When upDown is not 1, it dispatches a synthetic down-then-move touch pair to the grid, and
	 * an empty result shows a message.
	 */
	public void searchProductListSuccess(SearchProductItem item)
	{
		cancelDialog();
		gridView.scrollTo(0, 0);

		loadRuning = false;
		gridView.onRefreshComplete();

		if (item != null)
		{
			// Replaced wholesale; a null here is tolerated by the null check in loadMoreData.
			restpids = item.getRestpids();

			gridView.resetToTop();
			adapter.clearData();
			adapter.addListData(item.getProductlist());
			adapter.notifyDataSetChanged();

			if (upDown != 1)
			{
				gridView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 447f, 245f, 0));
				gridView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 245f, -300f, 0));
			}

			if (adapter.getCount() == 0)
			{
				showMessage("没搜索到相关内容");
			}
		}
	}

	/**
	 * Appends a batch without touching restpids or resetting scroll; the dialog is closed only
	 * when item is non-null.
	 */
	public void searchbProductListSuccess(SearchProductItem item)
	{
		loadRuning = false;
		gridView.onRefreshComplete();

		if (item != null)
		{
			cancelDialog();

			adapter.addListData(item.getProductlist());
			adapter.notifyDataSetChanged();

			if (upDown != 1)
			{
				gridView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 447f, 245f, 0));
				gridView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 245f, -300f, 0));
			}
		}
	}

	/**
	 * Both error overloads release the busy flag and close the header so the next scroll or pull
	 * can retry.
	 */
	@Override
	public void onHttpError(String methodName, AjaxStatus status)
	{
		super.onHttpError(methodName, status);

		loadRuning = false;
		gridView.onRefreshComplete();
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status, HttpJsonResponse json)
	{
		super.onHttpError(methodName, status);

		loadRuning = false;
		gridView.onRefreshComplete();
	}

	@Override
	public void onClick(View v)
	{
		// A filtered click is dropped before anything else runs, including super.onClick.
		if (ClickFilter.filter())
		{
			return;
		}

		super.onClick(v);

		// Stored before the switch so the navigation helpers can read the clicked cell's tag.
		curView = v;

		switch (v.getId())
		{
			case R.id.search_back:
				finish();
				break;

			case R.id.tv_search_btn:
				search();
				break;

			case R.id.iv_search_cancel:
				et_search_text.setText("");
				ivcancel.setVisibility(View.GONE);
				break;

			case R.id.xiugou_home_rl_items:
				goProductDetail();
				break;

			case R.id.xiugou_txt_goumaitype:
				goFriendShow();
				break;
		}
	}

	private void goFriendShow()
	{
		// A tag of another type would throw ClassCastException; a null tag does nothing.
		XiuGouItem item = (XiuGouItem) curView.getTag();
		if (item != null)
		{
			Intent intent = new Intent();
			intent.putExtra("pid", item.getProductid());
			intent.setClass(this, FriendShowActivity.class);
			startActivity(intent);
		}
	}

	private void goProductDetail()
	{
		XiuGouItem item = (XiuGouItem) curView.getTag();
		if (item != null)
		{
			Intent intent = new Intent();
			intent.putExtra("gi", item.getProductid());
			intent.putExtra("gbid", item.getGroupbuyid());
			intent.setClass(this, ProductDetailActivity.class);
			startActivity(intent);
		}
	}

	private void search()
	{
		hideMessage();

		// Trimmed, so input of only whitespace counts as empty and shows the message instead of
		// searching.
		keyword = et_search_text.getText().toString().trim();
		if (StringUtils.isEmpty(keyword))
		{
			showMessage("搜索内容不能为空哦!");
		}
		else
		{
			hideSoftKeyboard(et_search_text);
			showDialog(this);

			// The history entry is saved right after the request is sent, without waiting for the
			// reply.
			loadMoreData(1);

			/**
			 * 搜索数据 保存数据
			 */
			CacheInfo item = new CacheInfo();
			item.setType(5);
			item.setShowid("5");
			item.setContent(keyword);
			saveSearchHis(item);
		}
	}

	private void saveSearchHis(CacheInfo item)
	{
		CacheInfoAsyncTask task = new CacheInfoAsyncTask();
		// Runs as an AsyncTask, so the search does not wait on the save.
		task.execute(Integer.valueOf(4), item);
	}

}
