/*
 * Lets the user pick a stored BiaoQian text or type a new one, and returns it to the caller as a
 * BiaoQianPoint. onCreate reads MARKID, wires the views, then starts BiaoQianAsyncTask to fill the
 * pull-to-refresh list with stored texts. The TextWatcher switches between list mode when the
 * input is empty and add mode when text is typed. onClick ends the activity either with RESULT_OK
 * and an "ITEM" parcelable or with RESULT_CANCELED.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nornefen.BiaoQianClass.BiaoQianPoint;
import com.nornefen.R;
import com.nornefen.adapter.BiaoQianAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.db.BiaoQianAsyncTask;
import com.nornefen.db.BiaoQianDBHelper;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.view.IMTextView;

import java.util.List;

public class PushSunEditTextActivity extends BaseActivity {
	
	private PullToRefreshListView plView; 
	private EditText et_search_content;
	private ImageView ivcancel;
	private BiaoQianAdapter pAdapter;
	private IMTextView tv_add_bq_text;
	private IMTextView tv_add_bq_textchao;
	private IMTextView tv_cancel;
	private IMTextView tv_save;
	private String keyword ="";
	private int markid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pushsunedit_text);	
		// SysPreferences comes from BaseActivity; it is filled here only when no earlier code has
		// set it.
		if (SysPreferences==null)
		{
			SysPreferences = KKeyeKeyConfig
					.getInstance();			
		}
		Intent intent = getIntent();
		// markid defaults to 0 when the caller sends no MARKID; it is copied into every
		// BiaoQianPoint this screen returns.
		markid = intent.getIntExtra("MARKID", 0); 
		initUI();
		initListView();
		LoadDBData();
	}
	
	private void initListView(){
		plView = (PullToRefreshListView) findViewById(R.id.lv_bq_text_home);
		pAdapter = new BiaoQianAdapter(this);
        plView.setAdapter(pAdapter);
        plView.getRefreshableView().setDivider(null);
        // PULL_FROM_END allows pulling only at the bottom of the list.
        plView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}
	
	private void LoadDBData(){
		BiaoQianAsyncTask BQTASK =new BiaoQianAsyncTask();
		BQTASK.setDataDownloadListener(new BiaoQianAsyncTask.DataDownloadListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void dataDownloadedSuccessfully(Object data) {
				List<String> lNewItem = (List<String>)data;
				// Visibility changes only when rows exist and no text is typed, so an empty result
				// leaves the layout as it is.
				if (lNewItem.size()>0 && et_search_content.getText().length()<=0)
				{ 
					plView.setVisibility(View.VISIBLE);
					tv_add_bq_text.setVisibility(View.GONE);
					tv_add_bq_textchao.setVisibility(View.GONE);
				}
				pAdapter.AddListData(lNewItem,0);
				pAdapter.notifyDataSetChanged();
				lNewItem.clear();	
			}
			
			@Override
			public void dataDownloadFailed() {
				
			}
		});
		BQTASK.execute(0);
	}
	
	private void initUI()
	{
		et_search_content = (EditText) findViewById(R.id.et_bq_text_text);
		et_search_content.clearFocus();
		et_search_content.requestFocus();
		
		et_search_content.addTextChangedListener(etwatcher);
		
		ivcancel = (ImageView) findViewById(R.id.iv_bq_text_cancel);
		ivcancel.setOnClickListener(this);
		
		tv_cancel = (IMTextView) findViewById(R.id.tv_bq_text_btn);
		tv_cancel.setOnClickListener(this);
		
		tv_save = (IMTextView) findViewById(R.id.tv_bq_text_save);
		tv_save.setOnClickListener(this);
		
		tv_add_bq_text = (IMTextView) findViewById(R.id.tv_add_bq_text);
		tv_add_bq_text.setOnClickListener(this);
		
		tv_add_bq_textchao = (IMTextView) findViewById(R.id.tv_add_bq_textchaochu);
	}
	private TextWatcher etwatcher = new TextWatcher() {  
	    public void onTextChanged(CharSequence s, int start, int before, int count) {  

	    }  
	    public void beforeTextChanged(CharSequence s, int start, int count,  
	            int after) {  

	    }  
	    // Runs after every edit, including setText("") from the clear icon. Empty text shows the
	    // stored list and the cancel button; any text hides the list and shows the add row with
	    // the typed text. Save and cancel use INVISIBLE so they keep their place in the layout.
	    public void afterTextChanged(Editable s) {  
	    	if (s.length()<=0)
	    	{
	    		ivcancel.setVisibility(View.GONE);
	    		plView.setVisibility(View.VISIBLE);
	    		tv_add_bq_text.setVisibility(View.GONE);
	    		tv_add_bq_textchao.setVisibility(View.GONE);
	    		
	    		tv_cancel.setVisibility(View.VISIBLE);
	    		tv_save.setVisibility(View.INVISIBLE);
	    		
	    	}else{
	    		
	    		tv_save.setVisibility(View.VISIBLE);
	    		tv_cancel.setVisibility(View.INVISIBLE);
	    		ivcancel.setVisibility(View.VISIBLE);
	    		plView.setVisibility(View.GONE);
	    		tv_add_bq_text.setVisibility(View.VISIBLE);
	    		tv_add_bq_text.setText(String.format("添加标签: %s", s));
	    		// The length here is untrimmed: "abcdefghijklm" (13 characters) shows the
	    		// over-limit view, and so do 11 letters with two trailing spaces, even though
	    		// onClick accepts that text after trimming it to 11.
	    		if (s.length()>12)
	    		{
	    			tv_add_bq_textchao.setVisibility(View.VISIBLE);
	    		}else{	    		
	    			tv_add_bq_textchao.setVisibility(View.GONE);
	    		}
	    	}
	    }  
	};  

	@Override
	public void onClick(View v) {	
		// When ClickFilter.filter() returns true the click is dropped entirely.
		if (!ClickFilter.filter()) {
			super.onClick(v);
			switch (v.getId()) {
				case R.id.tv_bq_text_btn:
					setResult(RESULT_CANCELED);
					finish();
					break;
				case R.id.iv_bq_text_cancel:
					// Clearing the text fires afterTextChanged with empty input, which already
					// resets these views; the next two lines set the same state again.
					et_search_content.setText("");
					ivcancel.setVisibility(View.GONE);
					plView.setVisibility(View.VISIBLE);					
					break;
				case R.id.tv_bq_text_save:
				case R.id.tv_add_bq_text:
					// Save and the add row share this path; the text is trimmed before both length
					// checks.
					keyword = et_search_content.getText().toString().trim();
		    		if (keyword.length()<=0)
		    		{
		    			MimiSunToast.makeText(this, "输入内容不能为空哦!", 0).show();
		    			return;
		    		} 
		    		// Text longer than 12 characters after trimming falls through to break, so
		    		// nothing is stored or returned and the activity stays open.
		    		if(keyword.length()<=12)
		    		{  
		    		  // The DB write happens only when pAdapter.getItem reports false for this
		    		  // text, so a text already in the list is returned without being added again.
		    		  if(!pAdapter.getItem(keyword))
		    		  {
		    			  BiaoQianDBHelper biaoQianDBHelper;
		    		      biaoQianDBHelper = BiaoQianDBHelper.getInstance();
		    		      biaoQianDBHelper.AddBQ(keyword);
		    		  } 		    		
		    		  BiaoQianPoint bqpoint = new BiaoQianPoint();
		    		  bqpoint.setItype(0);
		    		  bqpoint.setMarkStr(keyword);
		    		  bqpoint.setVideoStr("");
		    		  bqpoint.setMarkTempId(markid);
		    		  Bundle bundle = new Bundle();
		    		  bundle.putParcelable("ITEM", bqpoint);
		    		  // The result reuses the launching intent, so its original extras travel back
		    		  // together with "ITEM".
		    		  setResult(RESULT_OK, getIntent().putExtras(bundle));
		    		  finish();
		    		}
					break;
				
			    case R.id.tv_bq_text_content:
		    		// The view's tag is cast to String and returned as is, with no length check
		    		// and no DB write.
		    		String bqtext = (String) v.getTag();
		    		BiaoQianPoint bqpoint = new BiaoQianPoint();
		    		bqpoint.setItype(0);
		    		bqpoint.setMarkStr(bqtext);
		    		bqpoint.setVideoStr("");
		    		bqpoint.setMarkTempId(markid);
		    		Bundle bundle = new Bundle();
		    		bundle.putParcelable("ITEM", bqpoint);
		    		setResult(RESULT_OK, getIntent().putExtras(bundle));
		    		finish();
			    	break;
		    		
		    }
		}
	}
}
