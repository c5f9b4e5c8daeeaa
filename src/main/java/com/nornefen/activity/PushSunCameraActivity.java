/*
 * Lets the user pick pictures from the device's image library, grouped by folder, or take a new
 * photo with a camera app. onCreate wires the views, reads the entry mode and the remaining quota
 * from the intent, then starts a background scan of the media store. The scan fills allFiles and
 * mImageFolders and posts to mHandler, which fills the grid for the current folder on the UI
 * thread. Clicks are dispatched from onClick, which first stores the clicked view in curView for
 * the helper methods to read its tags. pageFrom decides whether results go back through setResult
 * or on to PushSunActivity.
 */
package com.nornefen.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nornefen.R;
import com.nornefen.adapter.PushSunCameraAdapter;
import com.nornefen.adapter.PushSunCameraPopAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.struct.ImageFolder;
import com.nornefen.struct.ShaiDanItem;
import com.nornefen.utils.ImageUtil;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地相册
 */
public class PushSunCameraActivity extends BaseActivity implements ISimpleDialogListener {

	// 默认的相册
	private static final String DefaultFolder = "所有图片";
	/**
	 * Request codes that onActivityResult uses to tell a camera result from a preview result.
	 */
	private static final int CODE_TAKE_PIC = 2;
	private static final int CODE_PREVIEW = 30;									// 预览请求

	/**
	 * Entry modes compared with the "PAGEFROM" extra. HEADIMG returns one path under "pic" and
	 * hides the preview and finish controls. PUSHSUN returns the selection directly. Any other
	 * value, including SHAIDAN or the default -1, opens PushSunActivity.
	 */
	public static final int PAGEFROM_PUSHSUN = 40;
	public static final int PAGEFROM_HEADIMG = 50;
	public static final int PAGEFROM_SHAIDAN = 60;

	private IMTextView tv_camera, tv_pageindex;

	/**
	 * Read from the intent only when pageFrom is PAGEFROM_SHAIDAN, and forwarded to
	 * PushSunActivity when non-null.
	 */
	private ShaiDanItem shaiDanItem;											// 晒单参数
	private PopupWindow popWindow;
	private PushSunCameraAdapter adapter;
	private PushSunCameraPopAdapter popAdapter;

	/**
	 * Target file of the camera capture. It is kept across activity recreation through
	 * onSaveInstanceState and onCreate, so afterTakePicture can still find the photo.
	 */
	private Uri imageFileUri;

	private PullToRefreshGridView gridView;

	// 扫描拿到所有的图片文件夹
	private List<ImageFolder> mImageFolders = new ArrayList<ImageFolder>();
	// 当前选中的文件夹
	private ImageFolder mImgFolder;

	private int pageFrom;
	/**
	 * Upper bound on pictures chosen here: 10 minus the "SELECTEDCNT" extra. For example, 3
	 * already chosen elsewhere leaves 7.
	 */
	private int selectCnt = 10;
	/**
	 * curView is the last clicked view. selectPopItem, changeCheckStatus and gotoPreview read its
	 * tags, so they are only valid when called from onClick.
	 */
	private View curView, rl_preview, v_finish, topline;
	/**
	 * Filled by the scan thread in the query's order, newest modified first.
	 */
	private List<String> allFiles = new ArrayList<String>();					// 全部的图片地址，主要用来查找文件夹下的图片

	// 给View绑定数据
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			initGridView();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pushsuncamera);
		setTheme(R.style.CustomLightThemezdy);
		initUI();
		initData();		
		MimiSunTool.NetLocationAmap();
		// Restores the capture URI that onSaveInstanceState wrote, in case the activity was
		// recreated while the camera app was open.
		if (imageFileUri == null && savedInstanceState != null) {
			String filepath = savedInstanceState.getString("imageFileUri");
			if (StringUtils.isNotEmpty(filepath)) {
				imageFileUri = Uri.parse(filepath);
			}
		}
	}

	/**
	 * Must run before initData, which uses rl_preview, v_finish and gridView. Every listener is
	 * this activity, so all taps arrive in onClick.
	 */
	private void initUI() {
		View iv_back = findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		topline = findView(R.id.line1);

		View ll_camera = findView(R.id.ll_camera);
		ll_camera.setOnClickListener(this);
		tv_camera = (IMTextView) findView(R.id.tv_camera);
		// 创建网格相册
		gridView = (PullToRefreshGridView) findView(R.id.gridView);
		// Suspends image loading while the grid scrolls or flings. Pull-to-refresh is switched
		// off, so the control works as a plain grid.
		gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		gridView.setMode(PullToRefreshBase.Mode.DISABLED);

		rl_preview = findView(R.id.rl_preview);
		findView(R.id.tv_preview).setOnClickListener(this);
		tv_pageindex = (IMTextView) findView(R.id.tv_pageindex);

		v_finish = findView(R.id.v_finish);
		v_finish.setOnClickListener(this);
	}

	private void initData() {
		// The "all pictures" pseudo-folder always sits first in the list. initGridView recognises
		// it by the DefaultFolder dir and then shows every scanned file.
		mImgFolder = new ImageFolder();
		mImgFolder.setDir(DefaultFolder);
		mImageFolders.add(mImgFolder);

		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra yields -1, which matches none of the mode constants.
			pageFrom = intent.getIntExtra("PAGEFROM", -1);
			if (pageFrom == PAGEFROM_SHAIDAN) {
				shaiDanItem = (ShaiDanItem) intent.getSerializableExtra("SHAIDAN");
			}
			int cnt = intent.getIntExtra("SELECTEDCNT", 0);
			selectCnt -= cnt;
		}

		if (pageFrom == PushSunCameraActivity.PAGEFROM_HEADIMG) {
			rl_preview.setVisibility(View.GONE);
			v_finish.setVisibility(View.GONE);
		}

		adapter = new PushSunCameraAdapter(this, pageFrom);
		gridView.setAdapter(adapter);

		// Shows "0/selectCnt" before the scan finishes.
		setPageIndex();
		getImages();
	}

	/**
	 * 利用ContentProvider扫描手机中的所有图片
	 */
	private void getImages() {
		// Without mounted external storage, no dialog is shown, no message is posted, and the grid
		// stays empty.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			MimiSunToast.makeText(PushSunCameraActivity.this, "暂无外部存储", 0).show();
			return;
		}

		// 显示进度条
		showDialog(this);

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the UI thread because the query walks the whole image table. Rows are
				// filtered by MIME type and sorted by DATE_MODIFIED descending.
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = mContext.getContentResolver();
				// 只查询常见格式的图片
				Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or "
						+ MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or "
						+ MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/jpg", "image/png", "image/webp", "image/bmp", "image/tiff", "image/tif" },
						MediaStore.Images.Media.DATE_MODIFIED + " DESC");
				if (mCursor != null) {
					while (mCursor.moveToNext()) {
						// 获取图片的路径
						String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
						// Rows are skipped unless the file still exists on disk and its name has
						// an image extension.
						if (isImageFile(path)) {
							// 获取该图片的父路径名
							File parentFile = new File(path).getParentFile();
							// 访问系统相册时，存在没有父路径的情况
							if (parentFile == null) {
								continue;
							}
							String dirPath = parentFile.getAbsolutePath();

							ImageFolder imageFolder = new ImageFolder(dirPath);
							// 已有同一个文件夹时复用，避免重复添加
							int index = mImageFolders.indexOf(imageFolder);
							if (index > -1) {
								imageFolder = mImageFolders.get(index);
							} else {
								mImageFolders.add(imageFolder);
								imageFolder.setFirstImagePath(path);
							}
							// 增加张数
							imageFolder.setCount(imageFolder.getCount() + 1);

							allFiles.add(path);
						}
					}
					mCursor.close();
				}
				// Gives the "all pictures" entry the newest image overall as its cover, and a
				// count equal to every accepted file.
				if (allFiles.size() > 0 && StringUtils.isEmpty(mImgFolder.getFirstImagePath())) {// 如果mImgFolder为所有的文件夹且没有封面图片时
					mImgFolder.setFirstImagePath(allFiles.get(0));
				}
				mImgFolder.setCount(allFiles.size());
				// 通知Handler扫描图片完成
				mHandler.sendEmptyMessage(0x110);
			}
		}).start();
	}

	/**
	 * 初始化gridview
	 */
	private void initGridView() {
		// Runs both after the scan and whenever a different folder is chosen in the popup, so it
		// also closes the popup.
		cancelDialog();
		closePopWindow();

		tv_camera.setText(mImgFolder.getName());

		List<String> fileList = new ArrayList<String>();
		// For a real folder, keeps the scanned paths whose parent directory equals the folder's
		// dir. Files deleted since the scan are dropped.
		if (DefaultFolder.equals(mImgFolder.getDir())) {
			fileList = new ArrayList<String>(allFiles);
		} else {
			for (String path : allFiles) {
				File file = new File(path);
				if (file.exists()) {
					String dirPath = file.getParentFile().getAbsolutePath();
					if (mImgFolder.getDir().equals(dirPath)) {
						fileList.add(path);
					}
				}
			}
		}
		// Index 0 holds null rather than a path, so the first real picture sits at index 1 in the
		// adapter's list.
		fileList.add(0, null);
		adapter.clearData();
		adapter.addListData(fileList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The popup is built on first use. Its list is refilled from mImageFolders every time it
	 * opens.
	 */
	private void openPopupWindow() {
		if (popWindow == null) {
			initPopWindow();
		}
		popAdapter.clearData();
		popAdapter.addListData(mImageFolders);
		popAdapter.notifyDataSetChanged();
		
		popWindow.showAsDropDown(topline);
	}

	private void initPopWindow() {
		View view = inflateView(R.layout.pushsuncamera_pop);
		view.setOnClickListener(this);

		ListView listView = (ListView) view.findViewById(R.id.listView);
		popAdapter = new PushSunCameraPopAdapter(this);
		listView.setAdapter(popAdapter);

		// A focusable, full-screen popup. Its root view's click also reaches onClick (ll_pop_root)
		// to close it.
		popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setOutsideTouchable(true);
	}

	/**
	 * The limit and "select a picture" dialogs only need their button to dismiss, so the callbacks
	 * do nothing.
	 */
	@Override
	public void onPositiveButtonClicked(int requestCode) {
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		curView = v;
		switch (v.getId()) {
		case R.id.iv_back:
			finishSelf();
			break;
		case R.id.rl_item:
			selectPopItem();
			break;
		// In head-image mode the tapped picture's path is returned at once. Otherwise the preview
		// opens at the tapped picture.
		case R.id.rl_image:
			if (pageFrom == PushSunCameraActivity.PAGEFROM_HEADIMG) {
				String pic = (String) curView.getTag();
				gotoUpdateHeadImg(pic);
			} else {
				gotoPreview(0);
			}
			break;
		case R.id.ll_camera:
			if (popWindow != null && popWindow.isShowing()) {
				closePopWindow();
			} else {
				openPopupWindow();
			}
			break;
		case R.id.v_finish:
			gotoPublishShow(adapter.getSelectedList());
			break;
		case R.id.tv_preview:
			gotoPreview(1);
			break;

		case R.id.image_camera:
			takePicture();
			break;
		case R.id.v_select:
			changeCheckStatus();
			break;
		case R.id.ll_pop_root:
			closePopWindow();
			break;
		}
	}

	/**
	 * Returns the selection as "SELECTEDLIST" with RESULT_OK, then closes.
	 */
	private void finishSelf(ArrayList<String> selectedList) {
		Intent intent = new Intent();
		intent.putStringArrayListExtra("SELECTEDLIST", selectedList);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Head-image mode closes without setting a result. Other modes return the current selection,
	 * even if it is empty.
	 */
	private void finishSelf() {
		if (pageFrom == PushSunCameraActivity.PAGEFROM_HEADIMG) {
			finish();
		} else {
			finishSelf(adapter.getSelectedList());
		}
	}

	/**
	 * The URI is stored before the camera is launched, because afterTakePicture reads it when the
	 * result arrives. Any exception while preparing the file or intent shows a toast.
	 */
	private void takePicture() {
		try {
			String picname = ImageUtil.getShowUppicname();
			if (!StringUtils.isEmpty(picname)) {
				File file = new File(picname);
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}

				imageFileUri = Uri.fromFile(file);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
				// Checks that some activity can handle the capture intent before launching it.
				if (Utils.isIntentSafe(this, intent)) {
					startActivityForResult(intent, CODE_TAKE_PIC);
				} else {
					MimiSunToast.makeText(this, "该设备没有拍照应用", 0).show();
				}
			}
		} catch (Exception e) {
			MimiSunToast.makeText(this, "发生意外，无法写入相册", 0).show();
		}
	}

	/**
	 * The row's tag is its ImageFolder. Tapping the current folder (same reference) just closes
	 * the popup; another folder reloads the grid.
	 */
	private void selectPopItem() {
		ImageFolder imageFolder = (ImageFolder) curView.getTag();
		if (imageFolder == mImgFolder) {
			closePopWindow();
		} else {
			mImgFolder = imageFolder;
			initGridView();
		}
	}

	private void closePopWindow() {
		if (popWindow != null) {
			popWindow.dismiss();
		}
	}

	/**
	 * The cell's tag is the picture path, and tag_first holds its mask overlay. Toggling updates
	 * the adapter's selection, the check icon, the mask and the order badge together.
	 */
	private void changeCheckStatus() {
		String item = (String) curView.getTag();
		int selectedIndex = adapter.getSelectedIndex(item);
		ImageView imageView = (ImageView) curView.findViewById(R.id.image_select);
		View v_mask = (View) curView.getTag(R.id.tag_first);
		TextView textView = (TextView) curView.findViewById(R.id.tv_num);
		if (selectedIndex > -1) {
			adapter.removeSelected(selectedIndex);
			imageView.setImageResource(R.drawable.xiangce_unselected);
			v_mask.setVisibility(View.GONE);
			textView.setVisibility(View.GONE);
			textView.setText("");
			// Passes the removed picture's one-based badge number, e.g. 2 when index 1 is removed,
			// so the later badges can be renumbered.
			adapter.refreshSelected(selectedIndex + 1);// 更改角上的数字
		} else {
			// For example, with selectCnt 7 and 7 already chosen, the dialog shows and nothing is
			// added.
			if (adapter.getSelectedCount() >= selectCnt) {
				SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setCancelable(true).setTitle("").setMessage("您最多只能选择" + selectCnt + "张图片").setPositiveButtonText(" 我知道了").show();
				return;
			}
			adapter.addSelectedData(curView);
			imageView.setImageResource(R.drawable.xiangce_selected_num);
			v_mask.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
			// The badge shows the new count, which is the picture's one-based place in the
			// selection order.
			textView.setText(String.format("%d", adapter.getSelectedCount()));
		}
		setPageIndex();
	}

	/**
	 * Shown as chosen/allowed, e.g. "3/7".
	 */
	private void setPageIndex() {
		int count = adapter.getSelectedCount();
		tv_pageindex.setText(String.format("%d/%d", count, selectCnt));
	}

	/**
	 * Type 0 sends the whole grid list and the tapped path. Type 1 sends only the selection, and
	 * needs it to be non-empty.
	 */
	private void gotoPreview(int type) {// 0为从相册点选进 1为从预览按钮进
		ArrayList<String> selectedList = adapter.getSelectedList();
		if (type == 1 && (selectedList == null || selectedList.size() == 0)) {
			SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setCancelable(true).setTitle("").setMessage("请选择图片").setPositiveButtonText(" 我知道了").show();
		} else {
			Intent intent = new Intent(this, PushSunPreviewActivity.class);
			intent.putExtra("IMGCNT", selectCnt);
			if (type == 0) {
				intent.putStringArrayListExtra("XIANGCELIST", adapter.getGridList());
				intent.putExtra("CURIMG", (String) curView.getTag());
			}
			if (selectedList != null && selectedList.size() > 0) {
				intent.putStringArrayListExtra("SELECTEDLIST", selectedList);
			}
			startActivityForResult(intent, CODE_PREVIEW);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled camera or backing out of the
		// preview, closes this activity too.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CODE_TAKE_PIC:
				afterTakePicture();
				break;
			case CODE_PREVIEW:
				// Replaces the adapter's selection with the one edited in the preview, then
				// refreshes the grid and the counter.
				if (data != null) {
					ArrayList<String> selectedList = data.getStringArrayListExtra("SELECTEDLIST");
					initSelectedList(selectedList);
				}

				break;
			}
		} else {
			finish();
		}
	}

	private void initSelectedList(ArrayList<String> selectedList) {
		adapter.updateSelected(selectedList);
		adapter.notifyDataSetChanged();
		setPageIndex();
	}

	/**
	 * The scan registers the new photo with the media store. If no path can be resolved from the
	 * URI, nothing further happens.
	 */
	private void afterTakePicture() {
		if (imageFileUri != null) {
			MediaScannerConnection.scanFile(this, new String[] { imageFileUri.getPath() }, null, null);
			String picPath = Utils.getPicPathFromUri(imageFileUri, this);
			int degree = 0;
			if (!StringUtils.isEmpty(picPath)) {
				degree = ImageUtil.readPictureDegree(picPath);
			}

			Matrix matrix = new Matrix();
			if (degree != 0)
				matrix.preRotate(degree);
			if (!StringUtils.isEmpty(picPath)) {
				if (pageFrom == PushSunCameraActivity.PAGEFROM_HEADIMG) {
					gotoUpdateHeadImg(picPath);
				} else {
					ArrayList<String> newList = new ArrayList<String>();
					newList.add(picPath);
					gotoPublishShow(newList);
				}
			}
		} else {
			MimiSunToast.makeText(this, "图片获取异常", 0).show();
		}
	}

	/**
	 * An empty path is ignored and the activity stays open.
	 */
	private void gotoUpdateHeadImg(String picPath) {
		if (!StringUtils.isEmpty(picPath)) {
			Intent intent = new Intent();
			intent.putExtra("pic", picPath);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * With an empty selection, a prompt is shown. Publish-page mode returns the list. Other modes
	 * open PushSunActivity and leave this activity on the stack.
	 */
	private void gotoPublishShow(ArrayList<String> selectedList) {
		if (selectedList == null || selectedList.size() == 0) {
			SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setCancelable(true).setTitle("").setMessage("请选择图片").setPositiveButtonText(" 我知道了").show();
		} else {
			if (pageFrom == PushSunCameraActivity.PAGEFROM_PUSHSUN) {// 从发布页进入时直接返回选中的图片
				finishSelf(selectedList);
			} else {
				Intent intent = new Intent();
				intent.setClass(this, PushSunActivity.class);
				intent.putStringArrayListExtra("SELECTEDLIST", selectedList);
				if (shaiDanItem != null) {
					intent.putExtra("SHAIDAN", shaiDanItem);
				}
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		}
	}

	/**
	 * The back key, on key-up, goes through finishSelf so the current selection is returned to the
	 * caller.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishSelf();
			handled = true;
		} else {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}

	/**
	 * Written only when a capture is pending. onCreate reads it back.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		if (imageFileUri != null)
			outState.putString("imageFileUri", imageFileUri.toString());
		super.onSaveInstanceState(outState);
	}

	/**
	 * 判断是否为图片
	 */
	private boolean isImageFile(String filename) {
		// True only for a non-empty path to an existing file with a listed extension, checked
		// case-insensitively. For example, "A.JPG" passes and "a.gif" fails.
		boolean isImage = false;
		if (!StringUtils.isEmpty(filename)) {
			File file = new File(filename);
			if (file.exists()) {
				String lowerName = filename.toLowerCase();
				// 按扩展名判断
				if (lowerName.endsWith(".jpg") || lowerName.endsWith(".jpeg") || lowerName.endsWith(".png") || lowerName.endsWith(".webp") || lowerName.endsWith(".bmp")
						|| lowerName.endsWith(".tiff") || lowerName.endsWith(".tif")) {
					isImage = true;
				}
			}
		}
		return isImage;
	}
}
