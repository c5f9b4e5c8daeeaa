/*
 * onCreate reads fid and level, sizes the root layout to the screen width and binds a
 * TietuVpAdapter to gv_content before LoadDBData runs, so the adapter exists when the task reports
 * back. lNewItems is the shared state: it is cleared and refilled on each successful load, then
 * handed to the adapter. Closing returns RESULT_CANCELED.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.nornefen.R;
import com.nornefen.adapter.MSAdapter;
import com.nornefen.adapter.TietuVpAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.db.TieTuDBAsyncTask;
import com.nornefen.struct.TietuItem;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.ImageUtil;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the tietu entries for one level and fid whose files exist, shows them in its grid and
 * counts how many 9-item pages they fill; a tapped one returns its path.
 */
public class PushSunEditTietuVPActivity extends BaseActivity {
	
	private LayoutInflater inflater;
	private int currIndex = 0;
	private int pagerNum;	
	/**
	 * Holds the current filtered entries; this same list object is what the adapter receives.
	 */
	private List<TietuItem> lNewItems=new ArrayList<TietuItem>();
	private List<TietuItem> lNewItemTemp=new ArrayList<TietuItem>();
	private List<View> lists=new ArrayList<View>();
	private LinearLayout ll_root;
	private GridView gv_content;
	/**
	 * Declared as MSAdapter but built as TietuVpAdapter in initUI; addListData and ADD_DATA_TO_TOP
	 * come from MSAdapter.
	 */
	private MSAdapter adapter;
	private String level;
	private String fid;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_tietu_vp);
		Intent intent = getIntent();
		fid = intent.getStringExtra("fid"); 
		level = intent.getStringExtra("level"); 
		initUI();
		LoadDBData();
	}

	
	private void LoadDBData(){
		TietuItem downtietu = new TietuItem();
		// Integer.parseInt throws NumberFormatException when level or fid is missing or not
		// numeric, so the task never starts.
		downtietu.setLEVELS(Integer.parseInt(level));
		downtietu.setFID(Integer.parseInt(fid));
		MimiSunTool.TieTuDown(downtietu);
		
		TieTuDBAsyncTask BQTASK =new TieTuDBAsyncTask();
		BQTASK.setDataDownloadListener(new TieTuDBAsyncTask.DataDownloadListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void dataDownloadedSuccessfully(Object data) {
				List<TietuItem> lNewItem = (List<TietuItem>)data;
				List<TietuItem> lTempItem =new ArrayList<TietuItem>();
				for (TietuItem tietuItem : lNewItem) {
					String fname = tietuItem.getFPATH();
					if (ImageUtil.fileExists(fname))
					{
						lTempItem.add(tietuItem);
					}
				}
				// Cleared before the check so a load with no existing files leaves the list empty;
				// pagerNum then keeps its previous value.
				lNewItems.clear();
				if (lTempItem.size()>0)
				{
					lNewItems.addAll(lTempItem);
					// pagerNum is the count divided by 9, rounded up: 20 items give 20/9 = 2 with
					// remainder 2, so 3 pages; 18 items give exactly 2.
					int result  = lNewItems.size()%9;
					if (result == 0){
						 pagerNum = lNewItems.size()/9;
						}else {
						pagerNum = lNewItems.size()/9;
						pagerNum +=1;
						}
				}
				adapter.addListData(lNewItems, MSAdapter.ADD_DATA_TO_TOP);
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void dataDownloadFailed() {
				
			}
		});
		BQTASK.execute("0",level,fid);
	}
	
	private void initUI() {
		ll_root = (LinearLayout) findView(R.id.ll_root);
        ViewGroup.LayoutParams params1 = ll_root.getLayoutParams();
        // The root is stretched to the width Utils.getScreenWidth reports for this activity.
        params1.width = Utils.getScreenWidth(this);
        ll_root.setLayoutParams(params1);
        
        gv_content = (GridView)findView(R.id.gv_content);
        adapter = new TietuVpAdapter(this);
        gv_content.setAdapter(adapter);
        View iv_shutdown = findView(R.id.iv_shutdown);
        iv_shutdown.setVisibility(View.VISIBLE);
        iv_shutdown.setOnClickListener(this);
	}
	    

	@Override
	public void onClick(View v) {
		if (!ClickFilter.filter()) {
			super.onClick(v);
			switch (v.getId()) {
				case R.id.iv_shutdown:
					setResult(RESULT_CANCELED);
					finish();
					break;
				case R.id.iv_search_item_image:
					TietuItem tietuItem = (TietuItem) v.getTag();
					if (tietuItem!=null)
					{
						Bundle bundle = new Bundle();
						bundle.putString("path", tietuItem.getFPATH());
						setResult(RESULT_OK, getIntent().putExtras(bundle));
						finish();
					}					
					break;							
		    }
		}
	}
}
