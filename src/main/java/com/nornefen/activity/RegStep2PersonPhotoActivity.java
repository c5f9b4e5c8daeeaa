/*
 * Lets the user pick and crop an avatar during registration, upload it, and register its URL as
 * the profile image. Tapping the photo opens PushSunCameraActivity (request 50), whose chosen path
 * goes to CutImageActivity for an oval crop (request 500). The cropped file is scaled, shown at
 * once, and uploaded by uploadImageAsyncTask. The returned URL is kept in imgurl and sent through
 * Http.USetImg, and USetImgSuccess saves it under USERIMAG and switches the screen to its done
 * state. Both onCreate and onResume rebuild that state from the stored USERIMAG value.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.mgr.KKeyeActivityMgr;
import com.nornefen.module.uploadImageAsyncTask;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.personalInfoList;
import com.nornefen.struct.primsgfrienditem;
import com.nornefen.ui.CutImageView;
import com.nornefen.utils.ImageUtil;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.StringUtils;
import com.nornefen.view.IMImageView;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

/**
 * @Description: 头像昵称页面
 */
public class RegStep2PersonPhotoActivity extends BaseActivity {
	private SsoHandler mSsoHander = null;
	private IMImageView image_photo;
	private View v_regstep_person_pic;
	private Http http = null;
	private ImageLoader imgloader;
	private DisplayImageOptions options;
	private IMTextView tv_tishi_photo;
	/**
	 * URL of the current avatar. It is read from USERIMAG, replaced by the upload result before
	 * USetImg is sent, and saved back only when that request succeeds.
	 */
	private String imgurl = "";
	private IMTextView tv_hulue;
	private SmoothProgressBar smoothprogressbar;
	private RelativeLayout rl_line;
	/**
	 * Scaled crop shown in image_photo, kept so onDestroy can recycle it.
	 */
	private Bitmap pBm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regstep2person_photo);
		smoothprogressbar = (SmoothProgressBar) findViewById(R.id.smoothprogressbar);
		rl_line = (RelativeLayout) findViewById(R.id.rl_line);
		hideprogressbar();
		ImageView img_back = (ImageView) (findViewById(R.id.mysuninfo_img_back));
		img_back.setOnClickListener(this);
		image_photo = (IMImageView) findViewById(R.id.image_photo);
		image_photo.setImageResource(R.drawable.default_photo);
		image_photo.setOnClickListener(this);
		v_regstep_person_pic = findView(R.id.v_regstep_person_pic);
		imgloader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defalut_touxiang)
				.showImageOnFail(R.drawable.defalut_touxiang)
				.cacheInMemory(true).cacheOnDisk(true).build();
		// With nothing stored, the empty default imgurl is kept, which selects the prompt branch
		// below.
		imgurl = SysPreferences.getString("USERIMAG", imgurl);
		tv_hulue = (IMTextView) findViewById(R.id.tv_hulue);
		tv_hulue.setOnClickListener(this);
		tv_tishi_photo = (IMTextView) findViewById(R.id.tv_tishi_photo);
		// The listener that opens XiuGouActivity is attached only in this branch and in
		// USetImgSuccess, so before an avatar exists, tapping the step view does nothing.
		if (StringUtils.isNotEmpty(imgurl)) {
			imgloader.displayImage(imgurl, image_photo, options);
			tv_tishi_photo.setText("头像添加成功");
			tv_hulue.setVisibility(View.GONE);
			v_regstep_person_pic
					.setBackgroundResource(R.drawable.regstep_person_pic_success);
			v_regstep_person_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							RegStep2PersonPhotoActivity.this,
							XiuGouActivity.class);
					startActivity(intent);
					KKeyeActivityMgr.getInstance().goXiuGou();
				}
			});
		} else {
			tv_tishi_photo.setText("请先添加头像");
			v_regstep_person_pic
					.setBackgroundResource(R.drawable.regstep_person_pic_fail);
		}
	}
	
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mysuninfo_img_back:
			finish();
			break;
		case R.id.tv_hulue:
			Intent intent = new Intent(this, XiuGouActivity.class);
			startActivity(intent);
			KKeyeActivityMgr.getInstance().goXiuGou();
			break;
		case R.id.image_photo:
			gotoSelectPicture();
			break;
		default:
			break;
		}
	}

	/**
	 * @Description: 前往选择/拍照界面
	 */
	private void gotoSelectPicture() {
		Intent pushSunIntent = new Intent(this, PushSunCameraActivity.class);
		// 50 is both the PAGEFROM extra and the request code that onActivityResult matches to
		// start the crop.
		pushSunIntent.putExtra("PAGEFROM", 50);
		startActivityForResult(pushSunIntent, 50);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	/**
	 * Handles the USetImg reply. Null shows a failure toast; a reply that is not ok changes
	 * nothing and leaves the progress bar as it is. Only an ok reply stores imgurl, refreshes
	 * personalInfoList, hides skip and shows the done state.
	 */
	public void USetImgSuccess(HttpJsonResponse response) {
		if (response == null) {
			MimiSunToast.makeText(this, "头像设置失败", Toast.LENGTH_SHORT).show();
			return;
		}
		if (response.isOk()) {
			SysPreferences.putString("USERIMAG", imgurl);
			MimiSunToast.makeText(this, "头像设置成功", Toast.LENGTH_SHORT).show();
			updatefriend();
			tv_tishi_photo.setText("头像添加成功");
			tv_hulue.setVisibility(View.GONE);
			v_regstep_person_pic
					.setBackgroundResource(R.drawable.regstep_person_pic_success);
			imgloader.displayImage(imgurl, image_photo, options);
			hideprogressbar();
			v_regstep_person_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							RegStep2PersonPhotoActivity.this,
							XiuGouActivity.class);
					startActivity(intent);
					KKeyeActivityMgr.getInstance().goXiuGou();
				}
			});
		}
	}

	/**
	 * Builds the profile item from userid, USERIMAG, NICK and USEX in KKeyeKeyConfig and passes it
	 * to personalInfoList; here it runs only after an ok USetImg reply.
	 */
	public void updatefriend() {
		primsgfrienditem item = new primsgfrienditem();
		item.uid = StringUtils.convertString(KKeyeKeyConfig.getInstance()
				.getString("userid", ""));
		item.setPic(KKeyeKeyConfig.getInstance().getString("USERIMAG", ""));
		item.nickname = KKeyeKeyConfig.getInstance().getString("NICK", "");
		item.sex = KKeyeKeyConfig.getInstance().getLong("USEX", 0);
		personalInfoList.getInstance().updatePersonal(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mSsoHander != null) {
			mSsoHander.authorizeCallBack(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, leaving the current photo in place.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 50:
				// The chooser returns a file path in the pic extra, which goes straight to the
				// crop screen.
				String pic = data.getStringExtra("pic");
				startCutImageActivity(pic);
				break;
			case 500:
				String savepath = data.getStringExtra("IMAGETEMP");
				// If scaling gives null, nothing is shown or uploaded.
				pBm = ImageUtil.myScaleBitmap(savepath);
				if (pBm != null) {
					image_photo.setImageBitmap(pBm);
					uploadImageAsyncTask ResultTask = new uploadImageAsyncTask();
					ResultTask
							.setDataDownloadListener(new uploadImageAsyncTask.DataDownloadListener() {
								@Override
								public void dataDownloadedSuccessfully(
										Object data) {
									// The progress bar appears only once the file upload has
									// returned a URL, so it covers just the USetImg request that
									// follows.
									showprogressbar();
									String result = (String) data;
									imgurl = result;
									if (http == null) {
										http = new Http(
												RegStep2PersonPhotoActivity.this);
									}
									http.USetImg(result);
								}

								@Override
								public void dataDownloadFailed() {
									MimiSunToast.makeText(RegStep2PersonPhotoActivity.this, "头像上传失败",
											Toast.LENGTH_SHORT).show();
									// imgurl still holds the previous URL here, so the local crop
									// is replaced by the old avatar or by the default drawable.
									imgloader.displayImage(imgurl,
											image_photo, options);
								}
							});
					ResultTask.execute(savepath);
				}
				break;
			default:
				break;
			}
		}
	}
	
	private void startCutImageActivity(String picPath) {
		Intent intent = new Intent();
		intent.putExtra("url", picPath);
		// Request 500 brings the cropped file back as the IMAGETEMP extra.
		intent.putExtra("TYPE", CutImageView.DR_OVAL);
		intent.setClass(RegStep2PersonPhotoActivity.this, CutImageActivity.class);
		startActivityForResult(intent, 500);
		overridePendingTransition(R.anim.left_in,R.anim.left_out);
	}
	@Override
	protected void onDestroy() {
		// Frees the bitmap's pixels; a recycled bitmap can no longer be drawn, so the field is
		// nulled too.
		if (pBm != null && !pBm.isRecycled()) {
			pBm.recycle();
			pBm = null;
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		// Both error overloads only hide the progress bar. If USetImg fails, the local crop stays
		// on screen while imgurl already holds the new URL.
		hideprogressbar();
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status,
			HttpJsonResponse json) {
		hideprogressbar();
	}

	private void showprogressbar() {
		smoothprogressbar.setVisibility(View.VISIBLE);
		rl_line.setVisibility(View.GONE);
	}

	private void hideprogressbar() {
		smoothprogressbar.setVisibility(View.GONE);
		rl_line.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideprogressbar();
		imgloader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defalut_touxiang)
				.showImageOnFail(R.drawable.defalut_touxiang)
				.cacheInMemory(true).cacheOnDisk(true).build();
		// Re-reads USERIMAG each time the screen returns, with the current imgurl as fallback, and
		// redraws the done or prompt state; unlike onCreate it attaches no listener to the step
		// view.
		imgurl = SysPreferences.getString("USERIMAG", imgurl);
		imgloader.displayImage(imgurl, image_photo, options);
		if (StringUtils.isNotEmpty(imgurl)) {
			imgloader.displayImage(imgurl, image_photo, options);
			tv_tishi_photo.setText("头像添加成功");
			tv_hulue.setVisibility(View.GONE);
			v_regstep_person_pic
					.setBackgroundResource(R.drawable.regstep_person_pic_success);
		} else {
			tv_tishi_photo.setText("请先添加头像");
			v_regstep_person_pic
					.setBackgroundResource(R.drawable.regstep_person_pic_fail);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this step directly; returning false without calling super skips the default
		// back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
