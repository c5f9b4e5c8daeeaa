/*
 * Shows a grid of tietu images for the level and fid passed in the intent and returns the chosen
 * file's path. LoadDBData first hands a TietuItem with those values to MimiSunTool.TieTuDown, then
 * runs TieTuDBAsyncTask and keeps only entries whose FPATH file exists. A tap on a grid item
 * finishes with RESULT_OK and "path"; the close icon finishes with RESULT_CANCELED.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nornefen.R;
import com.nornefen.adapter.TietuSelectAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.db.TieTuDBAsyncTask;
import com.nornefen.struct.TietuItem;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.ImageUtil;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.MimiSunTool;

import java.util.ArrayList;
import java.util.List;

public class PushSunEditTietuActivity extends BaseActivity {
	
	private String level;
	private String fid;
	private PullToRefreshGridView plView; 
	private ImageView ivclose;
	private TietuSelectAdapter pAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pushsunedit_tietu);	
		if (SysPreferences==null)
		{
			SysPreferences = KKeyeKeyConfig
					.getInstance();			
		}
		Intent intent = getIntent();
		fid = intent.getStringExtra("fid"); 
		level = intent.getStringExtra("level"); 
		initUI();
		initListView();
		LoadDBData();
	}
	
	private void initListView(){
		plView = (PullToRefreshGridView) findViewById(R.id.lv_tietu_select_home);
		pAdapter = new TietuSelectAdapter(this);
        plView.setAdapter(pAdapter);
        plView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}
	
	private void LoadDBData(){
		TietuItem downtietu = new TietuItem();
		// level and fid must be numeric strings; a missing or non-numeric extra makes
		// Integer.parseInt throw NumberFormatException here, before the task starts.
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
					// Entries whose file is absent are dropped, e.g. 5 rows with 2 missing files
					// leave 3 in the grid.
					if (ImageUtil.fileExists(fname))
					{
						lTempItem.add(tietuItem);
					}
				}
				// The grid is made visible only when at least one entry survives; with none, its
				// visibility stays as the layout set it.
				if (lTempItem.size()>0)
				{ 
					plView.setVisibility(View.VISIBLE);
				}
				pAdapter.AddListData(lTempItem);
				pAdapter.notifyDataSetChanged();
				lNewItem.clear();	
			}
			
			@Override
			public void dataDownloadFailed() {
				
			}
		});
		// The task receives its arguments as strings: "0", then level, then fid.
		BQTASK.execute("0",level,fid);
	}
	
	private void initUI()
	{
		ivclose = (ImageView) findViewById(R.id.iv_tietu_close);
		ivclose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {	
		if (!ClickFilter.filter()) {
			super.onClick(v);
			switch (v.getId()) {
				case R.id.iv_tietu_close:
					setResult(RESULT_CANCELED);
					finish();
					break;
				case R.id.iv_search_item_image:
					TietuItem tietuItem = (TietuItem) v.getTag();
					// A tap whose view carries no TietuItem tag does nothing, and the screen stays
					// open.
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
