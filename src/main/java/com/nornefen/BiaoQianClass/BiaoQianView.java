/*
 * Overlays up to five draggable tag markers, either text or audio, on an image being edited,
 * keeping them in addPointList with X and Y stored as fractions of the cropped image size. Every
 * change to the list ends in showPointList, which drops all child views, renumbers temp ids 1..n
 * and re-inflates each tag at a position rebuilt from those fractions plus centering offsets from
 * PushSunEditActivity. In edit mode each tag view gets a drag and double-tap listener that clamps
 * it to the image and writes the new fractions back; in browse mode tapping a label plays its
 * audio through AudioLoader. Typed tag text is committed through the activity's createAndDelPoint,
 * either from updateBiaoQianAndHaiBao or on a touch-down on the container. The shared preference
 * "haibao_biaoqian_tag" decides whether container touches act on tags or on the poster text box,
 * and mActivity must be set before showPointList or any commit runs, since both call into it.
 */
package com.nornefen.BiaoQianClass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nornefen.R;
import com.nornefen.activity.PackageConfig;
import com.nornefen.activity.PushSunEditActivity;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeSharedPreferences;
import com.nornefen.utils.LogDebugUtil;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;
import com.speex.encode.AudioLoader;
import com.speex.encode.AudioPlayListener;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class BiaoQianView extends FrameLayout {

	/**
	 * Upper bound on tags; both add methods compare the list size with this value and show a toast
	 * instead of adding.
	 */
	private static int POINTNUM = 5; // 目前设置最多5个标签

	/**
	 * Rendered by showPointList, which rewrites each entry's temp id to its 1-based position on
	 * every render; init stores the caller's list object here directly.
	 */
	public List<BiaoQianPoint> addPointList = null; // 记录标签数组
	private Activity mHomeActivity; // 标签有编辑状态和浏览状态，两种状态下都保存传入的Activity
	/**
	 * Used for image and container sizes, the keyboard, tab state and dialogs; the browse-mode
	 * init leaves it unset, so it must come from edit-mode init or updateBiaoQianAndHaiBao.
	 */
	private PushSunEditActivity mActivity; // 编辑标签时是PushSunEditActivity
	private Context mContext;

	/**
	 * Minimum width in dp, added to the measured text width; showPointList sets it to 69 for a tag
	 * with text and 200 for an empty one that shows the input field.
	 */
	private int minWidth = 200; // 标签最小宽度
	/**
	 * Id of the most recently added tag, passed to createAndDelPoint when the input was not opened
	 * by a double-tap.
	 */
	private int tempMarkId = 0; // 标签临时ID
	private boolean isAddMark; // 是否处于标签编辑状态
	private int screenWidth = 0; // 屏幕宽度
	/**
	 * Tag acted on by removePointForView and play; set when a tag is added, double-tapped or its
	 * icon clicked.
	 */
	private BiaoQianPoint tempDelIp = null; // 保存当前标签的数据
	/**
	 * True from creating an empty text tag until it is committed or removed; while true, another
	 * add, icon click or double-tap cancels the pending tag instead.
	 */
	private boolean isAddContent = false; // 是否正在添加标签内容--新增文字标签时为true
	public void setIsAddMark(boolean tag) {
		this.isAddMark = tag;
	}
	public boolean isAddMark() {
		return isAddMark;
	}
	private boolean isDialogShow = false;
	/**
	 * Gates the icon click handlers and the dialog raised when an audio tag is tapped.
	 */
	private boolean isCanClick = false; // 标签是否可点击

	public int getTempMarkId() {
		return tempMarkId;
	}
	public void setTempMarkId(int tempMarkId) {
		this.tempMarkId = tempMarkId;
	}

    /**
     * Both add methods ignore a call made within 100 ms of the last call that got past their
     * guards.
     */
    private long lastClickTime = 0; //控制下次点击时间

	public boolean isAddContent() {
		return isAddContent;
	}

	public void setIsAddContent(boolean isAddContent) {
		this.isAddContent = isAddContent;
	}

	public void setIsCanClick(boolean isCanClick) {
		this.isCanClick = isCanClick;
	}

	public BiaoQianView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	public BiaoQianView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	private void initView() {
		addPointList = new ArrayList<BiaoQianPoint>();
		tempMarkId = 0;
	}

	/*
	 * 获得本视图的json数据
	 */
	public String getBqJson() {
		// The output format comes from the list's toString and each BiaoQianPoint's toString.
		String sRet = addPointList.toString();
		return sRet;
	}
	//  初始化标签view
	public void init(Activity activity, boolean isAddView,List<BiaoQianPoint> bqList) {
		
		// Only stores the list and continues ids after the last entry; for example, a last temp id
		// of 3 makes tempMarkId 4. It sets no activity, layout or views.
		this.addPointList = bqList;
		if (addPointList!=null && addPointList.size() > 0) {
		     tempMarkId = addPointList.get(addPointList.size()-1).getMarkTempId()+1;
		}
	}
	/*
	 * 初始化标签view并显示标签列表
	 */
	public void init(Activity activity, Bitmap orgBitmap,
			boolean isAddView, List<BiaoQianPoint> bqList) {
		// The cast requires this view to carry FrameLayout params, as it sits in a FrameLayout
		// parent.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		screenWidth = Utils.getScreenWidth(activity);
		// Both branches treat the activity as PushSunEditActivity; only edit mode keeps it in
		// mActivity, while browse mode just takes the container size from it.
		if (isAddView) {// 处于编辑状态
			mActivity = (PushSunEditActivity) activity;
			mHomeActivity = activity;
		} else {
			mHomeActivity=activity;
			params.width = ((PushSunEditActivity) activity).calWidth();
			params.height = ((PushSunEditActivity) activity).calHeight();
		}
		
		setIsAddMark(isAddView);
		this.setLayoutParams(params);
		// A null list keeps the current list and skips rendering.
		if (bqList != null) {
			this.addPointList = bqList;
			tempMarkId = bqList.size();
			showPointList();
		}
	}
	/**
	 * 增加标签视频
	 */
	public void addBiaoQianVedio(BiaoQianPoint biaoQianPoint) {
		// Guards run in order: edit mode, the 100 ms debounce, then the five-tag cap. A pending
		// text tag is cancelled rather than an audio tag added; otherwise the new tag starts at
		// 35% across and 50% down.
		if (!isAddMark)
			return;
		// 防止连续快速点击
		long now = System.currentTimeMillis();
		if (now - lastClickTime < 100) {
			return;
		}
		if (addPointList.size() == POINTNUM) {
			MimiSunToast.makeText(mContext, "最多添加五个标签!", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (isAddContent) {// 点击后取消添加
			cancelAddContent();
		} else {// 点击开始添加语音标签
			BiaoQianPoint ip = new BiaoQianPoint();
			ip.setX(0.35f);
			ip.setY(0.5f);
			// Appended last, so size+1 matches the id showPointList will assign; with two tags the
			// new one gets 3 and keeps it after renumbering.
			tempMarkId = addPointList.size() + 1;
			ip.setMarkTempId(tempMarkId);
			ip.setItype(ISVIDEO);
			ip.setMarkStr(biaoQianPoint.getMarkStr());
			ip.setVideoStr(biaoQianPoint.getVideoStr());
			addPointList.add(ip);
			showPointList();
			tempDelIp = ip;
		}
		// Updated only when the call passed the guards, so rejected calls do not extend the
		// debounce window.
		lastClickTime = System.currentTimeMillis();
	}

	public static final int ISTEXT = 0;
	public static final int ISVIDEO = 1;

	/**
	 * 新增标签
	 */
	public void addBiaoQianText() {
		int[] location = new int[2];
		getLocationInWindow(location);
		if (!isAddMark)
			return;
		// 防止连续快速点击
		long now = System.currentTimeMillis();
		if (now - lastClickTime < 100) {
			return;
		}
		if (addPointList.size() == POINTNUM) {
			MimiSunToast.makeText(mContext, "最多添加五个标签!", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (isAddContent) { // 点击后取消添加
			cancelAddContent();
		} else { // 点击开始添加文字标签

			BiaoQianPoint ip = new BiaoQianPoint();
			ip.setX(0.35f);
			ip.setY(0.5f);
			// Same id rule as the audio path: size+1 is the position this tag will have after
			// showPointList renumbers.
			tempMarkId = addPointList.size() + 1;
			ip.setMarkTempId(tempMarkId);
			ip.setItype(ISTEXT);
			// An empty text makes showPointList show the EditText with focus instead of a label.
			ip.setMarkStr("");
			addPointList.add(ip);
			showPointList();
			tempDelIp = ip;
			// Clearing isDouble makes the later commit use tempMarkId, the new tag, instead of a
			// double-tapped tempId.
			isDouble = false;
			setIsAddContent(true);
		}
		lastClickTime = System.currentTimeMillis();
	}
	
	//提交标签和海报输入框中的内容
	public void updateBiaoQianAndHaiBao(String text,PushSunEditActivity acy) {
		// The passed activity is adopted only when none is held yet.
		if(acy!=null && mActivity==null){
			mActivity = acy;
		}
		
		// The first block commits the text argument; the second reads the field itself, which
		// covers a caller passing null or empty text while the field still has content.
		if(et_input != null){
			if(!TextUtils.isEmpty(text)){
				if(isDouble){
					// The id selects which tag the activity replaces: tempId for a tag opened by
					// double-tap, tempMarkId for the newly added one.
					mActivity.createAndDelPoint(1,text,tempId);
					et_input.setVisibility(View.GONE);
					et_input.setText("");
					tv_text.setVisibility(View.GONE);
					isDouble = false;
				} else {
					mActivity.createAndDelPoint(1,text,tempMarkId);
					et_input.setVisibility(View.GONE);
					tv_text.setVisibility(View.GONE);
					et_input.setText("");
					isDouble = false;
				} 
				// Re-rendering replaces every child view, so et_input and tv_text now point at
				// freshly inflated views.
				showPointList();
			} 
			if(!TextUtils.isEmpty(et_input.getText().toString().trim())){
				if(isDouble){
					mActivity.createAndDelPoint(1,et_input.getText().toString().trim(),tempId);
					et_input.setVisibility(View.GONE);
					et_input.setText("");
					tv_text.setVisibility(View.GONE);
					isDouble = false;
				} else {
					mActivity.createAndDelPoint(1,et_input.getText().toString().trim(),tempMarkId);
					et_input.setVisibility(View.GONE);
					tv_text.setVisibility(View.GONE);
					et_input.setText("");
					isDouble = false;
				} 
			}
		}
		
		//海报输入框不为空时生成海报文字
		String inputText = mActivity.getEditText().getText().toString().trim();
		if(!TextUtils.isEmpty(inputText)){
			mActivity.createHaibaoText(inputText);
			mActivity.getLinearLayout().setVisibility(View.GONE);
			mActivity.getEditText().setText("");
		}
		//如果键盘出现则隐藏键盘
		if(mActivity.isSoftKeyboardShow){
		   mActivity.hide_showSoftKeyboard();
		}
	}
	/*
	 * 标签文字显示控件
	 */
	public IMTextView tv_text = null;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// The mode is re-read from preferences on every event. In tag mode, touches are ignored
		// unless the activity reports it is showing the tag view; only ACTION_DOWN is handled, and
		// the result always comes from super.
		String tag = KKeyeSharedPreferences.getInstance().getString(
				"haibao_biaoqian_tag", "");
		if (!TextUtils.isEmpty(tag) && "biaoqian".equals(tag)) {
			if (mActivity == null || !mActivity.isInBiaoQianView()) {
				return super.onTouchEvent(event);
			}
			int[] location = new int[2];
			getLocationInWindow(location);
		}
		// 如果不是编辑状态则直接返回
		if (!isAddMark)
			return super.onTouchEvent(event);
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: 
			if(!TextUtils.isEmpty(tag)){
				if ("biaoqian".equals(tag)) {
					  //处理当点击标签时，光标还在输入框
					 if(addPointList!=null && addPointList.size() >0){
						 //判断当前输入框是否隐藏
						 if(et_input!=null){
							// A non-empty field is committed under tempId or tempMarkId, the input
							// hidden and the label shown again.
							String tempInputBq = et_input.getText().toString().trim();
							if (!TextUtils.isEmpty(tempInputBq)) {
								if(isDouble){
									mActivity.createAndDelPoint(1,et_input.getText().toString().trim(),tempId);
									et_input.setVisibility(View.GONE);
									tv_text.setVisibility(View.VISIBLE);
									isDouble = false;
								} else {
									mActivity.createAndDelPoint(1,et_input.getText().toString().trim(),tempMarkId);
									et_input.setVisibility(View.GONE);
									tv_text.setVisibility(View.VISIBLE);
									isDouble = false;
								} 
								//输入框失去焦点时隐藏键盘
								if(mActivity.isSoftKeyboardShow){
								  mActivity.hide_showSoftKeyboard();
								}
							}
							else{
								//若输入框内容为空则清除集合里内容为空的标签，以及id与输入框id一样且内容不为空的标签
								 for (int i = 0; i < addPointList.size(); i++) {
									 if(TextUtils.isEmpty(addPointList.get(i).getMarkStr())){
										 addPointList.remove(i);
										 i--;
									 }
								 }
								 
								 // Removes the non-empty tag whose double-tap edit was emptied;
								 // with tempId 0 nothing matches, since rendered ids start at 1.
								 for (int j = 0; j < addPointList.size(); j++) {
									 if(tempId == addPointList.get(j).getMarkTempId()
											 && !TextUtils.isEmpty(addPointList.get(j).getMarkStr())){
										   addPointList.remove(j);
									 }
								 }
								 // After showPointList renumbers 1..n, this equals the last tag's
								 // id.
								 tempMarkId = addPointList.size();
								 showPointList();
								 //没有内容时输入框失去焦点，隐藏键盘
								 if(!TextUtils.isEmpty(tag)){
									if ("biaoqian".equals(tag)) {
										//如果键盘出现则隐藏键盘
										if(mActivity.isSoftKeyboardShow){
										  mActivity.hide_showSoftKeyboard();
										}
									}
								 }
							}
							// Reset to 0, an id no rendered tag has, so a later commit cannot
							// target the earlier double-tapped tag.
							tempId = 0;
						}
					 }
				} else {
					//切换选项卡
					if ("haibao".equals(tag)) {
						// In poster mode a canvas tap ends poster editing: the text is committed,
						// or the poster removed when empty, and the poster input state is reset.
						String inputText = mActivity.getEditText().getText().toString().trim();
						mActivity.isClick = false;
						if(TextUtils.isEmpty(inputText)){
							mActivity.removeHaiBao();
						}else{
							mActivity.createHaibaoText(inputText);
						}
						//如果键盘出现则隐藏键盘
						if(mActivity.isSoftKeyboardShow){
						   mActivity.hide_showSoftKeyboard();
						}
						
						mActivity.initHaiBao();
						mActivity.getEditText().setText("");
						mActivity.setHaiBaoTag(5);
						mActivity.getLinearLayout().setVisibility(View.GONE);
					}
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Binds a tag view to its point; returning true consumes every event, so the tag view receives
	 * the full gesture and the container's onTouchEvent does not.
	 */
	private abstract class MoveViewTouchListener implements OnTouchListener {

		private View view;
		private BiaoQianPoint ip;

		public MoveViewTouchListener(View view, BiaoQianPoint ip) {
			this.view = view;
			this.ip = ip;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			onTouchListener(v, ip, event);
			return true;
		}

		public abstract void onTouchListener(View view, BiaoQianPoint ip,
				MotionEvent event);

	}

	/**
	 * Forwards a click together with the point bound at construction.
	 */
	private abstract class MarkViewClickListener implements OnClickListener {

		private BiaoQianPoint ip;

		public MarkViewClickListener(BiaoQianPoint ip) {
			this.ip = ip;
		}

		@Override
		public void onClick(View v) {
			onClick(v, ip);
		}

		public abstract void onClick(View view, BiaoQianPoint ip);

	}

	/*
	 * 删除刚刚添加的点
	 */
	public void removePointForView() {
		// Searches from the end for the id of tempDelIp, removes the first match and re-renders;
		// tempDelIp must be non-null.
		for (int i = addPointList.size() - 1; i >= 0; i--) {
			BiaoQianPoint temp = addPointList.get(i);
			if (temp.getMarkTempId() == tempDelIp.getMarkTempId()) {
				addPointList.remove(i);
				break;
			}
		}
		showPointList();
	}

	// 删除标签,刷新
	public void delPoint(BiaoQianPoint biaoQianPoint) {
		// Removes the entry whose temp id matches; a null argument only clears the pending-content
		// flag.
		if (biaoQianPoint != null) {
			for (int i = addPointList.size() - 1; i >= 0; i--) {
				BiaoQianPoint temp = addPointList.get(i);
				if (temp.getMarkTempId() == biaoQianPoint.getMarkTempId()) {
					addPointList.remove(i);
					break;
				}
			}
			showPointList();
			setIsAddContent(false);
		}else {
			setIsAddContent(false);
		}
	}

	//删除所有标签
	public void delAllPoint() {
		for (int i = addPointList.size() - 1; i >= 0; i--) {
			addPointList.remove(i);
		}
		showPointList();
		setIsAddContent(false);
	}
	
	//覆盖标签内容
	public void addAllPoint(List<BiaoQianPoint> biaoQianPoints) {
		addAllPoint(biaoQianPoints, true);
	}
	//覆盖标签内容
	public void addAllPoint(List<BiaoQianPoint> biaoQianPoints,
			boolean isInitEditText) {
		// Replaces contents in place, so holders of the same list object see the change. With
		// isInitEditText false, ids are not reset and nothing is rendered until showPointList is
		// called.
		addPointList.clear();
		addPointList.addAll(biaoQianPoints);
		if (isInitEditText) {
			tempMarkId = addPointList.size();
			if (et_input != null) {
				et_input.setText("");
			}
			setIsAddMark(true);
			setIsAddContent(false);
			showPointList();
		}
	}
	
	// 更新标签
	public void updatePointForView(BiaoQianPoint biaoQianPoint) {
		// Copies text, audio and type onto the entry with the same temp id; the pending-content
		// flag is cleared only when a match is found, but the list is re-rendered either way.
		for (int i = 0; i < addPointList.size(); i++) {
			BiaoQianPoint temp = addPointList.get(i);
			if (temp.getMarkTempId() == biaoQianPoint.getMarkTempId()) {
				temp.setMarkStr(biaoQianPoint.getMarkStr());
				temp.setVideoStr(biaoQianPoint.getVideoStr());
				temp.setItype(biaoQianPoint.getItype());
				setIsAddContent(false);
				break;
			}
		}
		showPointList();
	}

	@SuppressLint({ "FloatMath", })
	private void setTouchListenerToText(View view, BiaoQianPoint ip) {
		// Per-view state: p1/p2 hold local coordinates to detect a zero move, pA/pB hold raw
		// points, and lastX/lastY hold the previous raw position for deltas.
		view.setOnTouchListener(new MoveViewTouchListener(view, ip) {
			
			PointF pA = new PointF();
			PointF pB = new PointF();
			Point p1 = new Point();
			Point p2 = new Point();
			
			int lastX;
			int lastY;
			
			@Override
			public void onTouchListener(View view, BiaoQianPoint ip,
					MotionEvent event) {
				int ea = event.getAction();
				if (ea == MotionEvent.ACTION_DOWN) {
					// 保存触屏位移点
					p1.x = (int) event.getX();
					p1.y = (int) event.getY();
					dx = 0;
					dy = 0;
					mActivity.setTabSelect(0);
					//设置标签状态
					KKeyeSharedPreferences.getInstance().putString("haibao_biaoqian_tag", "biaoqian");
				    
					// 如果连续两次点击时间小于600,确定为双击操作
					count = count + 1;
					// The first down starts a 600 ms timer that resets count; a second down before
					// then, at most 600 ms after the first, is a double-tap. Downs at 0 and 400 ms
					// call doubleClick; a down at 700 ms counts as a new first tap.
					if (count == 1) {
						firClick = (int) System.currentTimeMillis();// 记录第一次点击时间
						tempView = view;
						new Handler().postDelayed(new Runnable() {
							public void run() {
								count = 0;
							}
						}, 600);
					} else if (count == 2) {
						secClick = (int) System.currentTimeMillis();// 记录第二次点击时间
						if (secClick - firClick < 600) {// 判断二次点击时间
							doubleClick(view);
						}
						count = 0;
						firClick = 0;
						secClick = 0;
					}					
								
					// Raw screen coordinates are used for deltas because the view itself moves,
					// which shifts its local coordinates.
					lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
					lastY = (int) event.getRawY();
					//pA和pB记录本次和上次的移动点，如果点的距离小于5那么就认为没有移动
					pA.set(event.getRawX(), event.getRawY());
					pB.set(event.getRawX(), event.getRawY());
				} else if (ea == MotionEvent.ACTION_MOVE) {// 触屏移动
	                PushSunEditActivity activity = mActivity;
					
					// 保存触屏位移点
					p2.x = (int) event.getX();
					p2.y = (int) event.getY();
					// An unchanged local point leaves dx and dy at zero, so a still press keeps
					// counting as a tap.
					if (p2.x - p1.x == 0 && p2.y - p1.y == 0) {
						return;
					}
					
					dx = (int) event.getRawX() - lastX;
					dy = (int) event.getRawY() - lastY;
				
					// 获取触摸事件触摸位置的原始X坐标
					lastX = (int) event.getRawX();// 更新坐标
					lastY = (int) event.getRawY();
					pB.set(event.getRawX(), event.getRawY());

					//view.getLeft() 获取当前view的左侧到parent的距离
					int l = view.getLeft() + dx;
					int b = view.getBottom() + dy;
					int r = view.getRight() + dx;
					int t = view.getTop() + dy;
					//X轴移动范围限制，lll为相对图片左边的距离
					int lll;
					// If the image fills the screen width, the view is clamped to [0,
					// screenWidth]; otherwise the image is centered with cha/2 on each side.
					// Example: screen 1080, crop 900, so cha 180 and bounds [90, 990]; l=50
					// becomes 90 and lll 0.
					if (screenWidth <= activity.cropImageW()) {
						if (l < 0) {
							l = 0;
							r = l + view.getWidth();
						}
						if (r > screenWidth) {
							r = screenWidth;
							l = r - view.getWidth();
						}
						lll = l;
					} else {
						int cha = screenWidth - activity.cropImageW();
						if (l < cha / 2) {
							l = cha / 2;
							r = l + view.getWidth();
						}
						if (r > screenWidth - cha / 2) {
							r = screenWidth - cha / 2;
							l = r - view.getWidth();
						}
						lll = l - cha / 2;
					}
					//Y轴移动范围限制，ttt为相对图片顶部的距离
					int ttt;
					// Same clamp vertically against the container height; with calHeight 1200 and
					// cropImageH 1000, t is kept at or above 100 and ttt = t-100.
					if (activity.calHeight() <= activity.cropImageH()) {
						if (t < 0) {
							t = 0;
							b = t + view.getHeight();
						}
						if (b > activity.calHeight()) {
							b = activity.calHeight();
							t = b - view.getHeight();
						}
						ttt = t;
					} else {
						int cha = activity.calHeight() - activity.cropImageH();
						if (t < cha / 2) {
							t = cha / 2;
							b = t + view.getHeight();
						}
						if (b > activity.calHeight() - cha / 2) {
							b = activity.calHeight() - cha / 2;
							t = b - view.getHeight();
						}
						ttt = t - cha / 2;
					}
					String str = "{" + l + "," + r + "}:{" + t + "," + b + "}";
					LogDebugUtil.i("VIEW", str);
					Log.e("l-t",
							(float) l / screenWidth + "-" + (float) t
									/ screenWidth);
					
					// Stored as fractions of the cropped image so showPointList can rebuild the
					// position; lll 450 on a 900 px crop gives X 0.5.
					ip.setX((float) lll / activity.cropImageW());
					ip.setY((float) ttt / activity.cropImageH());
					
					// Margins are absolute within this FrameLayout, taken from the clamped l and
					// t.
					FrameLayout.LayoutParams layParams = new FrameLayout.LayoutParams(
							view.getWidth()
							, view.getHeight());
					layParams.gravity = Gravity.LEFT | Gravity.TOP;
					layParams.leftMargin = l;
					layParams.topMargin = t;
					view.setLayoutParams(layParams);

					
				} else if (ea == MotionEvent.ACTION_UP
						|| ea == MotionEvent.ACTION_POINTER_UP) {
					// 如果点半径小于5，说明是标签的点击事件
					if (spacing(pA.x, pA.y, pB.x, pB.y) < 5) {
						
					}
					// 语音标签点击时弹出对话框
					if (ip.getItype() == 1 && dx == 0 && dy == 0) {// video
						// dx and dy hold only the latest move delta, zeroed on down. An audio tag
						// (type 1) with zero delta counts as tapped, and when clicks are enabled
						// it is kept in tempVideo for play and the dialog with Play is shown.
						if (isCanClick) {
							tempVideo = ip;
							showDelTipDialog(ip.getItype());
						}
					} 
				}
			}
		});
	}

	@SuppressLint("FloatMath")
	private float spacing(float x, float y, float rawX, float rawY) {
		float x1 = x - rawX;
		float y1 = y - rawY;
		return FloatMath.sqrt(x1 * x1 + y1 * y1);
	}

	/*
	 * 生成标签view
	 */
	private View inflateView(int resourceId) {
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root leaves the layout's own params unused; showPointList supplies
		// params when it calls addView.
		View view = layoutInflater.inflate(resourceId, null);
		return view;
	}

	/*
	 * 双击操作(用于标签的双击编辑)
	 */
	public EditText et_input = null;
	/**
	 * Last tag view inflated by showPointList; EtTextChange resizes it and getView returns it.
	 */
	View view = null;
	/**
	 * count, firClick and secClick are shared by every tag's listener, so double-tap timing spans
	 * all tags.
	 */
	int count = 0;
	int firClick = 0;
	int secClick = 0;
	private View tempView;
	/**
	 * Shared by every tag's drag listener and read on ACTION_UP to tell a tap from a drag.
	 */
	int dx = 0;
	int dy = 0;
	private Handler handler2 = new Handler();

	// arg1为1时删除刚添加的标签
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 of 1 removes the tag in tempDelIp; other values are ignored. The handler runs
			// on the looper of the thread that built this view.
			switch (msg.arg1) {
			case 1:
				removePointForView();
				break;
			default:
				break;
			}
		}
	};

	private void doubleClick(View v) {
		String tag = KKeyeSharedPreferences.getInstance().getString(
				"haibao_biaoqian_tag", "");
		if (!TextUtils.isEmpty(tag)) {
			if ("biaoqian".equals(tag)) {

			} else {

			}
		}
		// Returns early whenever ClickFilter.filter() reports true.
		if (ClickFilter.filter())
			return;
		if (isAddContent) {
			cancelAddContent();
		} else {
			// The point comes from the tag set on the view at the end of showPointList; only text
			// tags enter editing.
			tempDelIp = (BiaoQianPoint) v.getTag();
			if (tempDelIp.getItype() == ISTEXT) {
				EditText editText = (EditText) v.findViewById(R.id.et_input);
				IMTextView textView = (IMTextView) v
						.findViewById(R.id.tv_bq_lefttext);
				et_input = editText;
				tv_text = textView;
				String s = tempDelIp.getMarkStr();
				// 双击后显示出键盘
				et_input.setVisibility(View.VISIBLE);
				et_input.setText(s);
				et_input.requestFocus();
				tv_text.setVisibility(View.GONE);
				// Shows the field with the current text, hides the label and toggles the keyboard;
				// isDouble and tempId make the next commit replace this tag rather than the newest
				// one.
				mActivity.hide_showSoftKeyboard();
				isDouble = true;
				tempId = tempDelIp.getMarkTempId();
			}
		}
	}
	
	//记录双击文本输入框的Id
	private int tempId;
	public boolean isDouble = false;
	/**
	 * Icon clicks are ignored while true.
	 */
	public boolean isClick = false;
	/*
	 * 取消添加标签
	 */
	private void cancelAddContent() {
		// Clears the activity's display image, then removes tempDelIp's tag and ends pending
		// content.
		mActivity.removeDisplayIV();
		removePointForView();
		setIsAddContent(false);
	}

	/*
	 * 处理点击播放事件
	 */
	public void play(View v) {
		// Falls back to tempVideo, the last audio tag tapped while dragging, when no tag is held;
		// its audio is played into v with empty callbacks.
		if (tempDelIp == null) {
			tempDelIp = tempVideo;
		}
		AudioLoader.getInstance().display(tempDelIp.getVideoStr(), v,
				new AudioPlayListener() {
					public void onDisplayingStart(long currentSize,
							long totalSize, View iv) {
					}
					public void onDisplayingPause(long currentSize,
							long totalSize, View iv) {
					}
					public void onDisplayingEnd(long currentSize,
							long totalSize, View iv) {
					}

					public void onDisplayPreparing(View view) {

					}
				});
	}

	public View getView() {
		// Before any render this returns a fresh text-tag layout that is neither stored nor
		// attached.
		if (view == null) {
			return inflateView(R.layout.biaoqianlefttext);
		}
		return view;
	}

	private BiaoQianPoint tempVideo;

	/*
	 * 显示标签列表
	 */
	public void showPointList() {
		// Removes every child first, so each call rebuilds all tags from the list.
		removeAllViews();
		//如果是初次设置标签列表的时候，需要记录一下标签的ID
		//页面刷新的时候如果标签列表还存在，则需要更新ID
		if(addPointList!=null && addPointList.size()>0)
		{
		 for(int i=0;i<addPointList.size();i++)
		 {
			 // Ids 2, 5, 7 left after a deletion become 1, 2, 3, keeping every id equal to
			 // position+1 as the add methods expect.
			 addPointList.get(i).setMarkTempId(i+1);
		 }
		}
		
		for (BiaoQianPoint ip : addPointList) {

			tv_text = null;

			// The icon swings between -40 and 40 degrees around a pivot at its horizontal center
			// and 15% from the top, 600 ms each way, reversing forever.
			RotateAnimation animation = new RotateAnimation(-40f, 40f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.15f);
			animation.setDuration(600);
			LinearInterpolator lir  = new LinearInterpolator();//设置变化为线性变化    
			animation.setInterpolator(lir);  
			animation.setRepeatMode(Animation.REVERSE);//设置重复模式
			animation.setFillAfter(true);
			animation.setRepeatCount(Animation.INFINITE);//设置重复次数,为无限次

			FrameLayout.LayoutParams layParams = null;
			if (ip.getItype() == ISTEXT) {
				view = inflateView(R.layout.biaoqianlefttext);

				et_input = (EditText) view.findViewById(R.id.et_input);

				// et_input is reassigned per text tag, so after the loop it refers to the last
				// text tag's field; the editor callback reads the field at the moment the action
				// fires.
				et_input
						.addTextChangedListener(new EtTextChange());
				et_input
						.setOnEditorActionListener(new TextView.OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								// Done or unspecified actions commit; returning true consumes
								// every editor action.
								if ((actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE)) {
									
									updateBiaoQianAndHaiBao(et_input.getText().toString(),null);
								}
								return true;
							}
						});

				// Caps input by width: 4/5 of the cropped image width divided by the width of one
				// bold 13sp CJK glyph; with cropW 1000 and a 40 px glyph, that is 20 characters.
				TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
				textPaint.setTypeface(PackageConfig.Typeface);
				textPaint.setFakeBoldText(true); // 仿粗体
				textPaint.setAntiAlias(true);
				textPaint.setTextSize(Utils.sp2px(mContext, 13));
				float fontWidth = textPaint.measureText("正");
				int  w = (mActivity.cropImageW()*4/5);
                int fontNum =  (int)(w/fontWidth);
				InputFilter[] filters = {new InputFilter.LengthFilter(fontNum)};
				et_input.setFilters(filters);
				
				tv_text = (IMTextView) view.findViewById(R.id.tv_bq_lefttext);

				ImageView iv_icon = (ImageView) view
						.findViewById(R.id.iv_bq_icon);
				iv_icon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!isClick&&isCanClick) {
							if (ClickFilter.filter())
								return;
							if (isAddContent) { // 点击后取消添加
								cancelAddContent();
							} else { // 点击后显示删除标签的对话框
								tempDelIp = (BiaoQianPoint) v
										.getTag(R.id.tag_first);
								showDelTipDialog(tempDelIp.getItype());
							}
						}
					}
				});
				// Text tags store their point under tag_first and audio tags under tag_second, and
				// each click handler reads its own key.
				iv_icon.setTag(R.id.tag_first,ip);
				iv_icon.startAnimation(animation);
				
				TextPaint textPaint1 = tv_text.getPaint();
				int width = 0;              // text的实际宽度
				int bqwidth = 0;            // 标签宽度
				PushSunEditActivity  ph = mActivity;
				// 获取图片实际尺寸
				int calH = ph.calHeight();
				int calW = ph.calWidth();
				int cropH = ph.cropImageH();
				int cropW = ph.cropImageW();
				int moveX = (int) (ip.getX() * cropW);
				int moveY = (int) (ip.getY() * cropH);
				if (cropW < calW) {
					moveX += (calW - cropW) / 2;
				}
				if (cropH < calH) {
					moveY += (calH - cropH) / 2;
				}
				// With text, width is the measured text plus 69 dp and the label shows; without,
				// the field shows with focus and a 200 dp minimum.
				if (!TextUtils.isEmpty(ip.getMarkStr())){
					  width = (int) textPaint1.measureText(ip.getMarkStr());
					  tv_text.setVisibility(View.VISIBLE);
					  et_input.setVisibility(View.GONE);
					  tv_text.setText(ip.getMarkStr());
					  minWidth = 69;
				}else{
					  tv_text.setVisibility(View.GONE);
					  et_input.setVisibility(View.VISIBLE);
					  minWidth = 200;
					  et_input.requestFocus();
				}   
				bqwidth = width + Utils.dip2px(mContext, minWidth);
				layParams = new FrameLayout.LayoutParams(bqwidth, -2);
				layParams.gravity = Gravity.LEFT | Gravity.TOP;			
			    int tempW = 0;
				if (cropW < calW) {
					tempW = (calW - cropW) / 2;
				}
				// A tag that would pass the image's right edge is flipped to the left of its
				// point, or pinned at 10+tempW if there is no room. With cropW 1000, tempW 0,
				// moveX 800 and width 300, 1100 > 1000 gives margin 495.
				if (moveX + bqwidth > cropW+tempW) {
					if (moveX - bqwidth - 5 <= 0) {
						layParams.leftMargin = 10+tempW;
					} else {
						layParams.leftMargin = moveX - bqwidth - 5+tempW;
					}
				} else {
					// Otherwise it is drawn at the point, shifted 50 px left when within 50 px of
					// the screen edge, and kept at least 10 px from the left.
					layParams.leftMargin = moveX;
					if (screenWidth - (moveX + bqwidth) < 50) {
						layParams.leftMargin = moveX - 50;
					}
					if (layParams.leftMargin <= 0) {
						layParams.leftMargin = 10;
					}
				}
				int tempH =0;
				if (cropH < calH) {
					tempH = (calH - cropH) / 2;
				}
				// Within 60 px of the image bottom, the tag is lifted by 65 px.
				if (moveY + 60 >= cropH+tempH) {
					moveY = moveY - 65;
				}
				layParams.topMargin = moveY;
			} else {
				// Audio tags use their own layout with a fixed 26 dp height and a 72 dp minimum
				// width, and show the label whenever the text is non-null.
				view = inflateView(R.layout.biaoqianleftvideo);

				tv_text = (IMTextView) view.findViewById(R.id.tv_bq_lefttext);

				ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_bq_icon);
				iv_icon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isClick&&isCanClick) {
							if (ClickFilter.filter())
								return;
							if (isAddContent) { // 点击后取消添加
								cancelAddContent();
							} else { // 点击后显示删除标签的对话框
								tempDelIp = (BiaoQianPoint) v
										.getTag(R.id.tag_second);
								showDelTipDialog(tempDelIp.getItype());
							}
						}
					}
				});
				iv_icon.setTag(R.id.tag_second,ip);
				iv_icon.startAnimation(animation);
				
				int width = 0;              // text的实际宽度
				int bqwidth = 0;            // 标签宽度
				PushSunEditActivity  ph = mActivity;
				// 获取图片实际尺寸
				int calH = ph.calHeight();
				int calW = ph.calWidth();
				int cropH = ph.cropImageH();
				int cropW = ph.cropImageW();
				int moveX = (int) (ip.getX() * cropW);
				int moveY = (int) (ip.getY() * cropH);
				if (cropW < calW) {
					moveX += (calW - cropW) / 2;
				}
				if (cropH < calH) {
					moveY += (calH - cropH) / 2;
				}
				TextPaint textPaint1 = tv_text.getPaint();
				if (ip.getMarkStr()!=null){
					  width = (int) textPaint1.measureText(ip.getMarkStr());
					  tv_text.setVisibility(View.VISIBLE);
					  tv_text.setText(ip.getMarkStr());
				}else{
					  tv_text.setVisibility(View.GONE);
				}   
				bqwidth = width + Utils.dip2px(mContext, 72);
				layParams = new FrameLayout.LayoutParams(bqwidth, Utils.dip2px(mContext, 26));
				layParams.gravity = Gravity.LEFT | Gravity.TOP;			
			    int tempW = 0;
				if (cropW < calW) {
					tempW = (calW - cropW) / 2;
				}
				if (moveX + bqwidth > cropW+tempW) {
					if (moveX - bqwidth - 5 <= 0) {
						layParams.leftMargin = 10+tempW;
					} else {
						layParams.leftMargin = moveX - bqwidth - 5+tempW;
					}
				} else {
					layParams.leftMargin = moveX;
					if (screenWidth - (moveX + bqwidth) < 50) {
						layParams.leftMargin = moveX - 50;
					}
					if (layParams.leftMargin <= 0) {
						layParams.leftMargin = 10;
					}
				}
				int tempH =0;
				if (cropH < calH) {
					tempH = (calH - cropH) / 2;
				}
				if (moveY + 60 >= cropH+tempH) {
					moveY = moveY - 65;
				}
				layParams.topMargin = moveY;
			}

			this.addView(view, layParams);			
			// In browse mode the label plays audio for type-1 tags, reading its point from the
			// label's tag set below; in edit mode the whole tag view gets the drag listener.
			if (!isAddMark) {
				//点击播放一个标签视频
				tv_text.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						BiaoQianPoint  ip = (BiaoQianPoint) v.getTag();
						if (ip.getItype() == 1) {// video
							AudioLoader.getInstance().display(
									ip.getVideoStr(), v,
									new AudioPlayListener() {
								public void onDisplayingStart(
										long currentSize,
										long totalSize,
										View iv) {
									IMTextView tv = (IMTextView) iv;
									// Each non-null compound drawable is cast to
									// AnimationDrawable, so the audio label's drawables must be
									// animations.
									Drawable[] drawables = tv.getCompoundDrawables();
									for (Drawable d : drawables) {
										if (d != null) {
											((AnimationDrawable) d).start();
										}
									}
								}
								public void onDisplayingPause(long currentSize,
															  long totalSize, View iv) {
								}
								public void onDisplayingEnd(long currentSize,
															long totalSize, View iv) {
									if (iv != null) {
										IMTextView tv = (IMTextView) iv;
										Drawable[] drawables = tv.getCompoundDrawables();
										for (Drawable d : drawables) {
											if (d != null) {
												if ((AnimationDrawable) d != null)
													((AnimationDrawable) d).stop();
											}
										}
									}
								}
								public void onDisplayPreparing(View view) {
								}
							});
						}
					}
				});
				tv_text.setTag(ip);
			} else {
				setTouchListenerToText(view,ip);
			}
			// Read back by doubleClick to find the tapped tag's point.
			view.setTag(ip);
		}
	}

	private void showDelTipDialog(int videotype) {
			// Delete confirmation with a Play button only for audio tags; request code 55
			// identifies this dialog when the activity receives the button result.
			SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(
					mActivity, mActivity.getSupportFragmentManager());
			builder.setCancelable(true);
			builder.setTitle(" ");
			builder.setMessage("您要删除刚添加的标签吗?");
			builder.setPositiveButtonText("删除");
			builder.setNegativeButtonText("取消");
			if (videotype == 1) {
				builder.setNeutralButtonText("播放");
			}
			builder.setRequestCode(55);
			builder.show();
	}
	
	//输入框时，重新设置大小
	private  class EtTextChange implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(TextUtils.isEmpty(s)){
				if(view!=null){
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
					int left = layoutParams.leftMargin;
					int top = layoutParams.topMargin;
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Utils.dip2px(mContext, 200), -2);
					params.gravity = Gravity.LEFT | Gravity.TOP;
					params.leftMargin = left;
					params.topMargin = top;
	                view.setLayoutParams(params);
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}

}
