/*
 * Previews images in a ViewPager and lets the user toggle each one into a selection capped at
 * IMGCNT. initData builds imgList from XIANGCELIST, or from SELECTEDLIST when that is absent or
 * empty, and initPagerAdapter opens on CURIMG. curImg tracks the page shown, iv_select mirrors
 * whether that image is in selectedList, and setBottomStyle refreshes the count after each change.
 * Every exit path, including the back key, returns the current selection with RESULT_OK.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.nornefen.R;
import com.nornefen.adapter.PushSunPreviewAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.StringUtils;
import com.nornefen.view.IMTextView;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class PushSunPreviewActivity extends BaseActivity{
	
	private ImageView iv_select;
	private ViewPager viewPager;
	private PushSunPreviewAdapter adapter;
	private List<String> imgList;  
	private View ll_finish;
	private IMTextView tv_num;
	private String curImg;
	private ArrayList<String> selectedList;
	/**
	 * Maximum number of selected images; with the default 0, any attempt to add one shows the
	 * limit dialog.
	 */
	private int selectCnt=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pushsunpreview);
		setTheme(R.style.CustomLightThemezdy);	
		initUI();
		initData();
		initPagerAdapter();
		setBottomStyle();
	    
	}
	
	@Override
	protected void onDestroy() {
		// Before teardown the content view is swapped for an empty layout and a garbage collection
		// is requested.
		if (adapter!=null)
		{
			adapter.clearNetData();
		}
		setContentView(R.layout.viewnull);
		System.gc();
		super.onDestroy();
	}

	private void initUI()
	{
		viewPager = (ViewPager) findView(R.id.viewPager);
		viewPager.setPageMargin(20);
		IMTextView iv = (IMTextView) findView(R.id.iv_back);
		iv.setOnClickListener(this);
		iv_select = (ImageView) findView(R.id.iv_select);
		iv_select.setOnClickListener(this);
		ll_finish = findView(R.id.ll_finish);
		ll_finish.setOnClickListener(this);
		tv_num = (IMTextView) findView(R.id.tv_num);
	}
	
	private void initData()
	{
		imgList = new ArrayList<String>();
		Intent intent = getIntent();
		selectCnt = intent.getIntExtra("IMGCNT", 0);
		selectedList = intent.getStringArrayListExtra("SELECTEDLIST");
		if(selectedList==null){
			selectedList = new ArrayList<String>();
		}
		ArrayList<String> xiangceList = intent.getStringArrayListExtra("XIANGCELIST");
		curImg = intent.getStringExtra("CURIMG");
		// XIANGCELIST wins when non-empty; otherwise the pager shows only the selected images and
		// starts on the first one, overriding CURIMG.
		if(xiangceList!=null && xiangceList.size() > 0){
			imgList.addAll(xiangceList);
		}else if(selectedList.size() > 0){
			imgList.addAll(selectedList);
			curImg = selectedList.get(0);
		}
	}
	@Override
	public void onClick(View v) {		
		if (!ClickFilter.filter()) {
			super.onClick(v);
			switch (v.getId()) {
				case R.id.iv_back:
					finishSelf();
					break;
				case R.id.ll_finish:
					// Finishing with nothing selected shows a dialog instead of leaving.
					if (selectedList.size()==0) {
						SimpleDialogFragment
							.createBuilder(PushSunPreviewActivity.this, getSupportFragmentManager())
							.setCancelable(true)
							.setMessage("请选择图片")
							.setPositiveButtonText(" 我知道了").show();
					} else {
						finishSelf();
					}
					break;
				case R.id.iv_select:
					// A new image is added only while the selection is under selectCnt, e.g. with
					// IMGCNT 3 and three chosen, a fourth shows the limit dialog; an image already
					// chosen is removed instead.
					if(!selectedList.contains(curImg)){
						if(selectedList.size() < selectCnt){
							selectedList.add(curImg);
							iv_select.setImageResource(R.drawable.xiangce_selected);
						} else {
							SimpleDialogFragment
								.createBuilder(PushSunPreviewActivity.this, getSupportFragmentManager())
								.setCancelable(true)
								.setMessage("您最多只能选择"+selectCnt+"张图片")
								.setPositiveButtonText(" 我知道了").show();
						}
					}else{
						selectedList.remove(curImg);
						iv_select.setImageResource(R.drawable.xiangce_unselected);
					}
					setBottomStyle();
					break;
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back returns the selection like the finish button; true is returned for every key, so no
		// key-up reaches the default handling.
		if ( keyCode == KeyEvent.KEYCODE_BACK){
			finishSelf();
		}
		return true;
	}
	
	private void finishSelf(){
		Intent intent = new Intent();
		// A fresh intent is built, so only SELECTEDLIST comes back to the caller.
		intent.putStringArrayListExtra("SELECTEDLIST", selectedList);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initPagerAdapter()
	{
		adapter = new PushSunPreviewAdapter(this);
		viewPager.setAdapter(adapter);
		adapter.clearData();
		adapter.addListData(imgList);
		adapter.notifyDataSetChanged();
		viewPager.setOnPageChangeListener(new YuLanChangeListener());
		//设置当前显示项
		if(imgList!=null){
			// indexOf gives -1 when curImg is not in imgList, and the pager then stays on its
			// first page with the icon untouched.
			int index = imgList.indexOf(curImg);
			if(index > -1){
				// Setting the page already shown reports no page change, so the icon for that page
				// is set directly here.
				if(viewPager.getCurrentItem() == index){
					setSelectStatus(index);
				}
				viewPager.setCurrentItem(index);
			}
		}
	}
	/**
	 * Only onPageSelected acts: it refreshes curImg and the select icon for the new page.
	 */
	public class YuLanChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			setSelectStatus(position);
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageScrollStateChanged(int position) {
			
		}
	}
	/**
	 * 	设置选择状态
	 * @param position
	 */
	private void setSelectStatus(int position){
		// With an empty imgList curImg keeps its value; the icon changes only for a non-empty
		// curImg.
		if(imgList.size() > 0){
			curImg = imgList.get(position);
		}
		if(StringUtils.isNotEmpty(curImg)){
			if(selectedList.contains(curImg)){
				iv_select.setImageResource(R.drawable.xiangce_selected);
			}else{
				iv_select.setImageResource(R.drawable.xiangce_unselected);
			}
		}
	}

	/**
	 * 	设置底部样式
	 */
	private void setBottomStyle(){
		// ll_finish is enabled once the selection is non-empty, and the count text is rewritten on
		// every call.
		if(selectedList.size() > 0) {
			ll_finish.setEnabled(true);
		}
		tv_num.setText(String.format("%d", selectedList.size()));
	}
}
