/*
 * Shows a popup of share targets next to a tapped point and sends a ShareContent to the service
 * the user picks. The constructor inflates the popup, wires its buttons and sizes it.
 * showAtLocation then places the popup below or above the anchor, depending on how far down the
 * screen the tap is. onClick passes each target to its SDK helper and usually closes the popup;
 * the Facebook and Twitter paths configure the static mController first. showAtLocation and some
 * click branches read content without a null check, so setContent should be called first.
 */
package com.nornefen.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.nornefen.R;
import com.nornefen.activity.PackageConfig;
import com.nornefen.activity.SelectFriendActivity;
import com.nornefen.im.ImOutputThread;
import com.nornefen.net.Http;
import com.nornefen.share.utils.ShareContent;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.facebook.controller.UMFacebookHandler;
import com.umeng.socialize.facebook.media.FaceBookShareContent;
import com.umeng.socialize.media.TwitterShareContent;
import com.umeng.socialize.media.UMImage;

import java.io.File;

public class ShareMenu  implements View.OnClickListener{

	public static final int SHAREME = 1;
	public static final int SHAREFRIEND = 2;

	private int ShareType = SHAREME;
	/**
	 * Static, so all ShareMenu instances share one controller; the Facebook and Twitter paths
	 * overwrite its platforms and media before each direct share.
	 */
	public static UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	private final Context context;

	private int screenWidth,screenHeight;

	private ShareContent content;

	public SsoHandler mSsoHander ;

	private Http http ;

	/**
	 * Built with no Looper argument, so it runs on the thread that creates the menu. Only what 1
	 * (success) and -1 (failure) show a toast; any other message is ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHAREQQROOM_SUC:
				msg.getData();
				MimiSunToast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
				break;

			case SHAREQQROOM_FAIL:
				msg.getData();
				MimiSunToast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	private View view;
	private LinearLayout linearLayout;
	private View v_jubo;
	private Activity mactivity;
	private static final int SHAREQQROOM_FAIL = -1;
	private static final int SHAREQQROOM_SUC = 1;
	public PopupWindow popWindow;
	/**
	 * Layout variant from the caller; showAtLocation only tests it for 6, where the downward shift
	 * is a quarter of the anchor height instead of all of it.
	 */
	private int type;

	/**
	 * Fixed 160dp estimate of the popup height, used to lift the popup above the anchor because
	 * the window itself is sized wrap-content.
	 */
	private int popHeight;
	/**
	 * rawX is the tap's x on screen and sets the popup width; the ShareType argument only decides
	 * whether the report row is shown.
	 */
	public ShareMenu(final Context context,Activity activity,int ShareType,int rawX,int type) {
		shareAppKeyUtils.CheckValue();
		this.context 	= context;
		mactivity		= activity;
		this.type   	= type;
		screenWidth 	= Utils.getScreenWidth(mactivity);
		screenHeight	= Utils.getScreenHeight(mactivity);

		if (popWindow == null) {
			//分享至
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Source "4" uses a different layout; both layouts must contain every id looked up
			// below, or findViewById returns null and the setOnClickListener call fails.
			if ("4".equals(PackageConfig.Sourcce)) {
				view = layoutInflater.inflate(R.layout.addsharetoxx, null);
			}
			else {
				view = layoutInflater.inflate(R.layout.sharetoxx, null);
			}

			IMTextView lltt = (IMTextView)view.findViewById(R.id.tv_share_facebook);
			lltt.setOnClickListener(this);
			lltt = (IMTextView)view.findViewById(R.id.tv_share_twitter);
			lltt.setOnClickListener(this);
			linearLayout = (LinearLayout) view.findViewById(R.id.bootomsharejuli);
			lltt = (IMTextView)view.findViewById(R.id.tv_share_friendquan);
			lltt.setOnClickListener(this);
			lltt = (IMTextView)view.findViewById(R.id.tv_share_qq);
			lltt.setOnClickListener(this);
			lltt = (IMTextView)view.findViewById(R.id.tv_share_qzone);
			lltt.setOnClickListener(this);
			lltt = (IMTextView)view.findViewById(R.id.tv_share_weibo);
			lltt.setOnClickListener(this);
			lltt = (IMTextView)view.findViewById(R.id.tv_share_weixin);
			lltt.setOnClickListener(this);
			v_jubo = view.findViewById(R.id.v_share_qubao);
			v_jubo.setOnClickListener(this);
			lltt = (IMTextView)view.findViewById(R.id.tv_share_showup);
			lltt.setOnClickListener(this);
			int popWidth;
			// The popup takes the wider side of the tap. On a 1080px screen, rawX 800 gives width
			// 800, and rawX 300 gives 1080 - 300 = 780.
			if (screenWidth / 2  < rawX) {
				popWidth = rawX;
			}else{
				popWidth = screenWidth - rawX;
			}
			popWindow = new PopupWindow(view,popWidth , LayoutParams.WRAP_CONTENT);
			popHeight = Utils.dip2px(activity, 160);
		}
		// Values other than SHAREME and SHAREFRIEND leave the report row as the layout defines it.
		if (ShareType == SHAREME) {
			LinearLayout ll =(LinearLayout)popWindow.getContentView().findViewById(R.id.ll_share_qubao);
			ll.setVisibility(View.GONE);
		}else if(ShareType == SHAREFRIEND){
			LinearLayout ll =(LinearLayout)popWindow.getContentView().findViewById(R.id.ll_share_qubao);
			ll.setVisibility(View.VISIBLE);
		}
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		//此处为popWindow设置背景，否则点击外面无法dismiss
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.update();
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
	}

	/**
	 * Same row toggle as in the constructor, so an existing menu can switch modes before it is
	 * shown again.
	 */
	public void setShareType(int type){
		if(type == SHAREME){
			View view = popWindow.getContentView();
			LinearLayout ll =(LinearLayout)view.findViewById(R.id.ll_share_qubao);
			ll.setVisibility(View.GONE);
		}
		else if(type == SHAREFRIEND){
			View view = popWindow.getContentView();
			LinearLayout ll =(LinearLayout)view.findViewById(R.id.ll_share_qubao);
			ll.setVisibility(View.VISIBLE);
		}
	}
	private void dismiss(){
		if (popWindow != null) {
			popWindow.dismiss();
		}
	}
	public void showAtLocation(View parent, int x, int y){

		// Any exception, including the NullPointerException from a missing content, is caught and
		// printed, and the popup then stays hidden.
		try {
			int viewh = content.getViewHeight();

			// The anchor's measured height takes precedence over the height stored in content; an
			// anchor that has not been laid out yet reports 0.
			if (parent.getHeight() > 0) {
				viewh = parent.getHeight();
			}
			// Taps in the upper two-thirds open the popup below the anchor. With screenHeight
			// 1920, y 1000 is under 1280, so with viewh 200 it moves to 1200 (or to 1050 when type
			// is 6).
			if((screenHeight*2)/3 >y){
				if (type == 6) {
					y = y+viewh/4;
				}
				else {
					y = y+viewh;
				}
				// An x past the middle of the screen selects PopupAnimation with the
				// sharepopwindowtu background; otherwise the left-side style and background are
				// used.
				if (screenWidth < x*2 ) {
					popWindow.setAnimationStyle(R.style.PopupAnimation);
					view.findViewById(R.id.ll_share_to_xxin).setBackgroundDrawable(mactivity.getResources().getDrawable(R.drawable.sharepopwindowtu));
				}else{
					popWindow.setAnimationStyle(R.style.PopupLeftAnimation);
					view.findViewById(R.id.ll_share_to_xxin).setBackgroundDrawable(mactivity.getResources().getDrawable(R.drawable.share_buy_left));
				}
				// The layout params object is changed in place; the update call that follows asks
				// the popup to refresh.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v_jubo.getLayoutParams();
				params.bottomMargin = Utils.dip2px(mactivity, 15);

				linearLayout.setPadding(linearLayout.getPaddingLeft(), Utils.dip2px(mactivity, 12), linearLayout.getPaddingRight(), 0);
				popWindow.update();
			}else{

				// Lower third: the popup is raised by its estimated height. At density 3, y 1500
				// becomes 1500 - 480 = 1020.
				y =  y - popHeight;

				popWindow.setAnimationStyle(R.style.PopupBottomAnimation);

				linearLayout.setPadding(linearLayout.getPaddingLeft(), 0, linearLayout.getPaddingRight(), Utils.dip2px(mactivity, 7));
				view.findViewById(R.id.ll_share_to_xxin).setBackgroundDrawable(mactivity.getResources().getDrawable(R.drawable.share_backgroundbottom));
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v_jubo.getLayoutParams();
				params.bottomMargin = Utils.dip2px(mactivity, 18);
				popWindow.update();

			}


			// Only y places the popup vertically; x was used only to choose the animation and
			// background.
			popWindow.showAtLocation(parent, Gravity.TOP, 0, y);
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	public void showAsDropDown(View parent) {
		try {
			popWindow.showAsDropDown(parent);

		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	public void showAsDropDown(View parent, int x, int y) {
		try {
			popWindow.showAsDropDown(parent, x, y);
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Returns the height the PopupWindow was built with, which here is the WRAP_CONTENT constant
	 * rather than a pixel measure.
	 */
	public int getPopWindow(){
		return popWindow.getHeight() ;
	}

	public void setContent(ShareContent content){
		this.content = content ;
	}

	@Override
	public void onClick(View v) {
		// The click is ignored whenever ClickFilter.filter() returns true.
		if (ClickFilter.filter()) {
			return;
		}
		switch(v.getId()){
		case R.id.tv_share_facebook:{
			UMFacebookHandler mFacebookHandler = new UMFacebookHandler(mactivity);
			mFacebookHandler.addToSocialSDK();
			 FaceBookShareContent fbContent = new FaceBookShareContent();
			 // For from == 2 no image is attached, and the text is replaced by the title, so
			 // caption and body both become the title.
			 if (content.getFrom() == 2) {
				 content.setContent(content.getTitle());
			}
			 else {
				 fbContent.setShareImage(new UMImage(mactivity, content.getPicUrl()));
			 }
			 fbContent.setTitle(content.getTitle());
			 fbContent.setCaption(content.getContent());
			 fbContent.setShareContent(content.getContent());
			 // An empty text falls back to the title for both the caption and the body.
			 if (StringUtils.isEmpty(content.getContent())) {
				 fbContent.setCaption(content.getTitle());
				 fbContent.setShareContent(content.getTitle());
			 }
			 fbContent.setTargetUrl(content.getUrl());
			 mController.getConfig().closeToast();
			 mController.getConfig().setPlatforms(SHARE_MEDIA.FACEBOOK);
			 mController.setShareMedia(fbContent);
			directShare(SHARE_MEDIA.FACEBOOK);
			dismiss();
		}
		break;
		// With a null content nothing happens and the popup stays open; with a null activity the
		// popup closes without sharing.
		case R.id.tv_share_qzone:
			if(content != null){
				if (mactivity != null) {
					// Only errors reach the user, as a toast; completion and cancel are ignored.
					sharebyqq byqq = new sharebyqq(mactivity, new IUiListener() {

						@Override
						public void onError(UiError uiError) {
							MimiSunToast.makeText(mactivity, uiError.errorMessage, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onComplete(Object response) {

						}

						@Override
						public void onCancel() {

						}
					});
					byqq.ShareToQZone(content);
				}
				dismiss();

			}
			break;
		case R.id.tv_share_twitter: {
			// For from == 2 the screenshot path is shared directly, without loading any image.
			if (content.getFrom() == 2) {
				shareToTwitter(content, content.getScreenshotImgUrl());
			}
			else {
				 DisplayImageOptions shareoptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.ARGB_8888)
							.imageScaleType(ImageScaleType.NONE).build();
				    content.quality = 100;
					// The picture loads in the background and the share starts once it has
					// loaded. If loading fails, the image the content already holds is shared.
					final ShareContent shareContent = content;
					// The image is loaded at full quality (ARGB_8888, no scaling), and a
					// successfully loaded bitmap replaces the content's image before the temp file
					// path is shared.
					ImageLoader.getInstance().loadImage(content.getPicUrl(), shareoptions, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View imageView, Bitmap bitmap) {
							if (bitmap != null) {
								shareContent.setImage(bitmap);
							}
							shareToTwitter(shareContent, shareContent.getTempImageFilePath());
						}

						@Override
						public void onLoadingFailed(String imageUri, View imageView, FailReason failReason) {
							shareToTwitter(shareContent, shareContent.getTempImageFilePath());
						}
					});
			}
			 // Runs at once, so on the image path the popup closes before the download finishes.
			 dismiss();
		}
			break;
		case R.id.tv_share_friendquan:
			if(content != null){

				content.setIsSendImage(ShareContent.SEND_IMAGE);
				// The boolean is the only difference from the WeChat branch below: true here,
				// false there.
				sharebyweixin.getInstance().share(mactivity, content, true);
				dismiss();
			}
			break;
		case R.id.tv_share_weixin:
			if(content != null){
				content.setIsSendImage(ShareContent.SEND_IMAGE);
				sharebyweixin.getInstance().share(mactivity, content, false);
				dismiss();
			}
			break;
		case R.id.tv_share_showup:
			// Installs this menu's handler on the shared ImOutputThread, so its later success or
			// failure messages show as toasts here.
			ImOutputThread.getInstance().handler = handler;
			Intent intent=new Intent();
			intent.putExtra("pic",content.getPicUrl() );
			intent.putExtra("showid",content.getShowid() );
			intent.putExtra("tp",content.getFrom() );
			intent.setClass(mactivity, SelectFriendActivity.class);
			mactivity.startActivity( intent);
			dismiss();
			break;
		case R.id.tv_share_weibo:
			if(content != null){

				sharebysinaweibo byweibo = sharebysinaweibo.getInstance();
				// The returned SsoHandler is kept in the public mSsoHander field, where code
				// outside this class can reach it.
				mSsoHander =  byweibo.share(mactivity,content);
				dismiss();
			}
			break;
		case R.id.tv_share_qq:

			if(content != null){
				if (mactivity != null) {
					sharebyqq byqq = new sharebyqq(mactivity, new IUiListener() {

						@Override
						public void onError(UiError uiError) {
							MimiSunToast.makeText(mactivity, uiError.errorMessage, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onComplete(Object response) {

						}

						@Override
						public void onCancel() {

						}
					});
					byqq.ShareToQQ(content);
				}
				dismiss();
			}
			break;
		case R.id.v_share_qubao:
			// A new Http is created for each report and stored in the http field.
			http = new Http(mactivity);
			http.Qubao(content.getShowid());
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * The text is the content followed by the bracketed URL: content "Hello" and URL "u" give
	 * "Hello[u]". The image is read from the local file at url.
	 */
	private void shareToTwitter(ShareContent shareContent, String url) {
		 TwitterShareContent twitterShareContent =new TwitterShareContent();
		 twitterShareContent.setShareContent(shareContent.getContent()+"["+shareContent.getUrl()+"]");
		 twitterShareContent.setTargetUrl(shareContent.getUrl());
		 twitterShareContent.setShareMedia(new UMImage(mactivity, new File(url)));
		 mController.setShareMedia(twitterShareContent);
		 mController.getConfig().supportAppPlatform(mactivity, SHARE_MEDIA.TWITTER,"com.umeng.share", true);
		 mController.getConfig().setPlatforms(SHARE_MEDIA.TWITTER);
		 mController.getConfig().closeToast();
		 directShare(SHARE_MEDIA.TWITTER);
	}

	/**
	 * Both listener callbacks are empty, so share results are not reported from here.
	 */
	private void directShare(SHARE_MEDIA media){

		mController.directShare(mactivity, media,new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {

            }
        } );
	}
}
