/*
 * Shows a drop-down grid of clustering categories and reports the tapped category's id through
 * JuLeiListener. Show() dims the host window, opens the popup and decides whether to reload. A
 * reload reads the local database first via GetDB, which fills the grid through GetDBSuccess or
 * falls back to getJulei for a network request. A fetched list goes through
 * GetClusteringListSuccess. It saves the list with TongbuSuccess, stamps the fetch time in
 * KKeyeKeyConfig and rebuilds the grid with initlistitem's fixed entries first. type selects the
 * stored keys, task codes and fixed entries.
 */
package com.nornefen.control;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.nornefen.R;
import com.nornefen.activity.PackageConfig;
import com.nornefen.activity.XiuGouHomeActivity;
import com.nornefen.activity.XiuGouQiangActivity;
import com.nornefen.adapter.JuLeiAdapter;
import com.nornefen.db.ClusteringDBAsyncTask;
import com.nornefen.net.Http;
import com.nornefen.struct.JuLeiItem;
import com.nornefen.struct.KKeyeDBAsyncTask;
import com.nornefen.utils.KKeyeKeyConfig;

import java.util.ArrayList;
import java.util.List;

public class JuLeiMenu extends Activity implements View.OnClickListener
{
	private Http http;
	private GridView gvJulei;
	private PopupWindow popWindow;
	/**
	 * Fixed entries placed at the top of the grid on every rebuild, filled in by the constructor.
	 */
	List<JuLeiItem> initlistitem = new ArrayList<JuLeiItem>();
	private Activity activity;
	private View view;
	public JuLeiAdapter juleiAdapter;
	private int type = 0;// 1.社区分类2.抢购分类

	JuLeiListener juLeiListener;

	public JuLeiMenu(Activity ac, View v, int tp, JuLeiListener listener)
	{
		this.juLeiListener = listener;
		type = tp;
		activity = ac;
		this.view = v;
		if (popWindow == null)
		{
			LayoutInflater layoutInflater = (LayoutInflater) activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View layoutview = layoutInflater.inflate(R.layout.to_fenlei_gv,
					null);
			LinearLayout ll_to_fenlei = (LinearLayout) layoutview
					.findViewById(R.id.ll_to_fenlei);
			ll_to_fenlei.setOnClickListener(this);
			gvJulei = (GridView) layoutview.findViewById(R.id.gv_fenlei);
			juleiAdapter = new JuLeiAdapter(activity);
			gvJulei.setAdapter(juleiAdapter);
			popWindow = new PopupWindow(layoutview, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);

			popWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
			{
				@Override
				public void onDismiss()
				{
					backgroundAlpha(1.0f);
				}
			});
		}
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		// For type 1 a search entry with id -1 comes first; every type gets an all entry with id
		// 0, and both ids reach the listener like any other.
		if (type == 1)
		{
			JuLeiItem it = new JuLeiItem();
			it.clusteringid = (long) -1;
			it.clusteringname = "搜索";
			initlistitem.add(it);
		}
		JuLeiItem it2 = new JuLeiItem();
		it2.clusteringid = (long) 0;
		it2.clusteringname = "所有";
		initlistitem.add(it2);
		Show();
	}

	/**
	 * XiuGouHomeActivity is dimmed through its parent's window and XiuGouQiangActivity through its
	 * own; any other activity is left unchanged.
	 */
	public void backgroundAlpha(float bgAlpha)
	{
		if (activity instanceof XiuGouHomeActivity)
		{
			XiuGouHomeActivity acy = (XiuGouHomeActivity) activity;
			WindowManager.LayoutParams lp = acy.getParent().getWindow()
					.getAttributes();
			lp.alpha = bgAlpha;
			acy.getParent().getWindow().setAttributes(lp);
		}
		else if (activity instanceof XiuGouQiangActivity)
		{
			WindowManager.LayoutParams lp = activity.getWindow()
					.getAttributes();
			lp.alpha = bgAlpha;
			activity.getWindow().setAttributes(lp);
		}
	}

	public void Show()
	{
		backgroundAlpha(0.7f);
		// Opens below view, raised 30 px so it overlaps the anchor.
		popWindow.showAsDropDown(view, 0, -30);
		// The adapter is handed a back-reference to this menu each time the menu is shown.
		juleiAdapter.juLeiMenu = this;
		boolean isgetdb = true;
		// The grid counts as filled only when it holds more than the fixed entries: more than 2
		// for type 1, more than 1 otherwise. The age check below can still force a reload.
		if (type == 1)
		{
			juleiAdapter.isxuanzhong = KKeyeKeyConfig.getInstance().getLong(
					"JULEI_ZXID", 0l);
			if (juleiAdapter.getCount() > 2)
			{
				isgetdb = false;
			}
		}
		else
		{
			if (juleiAdapter.getCount() > 1)
			{
				isgetdb = false;
			}
		}
		long lasttime = 0l;
		if (type == 1)
		{
			lasttime = KKeyeKeyConfig.getInstance().getLong("JULEI_TIME_ZX", 0l);
		}
		else if (type == 2)
		{
			lasttime = KKeyeKeyConfig.getInstance().getLong("JULEI_TIME_QG", 0l);
		}
		// For types other than 1 and 2, lasttime stays 0, so the age equals the whole current
		// time.
		if ((System.currentTimeMillis() - lasttime) > PackageConfig.juleiTimeExpire)
		{
			isgetdb = true;
		}
		if (isgetdb)
		{
			GetDB();
		}
	}

	public void GetDB()
	{
		// Reads the cached list for this type; a null result or a failure falls back to the
		// network.
		ClusteringDBAsyncTask asyntask = new ClusteringDBAsyncTask();
		KKeyeDBAsyncTask taskdb = new KKeyeDBAsyncTask();
		taskdb.tasktype = type;
		asyntask.setDataDownloadListener(new ClusteringDBAsyncTask.DataDownloadListener()
		{
			@Override
			public void dataDownloadedSuccessfully(Object data)
			{
				if (data != null)
				{
					KKeyeDBAsyncTask task = (KKeyeDBAsyncTask) data;
					List<JuLeiItem> items = (List<JuLeiItem>) task.result;
					GetDBSuccess(items);
				}
				else
				{
					getJulei();
				}
			}

			@Override
			public void dataDownloadFailed()
			{
				getJulei();
			}
		});
		asyntask.execute(taskdb);
	}

	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);

	}

	public void dismiss()
	{
		if (popWindow != null)
		{
			popWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Grid items carry their JuLeiItem as the view tag; the menu closes even when the tag is
		// null.
		case R.id.rl_julei_item:
			JuLeiItem item = (JuLeiItem) v.getTag();
			if (item != null)
			{
				juLeiListener.JuLeiOnclick(item.clusteringid);
			}
			dismiss();
			break;
		// Tapping the popup's outer layout only closes it.
		case R.id.ll_to_fenlei:

			dismiss();
			break;
		default:
			break;
		}
	}

	private void getJulei()
	{
		if (http == null)
		{
			http = new Http(this);
		}
		// Type 2 sends isgroupbuy 1; every other type sends 0.
		int isgroupbuy = 0;
		if (type == 2)
		{
			isgroupbuy = 1;
		}
		http.GetClusteringList(isgroupbuy);
	}

	public void GetClusteringListSuccess(List<JuLeiItem> juLeiItems)
	{
		// Saves the fetched list to the database before rebuilding the grid.
		TongbuSuccess(juLeiItems);

		// Because the adapter is cleared first, a null list leaves only the fixed entries in it.
		juleiAdapter.clearData();
		juleiAdapter.AddListData(initlistitem, 0);
		if (juLeiItems != null)
		{
			if (type == 1)
			{
				try
				{
					KKeyeKeyConfig
							.getInstance()
							.putLong("JULEI_TIME_ZX", System.currentTimeMillis());
					long juid = KKeyeKeyConfig.getInstance().getLong(
							"JULEI_ZXID", 0l);
					boolean isupdate = true;
					// A stored selection id that no longer appears in the fetched list is reset to
					// 0; an id of 0 is not checked. Any exception in this block is swallowed, so
					// the list is still added below.
					if (juid != 0l)
					{
						for (JuLeiItem item : juLeiItems)
						{
							if (juid == item.clusteringid)
							{
								isupdate = false;
								break;
							}
						}
						if (isupdate)
						{
							// 已选分类不在新列表中，重置选中项
							KKeyeKeyConfig.getInstance().putLong("JULEI_ZXID",
									0l);
						}
					}

				}
				catch (Exception e)
				{
				}
			}
			else if (type == 2)
			{
				KKeyeKeyConfig.getInstance().putLong("JULEI_TIME_QG",
						System.currentTimeMillis());
			}
			juleiAdapter.AddListData(juLeiItems, 0);
			juleiAdapter.notifyDataSetChanged();
		}
	}

	public void GetDBSuccess(List<JuLeiItem> juLeiItems)
	{
		if (juLeiItems != null && juLeiItems.size() != 0)
		{
			long lasttime = 0l;
			if (type == 1)
			{
				lasttime = KKeyeKeyConfig.getInstance().getLong("JULEI_TIME_ZX", 0l);
			}
			else if (type == 2)
			{
				lasttime = KKeyeKeyConfig.getInstance().getLong("JULEI_TIME_QG", 0l);
			}
			// Stale cached items are still shown; the network request only refreshes them later.
			if ((System.currentTimeMillis() - lasttime) > PackageConfig.juleiTimeExpire)
			{
				getJulei();
			}
			// Skips the rebuild when the grid already holds these items plus two fixed entries,
			// e.g. 8 cached items and a count of 10.
			if (juleiAdapter.getCount() == juLeiItems.size() + 2)
			{
				return;
			}

		}
		else
		{
			// With an empty cache, the grid shows only the fixed entries and the list is fetched
			// from the network.
			juleiAdapter.AddListData(initlistitem, 0);
			juleiAdapter.notifyDataSetChanged();
			getJulei();
			return;
		}
		juleiAdapter.clearData();
		if (juLeiItems != null)
		{
			juleiAdapter.AddListData(initlistitem, 0);
			juleiAdapter.AddListData(juLeiItems, 0);
			juleiAdapter.notifyDataSetChanged();
		}
	}

	public void TongbuSuccess(List<JuLeiItem> juLeiItems)
	{
		// Null or empty lists are not written, so an empty server reply leaves the cached list in
		// place.
		if (juLeiItems == null || juLeiItems.size() == 0
				|| juLeiItems == null)
		{
			return;
		}
		ClusteringDBAsyncTask asyntask = new ClusteringDBAsyncTask();
		KKeyeDBAsyncTask taskdb = new KKeyeDBAsyncTask();
		// Write code is 11 for type 1 and 21 for type 2, paired with the read codes 1 and 2 used
		// in GetDB.
		if (type == 1)
		{
			taskdb.tasktype = 11;
		}
		else if (type == 2)
		{
			taskdb.tasktype = 21;
		}
		taskdb.request = juLeiItems;
		// The outcome of the write is ignored.
		asyntask.setDataDownloadListener(new ClusteringDBAsyncTask.DataDownloadListener()
		{
			@Override
			public void dataDownloadedSuccessfully(Object data)
			{
			}

			@Override
			public void dataDownloadFailed()
			{
			}
		});
		asyntask.execute(taskdb);
	}

}
