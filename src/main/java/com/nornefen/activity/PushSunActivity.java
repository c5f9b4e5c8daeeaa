/*
 * Lets the user compose a post from text, up to ten images in a grid, an optional voice recording,
 * an optional order item with a star rating, and an anonymous toggle. onCreate builds the views
 * first, then reads intent extras for preselected image paths and an order item. Screens for
 * adding images, editing images and picking an order item report back through onActivityResult by
 * request code, and long-press popups route deletion through poptype. Publishing validates input,
 * saves images to files and writes a PushSunItem via ImageUtil.WritePushInfo before going home,
 * while draft text is kept in CacheInfoHelper under key "1", type 3.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.Toast;

import com.nornefen.BiaoQianClass.BiaoQianPoint;
import com.nornefen.BiaoQianClass.VideoBQPopupWin;
import com.nornefen.R;
import com.nornefen.adapter.PushSunAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.db.CacheInfoHelper;
import com.nornefen.module.LongClickPopupMenu;
import com.nornefen.net.Http;
import com.nornefen.struct.PushSunItem;
import com.nornefen.struct.PushSunItemImg;
import com.nornefen.struct.ShaiDanItem;
import com.nornefen.utils.ActivityGoToUtils;
import com.nornefen.utils.AppUtils;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.ImageUtil;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;
import com.nornefen.view.NoScrollGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.speex.encode.AudioLoader;
import com.speex.encode.AudioPlayListener;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PushSunActivity extends BaseActivity implements View.OnLongClickListener ,ISimpleDialogListener{
	/**
	 * Image limit, passed to the adapter and shown as the denominator of the counter text.
	 */
	private int selectCnt=10;
	private PushSunAdapter adapter;
	/**
	 * Sent as the accept-message flag; nothing in this class changes it from 1.
	 */
	private int isAccpteMsg=1;
	/**
	 * 1 means anonymous, which publishSun maps to issave 0; attaching an order item forces it back
	 * to 0.
	 */
	private int isNiming=0;
	private int isRecordVideo = 0;//是否有录音
	/**
	 * Audio file path taken from the recording popup; empty while there is no recording.
	 */
	private String RecordVideoPath = "";
	/**
	 * Duration text from the recording popup, shown beside the record button.
	 */
	private String Videotime = "";
	/**
	 * Set to 1 once the post has been written, after which further push taps do nothing.
	 */
	private int isTaskRuning=0;
	private EditText et_text;
	private RatingBar ratingBar;
	private IMTextView tv_num;
	private IMTextView tv_niming;
	private View v_niming;
	private View v_dafen;
	private View v_product;
	private IMTextView tv_product_name;
	private ImageView iv_product_image;
	private View tv_shai;
	private IMTextView tv_title;
	private VideoBQPopupWin videoBQPopupWin;
	private View line_shai;
	/**
	 * Order item being reviewed, or null for a plain share; also kept as tv_shai's tag.
	 */
	private ShaiDanItem shaiDanItem;
	private LongClickPopupMenu longClickPopupMenu;
	private int poptype;//0图片，1语音，2晒单
	private ImageView iv_recordvideo;
	private IMTextView tv_videorecordtip;
	/**
	 * Created on first need, when a star rating has to be sent.
	 */
	private Http http;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pushsun);
		setTheme(R.style.CustomLightThemezdy);
		initUI();
		// Must follow initUI, because initData fills the adapter and views created there.
		initData();
	}

	private void initData() {
		Intent data=this.getIntent();
		ArrayList<String> selectedList = data.getStringArrayListExtra("SELECTEDLIST");
		shaiDanItem=(ShaiDanItem) data.getSerializableExtra("SHAIDAN");
		initShaiDan();
		initGridViewWithString(selectedList);
	}
	private void initShaiDan() {
		// The tag lets goSelectShaidan read the current product id without touching the field.
		tv_shai.setTag(shaiDanItem);
		if(shaiDanItem!=null){
			v_product.setVisibility(View.VISIBLE);
			// The rating row appears only for items not yet reviewed (isreview 0); publishSun
			// applies the same test.
			if(shaiDanItem.getIsreview()==0){
				v_dafen.setVisibility(View.VISIBLE);
			}else{
				v_dafen.setVisibility(View.GONE);
			}
			et_text.setHint("写下购买体会或使用感受(最多500个汉字)");
			tv_title.setText("晒单");
			v_niming.setVisibility(View.GONE);
			line_shai.setVisibility(View.GONE);
			// Order posts cannot be anonymous, so the toggle is hidden and the flag reset.
			isNiming=0;
			tv_product_name.setText(shaiDanItem.getProductname());
			AppUtils.displayNetImage(iv_product_image, shaiDanItem.getPic());
		}else{
			v_niming.setVisibility(View.VISIBLE);
			line_shai.setVisibility(View.VISIBLE);
			v_product.setVisibility(View.GONE);
			et_text.setHint("此刻的想法(最多500个汉字)");
			tv_title.setText("分享");
		}
		initNiming();
		
	}
	@Override
	protected void onDestroy() {
		setContentView(R.layout.viewnull);
		System.gc();
		super.onDestroy();
	}
	private void initUI() {
		iv_recordvideo=(ImageView) findView(R.id.iv_videorecord);
		// Clicks on views registered here arrive in onClick, which dispatches on view id.
		iv_recordvideo.setOnClickListener(this);
		tv_videorecordtip= (IMTextView) findView(R.id.tv_videorecordtip);
		// Long-pressing the tip text offers deletion of the recording.
		tv_videorecordtip.setOnLongClickListener(this);
		GridView gridView = (GridView) findView(R.id.gridView);
		((NoScrollGridView)gridView).setIsPaint(false);
		tv_num=(IMTextView) findView(R.id.tv_num);
		// Pauses image loading while the grid scrolls or flings.
		gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		adapter = new PushSunAdapter(this, selectCnt);
		gridView.setAdapter(adapter);
		tv_niming = (IMTextView) findView(R.id.tv_niming);
		v_product =  findView(R.id.v_product);
		v_product.setOnLongClickListener(this);
		v_niming =  findView(R.id.v_niming);
		v_niming.setOnClickListener(this);
		line_shai=findView(R.id.line_shai);
		tv_shai = findView(R.id.tv_shai);
		tv_shai.setOnClickListener(this);
		ImageView iv=((ImageView) findView(R.id.iv_back));
		iv.setOnClickListener(this);
		findView(R.id.v_push).setOnClickListener(this);
		et_text=(EditText) findView(R.id.et_text);
		et_text.setOnClickListener(this);
		et_text.addTextChangedListener(etwatcher);
		//滚动条
		et_text.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Disallow the touch request for parent scroll on touch of child view
				switch(v.getId()) {
				case R.id.et_text:
					// Keeps the parent from stealing the gesture so the text field can scroll its
					// own content, until ACTION_UP hands control back; returning false lets the
					// field still handle the touch.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
					break;
				}
				return false;
			}});
		// Restores the draft saved when the user last confirmed leaving; publishing clears it.
		if(TextUtils.isEmpty(CacheInfoHelper.getInstance().GetContent("1",3))){
			et_text.setText("");
		}else{
			et_text.setText(CacheInfoHelper.getInstance().GetContent("1",3));
		}
		et_text.setFocusableInTouchMode(true);
		et_text.requestFocus();
		tv_title =(IMTextView) findView(R.id.Title_Text);
		v_dafen =findView(R.id.v_dafen);
		ratingBar = (RatingBar) findView(R.id.ratingBar);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Only user changes are clamped, so dragging to zero stars snaps back to one.
				if(fromUser&&rating<1){
					ratingBar.setRating(1);
				}
			
			}
		});
		
		iv_product_image=(ImageView) findView(R.id.iv_product_image);
		tv_product_name = (IMTextView) findView(R.id.tv_product_name);
	}
	private TextWatcher etwatcher=new TextWatcher(){
		// Where the latest edit began and how many characters it inserted, so afterTextChanged can
		// remove exactly that insertion; typing 3 characters at offset 10 past the limit deletes
		// 10 to 13.
		private int text_start;
		private int text_after;		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
			text_start = start;
			text_after = after;			
		}
		@Override
		public void afterTextChanged(Editable s) {
			try {
				// The limit passed is 1000 while the toast speaks of 500 Chinese characters.
				if(! MimiSunTool.validateStrByLength( s.toString(),1000)){
					MimiSunToast.makeText(mContext, "晒晒最多500个汉字", Toast.LENGTH_SHORT).show();
					s.delete(text_start, text_after+text_start);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	};
	@Override
	public void onClick(View v) {
		// filter returns true while an earlier click still counts as in progress, and the click is
		// ignored.
		if(ClickFilter.filter()){
			//上次点击还没结束,本次点击不响应
		} else {
			super.onClick(v);		
			switch(v.getId()){
			case R.id.iv_back:
				finishSelf();
				break;
			case R.id.tv_shai:
				goSelectShaidan(v);
				break;
			case R.id.ll_primsg_im_text_longclick_fuzhi://封面
				setCover(); 
				break;
			case R.id.ll_primsg_im_text_longclick_del://删除
				deletePop();
				break;
			// Each grid cell's tag is its PushSunItemImg.
			case R.id.rl_image://点击编辑照片
				addOrEditImage(v);
				break;
			case R.id.v_push://晒单
				publishSun();
				break;
			case R.id.iv_videorecord:
				recordVideo(v);
				break;
			case R.id.v_niming:
				toggleNiMing();
				break;
			}
		}
	}
	private void goSelectShaidan(View v) {
		if(v!=null){
			ShaiDanItem item=(ShaiDanItem) v.getTag();
			// -1 is sent when no order item is attached yet.
			long productid=-1;
			if(item!=null){
				productid=item.getProductid();
			}

			Intent i=new Intent(this,PushSunShaidanActivity.class);
			i.putExtra("productid", productid);
			// The choice comes back as request code 4000.
			startActivityForResult(i, 4000);
		}
	}
	
	private void toggleNiMing() {
		if(isNiming==0){
			isNiming=1;
		}else {
			isNiming=0;
		}
		initNiming();
	}
	private void initNiming() {
		if(isNiming==1){//匿名
			setDrawableLeft(tv_niming, R.drawable.pushsun_niming_check);
		}else{
			setDrawableLeft(tv_niming, R.drawable.pushsun_niming_uncheck);
		}
	}
	private void addOrEditImage(View v) {
		PushSunItemImg item = (PushSunItemImg) v.getTag();
		hideSoftKeyboard(et_text);
		// The adapter's add placeholder opens the image picker; any real image opens the editor at
		// its position.
		if (adapter.isAddImgItem(item)) {// 加号
			gotoAddImage();
		} else {
			int curPosition = adapter.getPosition(item);
			gotoEdit(curPosition);
		}
	}
	private void setCover() {
		// The tag is the image set by onLongClick when the menu was opened on a grid cell.
		PushSunItemImg item = (PushSunItemImg) longClickPopupMenu.getTag();
		adapter.setCoverItem(item);
		adapter.notifyDataSetChanged();
		if (longClickPopupMenu != null) {
			longClickPopupMenu.dismiss();
		}
	}
	private void deletePop() {
		if (longClickPopupMenu != null) {
			longClickPopupMenu.dismiss();
		}
		// poptype picks the target: 1 clears the recording and stops playback, 2 detaches the
		// order item and restores the share layout, otherwise the long-pressed image is removed
		// and the counter refreshed.
		if(poptype==1){
			RecordVideoPath = "";
			Videotime = "";
			isRecordVideo=0;
			AudioLoader.getInstance().stopCurrentPlaying();
			 iv_recordvideo.setImageResource(R.drawable.pushsun_record);
			 tv_videorecordtip.setText("(点击按钮开始录音)");
		}else if(poptype==2){
			shaiDanItem=null;
			initShaiDan();
		}else if (longClickPopupMenu != null) {
			PushSunItemImg item = (PushSunItemImg) longClickPopupMenu.getTag();
			adapter.deleteItem(item);
			adapter.notifyDataSetChanged();
			tv_num.setText(String.format("%d/%d", adapter.getImageCount(),selectCnt));
		}
	
	}
	
	private void recordVideo(View v){
		hideSoftKeyboard(et_text);
		// Without a recording the popup records one; with one, the button plays it instead.
		if(isRecordVideo == 0)
		{
			if(null == videoBQPopupWin)
				videoBQPopupWin = new VideoBQPopupWin(mContext, this);
			videoBQPopupWin.setMarkID(1000);
			videoBQPopupWin.showAtLocation(iv_recordvideo);
			videoBQPopupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					// The BiaoQianPoint's video string is the path and its mark string the
					// duration; only a non-empty path switches to playback mode, so dismissing
					// without recording changes nothing.
					videoBQPopupWin.Reset();
					BiaoQianPoint biaoQianPoint = videoBQPopupWin.getBiaoQianPoint();
					if (null != biaoQianPoint) {
						RecordVideoPath = biaoQianPoint.getVideoStr();
						Videotime = biaoQianPoint.getMarkStr();
						if (!StringUtils.isEmpty(RecordVideoPath)) {
							isRecordVideo = 1;
							iv_recordvideo.setImageResource(R.drawable.pushsun_play);
							tv_videorecordtip.setText(String.format(" 时长:%s (长按删除)", Videotime));
						}
					}
					
				}
			});
		}
		else
		{
			// Callbacks swap the icon: stop while playing, play in every other state.
			AudioLoader.getInstance().display(RecordVideoPath, v, new AudioPlayListener() {

				@Override
				public void onDisplayingPause(long currentTime, long totalTime, View imageview) {
					iv_recordvideo.setImageResource(R.drawable.pushsun_play);
				}

				@Override
				public void onDisplayingStart(long currentTime, long totalTime, View imageview) {
					iv_recordvideo.setImageResource(R.drawable.pushsun_stop);
				}

				@Override
				public void onDisplayingEnd(long currentTime, long totalTime, View imageview) {
					iv_recordvideo.setImageResource(R.drawable.pushsun_play);
				}

				@Override
				public void onDisplayPreparing(View imageview) {
					iv_recordvideo.setImageResource(R.drawable.pushsun_play);
				}

			});
		}
	}
	
	/**
	 * 晒单
	 */
	private void publishSun() {
		// Same length check as the watcher, applied to the trimmed text.
		if(!MimiSunTool.validateStrByLength(et_text.getText().toString().trim(),1000)){
			MimiSunToast.makeText(this, "晒晒最多500个汉字", Toast.LENGTH_SHORT).show();
		}else if(shaiDanItem!=null&&shaiDanItem.getIsreview()==0&&ratingBar.getRating()<1){
			MimiSunToast.makeText(this, "分数不能小于1星", Toast.LENGTH_SHORT).show();
		}else{
			List<PushSunItemImg> imglist=adapter.getImageItemList();
			// A post needs at least one image.
			if(imglist==null||imglist.size()==0){
				MimiSunToast.makeText(this, "没有选择图片", Toast.LENGTH_SHORT).show();
			}else{
				if(isTaskRuning==0){
					// A copy, so the removals below do not drop images from the adapter's list.
					imglist = new ArrayList<PushSunItemImg>(imglist);
					PushSunItem item=new PushSunItem();
					item.setContent(et_text.getText().toString());
					String Userid = SysPreferences.getString(
							"userid", "");
					// Client id comes from MimiSunTool.localUnique.
					item.setClientid(MimiSunTool.localUnique("1"));
					item.setOnwerid(Userid);
					item.setAccptemsg(isAccpteMsg);
					item.setIssave(isNiming==0?1:0);// 1代表显示，0代表隐藏
					item.setShareqq(0);
					item.setShareweibo(0);
					item.setShareweixin(0);
					item.setRecordVideoPath(RecordVideoPath);
					if(shaiDanItem != null){
						// Showtype 1 marks a post tied to an order item.
						item.setShowtype(1L);
						item.setGoodsid(StringUtils.convertNumber(shaiDanItem.getProductid()));
						item.setOrderid(StringUtils.convertNumber(shaiDanItem.getOrderid()));
						item.setTitle(shaiDanItem.getProductname());
						item.setThumbimage(shaiDanItem.getPic());
						// Starts from the item's own star value; for an unreviewed order it
						// becomes the rating (at least 1), also sent via Http.setItemStar, while
						// reviewed orders keep the starting value.
						int star=item.getStar();
						if(shaiDanItem.getIsreview()==0){//未评价
							if(http==null){
								http=new Http(this);
							}
							star=(int) ratingBar.getRating();
							if(star<1){
								star=1;
							}
							http.setItemStar(shaiDanItem.getItemid(),star);
						}
						item.setStar(star);
					}
					
					// Walks backwards so remove(i) never shifts entries not yet visited; setIndex
					// keeps each image's original position.
					for (int i=imglist.size() - 1; i>=0; i--) {
						PushSunItemImg imgItem=imglist.get(i);
						imgItem.setIndex(i);
						String fileName;
						// A temp file still on disk is reused; otherwise the image is re-encoded
						// from imgurl by saveImage.
						if(StringUtils.isNotEmpty(imgItem.getTempFileName())) {
							fileName = imgItem.getTempFileName();
							File f = new File(fileName);
							if(! f.exists()) {
								fileName = saveImage(imgItem);
							}
						} else {
							fileName = saveImage(imgItem);
						}

						// Images that fail to save are left out of the post.
						if(StringUtils.isEmpty(fileName)) {
							imglist.remove(i);
						} else {
							imgItem.setImgurl(fileName);
							// The main image's size, labels and path go on the PushSunItem itself,
							// and it leaves the list.
							if(imgItem.isMainimg()){
								item.setImgheight(imgItem.getImgheight());
								item.setImgwidth(imgItem.getImgwidth());
								item.setAddPointList(imgItem.getLabels());
								item.setImgPath(imgItem.getImgurl());
								imglist.remove(i);
							}
							// Working state is cleared before the list is written out.
							imgItem.setTempFileName(null);
							imgItem.setMatrix(null);
							imgItem.setTietus(null);
						}
					}
					
					// The +1 counts the main image removed above: four images, one main, all
					// saved, leave three in the list and imgcnt 4.
					item.setImgcnt(imglist.size()+1);
					item.setImgs(imglist);
					String sfilename = ImageUtil.getSelfPushSun();
					item.setIspush(false);
					int iret = ImageUtil.WritePushInfo(sfilename, item);
					// A negative result means the write failed; the screen stays with a toast, the
					// draft is kept and isTaskRuning stays 0, so the user can retry.
					if(iret < 0){
						MimiSunToast.makeText(this, "见鬼了,文件都不能写.联系客服吧!", Toast.LENGTH_SHORT).show();
						return;
					}
					// Clears the saved draft now that the post is stored.
					CacheInfoHelper.getInstance().insert("1", 3,"");
					isTaskRuning=1;
					ActivityGoToUtils.GoHome(this,SysPreferences,false);
				}
			}
		}
	}
	
	
	private String saveImage(PushSunItemImg imgItem) {
		String url=imgItem.getImgurl();
		// A null bitmap yields a null file name, which publishSun treats as a failed image.
		Bitmap bmp =ImageUtil.loadScaleBitmapForExif(url);
		String fileName;
		if(bmp==null) {
			fileName=null;
		} else {			
			// These dimensions become the image size recorded in the post.
			imgItem.setImgwidth(bmp.getWidth());
			imgItem.setImgheight(bmp.getHeight());
			fileName= ImageUtil.getfileSelfname();
			ImageUtil.saveBitmapToFile(bmp, fileName);
			// Bitmap memory is freed right after the file is written.
			if (!bmp.isRecycled()) {
				bmp.recycle();
				System.gc();
			}

		}
		return fileName;
	}

	private void gotoAddImage() {
		Intent intent=new Intent(this,PushSunCameraActivity.class);
		intent.putExtra("PAGEFROM", 40);
		// Passes the current count along with request code 40.
		intent.putExtra("SELECTEDCNT", adapter.getImageCount());
		startActivityForResult(intent, 40);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
	private void gotoEdit(int curPosition) {
		Intent intent=new Intent(this,PushSunEditActivity.class);
		// The editor gets the whole list and the starting position; the edited list returns under
		// the same key with request code 400.
		intent.putParcelableArrayListExtra("SELECTEDLIST",adapter.getImageItemList());
		intent.putExtra("CURPOS", curPosition);
		startActivityForResult(intent, 400);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}


	@Override
	public boolean onLongClick(View v) {
			// One menu is created and reused; poptype set per press tells deletePop what to
			// remove.
			if (longClickPopupMenu == null) {
				longClickPopupMenu = new LongClickPopupMenu(this,this, 3);
			}
			switch (v.getId()) {
			case R.id.rl_image:
				poptype=0;
				PushSunItemImg item=(PushSunItemImg) v.getTag();
				// A cell without a tag gets no menu.
				if(item!=null){
					if(item.equals(adapter.getCoverItem())){
						longClickPopupMenu.setLongClickType(3);
					}else{
						longClickPopupMenu.setLongClickType(3);
					}
					// Lifts the menu over the cell's middle: with density 2 and a 200px cell, 72 +
					// 100 = 172px up from the anchor's bottom.
					int yoff=Utils.dip2px(this, 12*3)+v.getHeight()/2;
					longClickPopupMenu.showAsDropDown(v,0, -yoff);
					longClickPopupMenu.setTag(item);
				}
				break;
			case R.id.v_product:
				poptype=2;
				longClickPopupMenu.setLongClickType(3);
				// Centers the menu horizontally on the product view, less the same 36dp.
				int xoff=v.getWidth()/2-Utils.dip2px(this,12*3);
				int yoff=Utils.dip2px(this, 12*3)+v.getHeight()/2;
				longClickPopupMenu.showAsDropDown(v,xoff, -yoff);
				break;
			case R.id.tv_videorecordtip:
				poptype=1;
				longClickPopupMenu.setLongClickType(3);
				longClickPopupMenu.showAsDropDown(v); 
				break;
			}
		// Returning true consumes the press so no click follows.
		return true;
	}
	

	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back opens the confirm dialog instead of closing; true is returned for every key, so all
		// key-up events stop here.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finishSelf();
		}
		return true;
	}
	private void finishSelf() {
		// Request code 43 routes "yes" to onPositiveButtonClicked; "no" does nothing.
		SimpleDialogFragment.createBuilder(this,getSupportFragmentManager()).setCancelable(true)
		.setTitle("").setMessage("是否放弃当前编辑？").setPositiveButtonText("是").setNegativeButtonText("否")
		.setRequestCode(43)
		.show();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void initGridViewWithString(ArrayList<String> selectedList) {
		// A missing list counts as empty, so the counter is still refreshed.
		if (selectedList == null) {
			selectedList = new ArrayList<String>();
		}
		adapter.addListData(selectedList);
		adapter.notifyDataSetChanged();
		tv_num.setText(String.format("%d/%d", adapter.getImageCount(),selectCnt));
	}
	private void initGridViewWithItem(ArrayList<PushSunItemImg> itemList) {
		if (itemList == null) {
			itemList = new ArrayList<PushSunItemImg>();
		}
		// Replaces the adapter's items with those returned by the editor.
		adapter.updateListData(itemList);
		adapter.notifyDataSetChanged();
		tv_num.setText(String.format("%d/%d", adapter.getImageCount(),selectCnt));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 40:
				afterAddImage(data);
				break;
			case 400:
				afterEditImage(data);
				break;
			case 4000:
				afterSelectShaidan(data);
				break;
			}
		}
	}
	private void afterSelectShaidan(Intent data) {
		// Without data the current order item stays as it is.
		if(data!=null){
			shaiDanItem=(ShaiDanItem) data.getSerializableExtra("SHAIDAN");
			initShaiDan();
		}
	}
	private void afterEditImage(Intent data) {
		// Each returned image with a crop file takes that file as its imgurl, then both crop names
		// are cleared for the next edit.
		ArrayList<PushSunItemImg> itemList = data.getParcelableArrayListExtra("SELECTEDLIST");
		if(itemList!=null&&itemList.size()>0){
			for(int i=0;i<itemList.size();i++){
				itemList.get(i).setTempCropBeforeName("");
				if(!TextUtils.isEmpty(itemList.get(i).getTempCropFileName()))
					itemList.get(i).setImgurl(itemList.get(i).getTempCropFileName());
				itemList.get(i).setTempCropFileName("");
			}
		}
		// A null list is turned into an empty one by initGridViewWithItem.
		initGridViewWithItem(itemList);
	}
	private void afterAddImage(Intent data) {
		if (data != null) {
			ArrayList<String> selectedList = data
					.getStringArrayListExtra("SELECTEDLIST");
			initGridViewWithString(selectedList);
		}
		
	}
	/**
	 * Takes no action on either outcome of the star request.
	 */
	public void setItemStarSuccess(Boolean isSuccess){
        
    }
	@Override
	public void onPositiveButtonClicked(int requestCode) {
		switch (requestCode) {
		case  43://放弃编辑
			// Saves the trimmed text as a draft, which initUI restores on the next visit.
			CacheInfoHelper.getInstance().insert("1", 3,et_text.getText().toString().trim());
			ActivityGoToUtils.GoHome(this,SysPreferences,false);
			break;
		}
			
	}
	@Override
	public void onNegativeButtonClicked(int requestCode) {
		
	}
	@Override
	public void onNeutralButtonClicked(int requestCode) {
		
	}

}
