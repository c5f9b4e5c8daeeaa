/*
 * Sends share requests to QQ and QZone through the Tencent SDK, reporting results to the
 * IUiListener passed in. The image-based methods pick a local image path according to
 * ShareContent's image mode. When no path results, they render the launcher icon into a file and
 * share that instead.
 */
package com.nornefen.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.nornefen.MainApplication;
import com.nornefen.R;
import com.nornefen.activity.PackageConfig;
import com.nornefen.share.utils.ShareContent;
import com.nornefen.utils.ImageUtil;
import com.nornefen.utils.StringUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class sharebyqq {
	private static final String TAG = "sharebyqq";
	private Tencent mTencent;
	private Activity mContext;
	private IUiListener qlistener;

	public sharebyqq(Activity context,IUiListener listener) {
		mContext=context;
		qlistener=listener;
		// Reads QQ_APP_ID at construction time, so shareAppKeyUtils.CheckValue must already have
		// filled in its fallback.
		mTencent = Tencent.createInstance(shareAppKeyUtils.QQ_APP_ID, context.getApplicationContext());
	}

	/**
	 * Shares a link card to QQ built from the content's title, text, target URL and picture URL.
	 * The req_type and cflag values are passed to the SDK unchanged.
	 */
	public void ShareToQQ(ShareContent content){
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("title", content.getTitle());
		bundle.putString("summary", content.getContent());
		bundle.putString("targetUrl", content.getUrl());
		bundle.putString("appName", PackageConfig.PackageName);
		bundle.putString("imageUrl", content.getPicUrl());
		bundle.putInt("cflag", 2);
		mTencent.shareToQQ(mContext, bundle, qlistener);
	}

	/**
	 * Shares only a local image to QQ. The path comes from the QR file, the temporary bitmap file,
	 * or the picture path, depending on getDimensionalcode.
	 */
	public void ShareToQQImage(ShareContent cc){

		Bundle params = new Bundle();
		String imgpath="";
		if(cc.getDimensionalcode()== ShareContent.IMAGE_DIMEN){
			imgpath=cc.getDimensionalCodeFile().getAbsolutePath();
		}else if(cc.getDimensionalcode()==ShareContent.IMAGE_BITMAP){
			imgpath=cc.getTempImageFilePath();
		}else if(cc.getDimensionalcode()==ShareContent.IMAGE_PATH){
			imgpath=cc.getPicUrl();
		}
		// An unrecognised mode or an empty path falls through to this branch. The launcher icon is
		// decoded, saved under a path from ImageUtil.getfilename(), and that path is used instead.
		if(!StringUtils.isNotEmpty(imgpath)){
			Bitmap bmp= BitmapFactory.decodeResource(MainApplication.getInstance().getResources(), R.drawable.ic_launcher);//首先定义图片资源
			String saveLocation=ImageUtil.getfilename();//存储路径
			ImageUtil.saveBitmapToFile(bmp,saveLocation);//存到本地
			imgpath=saveLocation;
		}
		params.putString("imageLocalUrl", imgpath);//图片路径
		params.putString("appName",PackageConfig.PackageName);
		params.putInt("req_type", 5); // 分享的类型
		mTencent.shareToQQ(mContext, params, qlistener);
	}

	/**
	 * Same as ShareToQQImage except that it adds cflag 1. It still goes through shareToQQ, not
	 * shareToQzone.
	 */
	public void ShareToQZone2(ShareContent cc){
		Bundle params = new Bundle();
		String imgpath="";
		if(cc.getDimensionalcode()== ShareContent.IMAGE_DIMEN){
			imgpath=cc.getDimensionalCodeFile().getAbsolutePath();
		}else if(cc.getDimensionalcode()==ShareContent.IMAGE_BITMAP){
			imgpath=cc.getTempImageFilePath();
		}else if(cc.getDimensionalcode()==ShareContent.IMAGE_PATH){
			imgpath=cc.getPicUrl();
		}
		if(!StringUtils.isNotEmpty(imgpath)){
			Bitmap bmp= BitmapFactory.decodeResource(MainApplication.getInstance().getResources(), R.drawable.ic_launcher);//首先定义图片资源
			String saveLocation=ImageUtil.getfilename();//存储路径
			ImageUtil.saveBitmapToFile(bmp,saveLocation);//存到本地
			imgpath=saveLocation;
		}
		params.putString("imageLocalUrl", imgpath);//图片路径
		params.putString("appName",PackageConfig.PackageName);
		params.putInt("req_type", 5); // 分享的类型
		params.putInt("cflag", 1);
		mTencent.shareToQQ(mContext, params, qlistener);
	}


	/**
	 * Posts to QZone with a title, target URL and a single-entry image list. The image is resolved
	 * by the same rules as the image methods.
	 */
	public void ShareToQZone(ShareContent cc) {
		Bundle params = new Bundle();
		String imgpath="";
		if(cc.getDimensionalcode()== ShareContent.IMAGE_DIMEN){
			imgpath=cc.getDimensionalCodeFile().getAbsolutePath();
		}else if(cc.getDimensionalcode()==ShareContent.IMAGE_BITMAP){
			imgpath=cc.getTempImageFilePath();
		}else if(cc.getDimensionalcode()==ShareContent.IMAGE_PATH){
			imgpath=cc.getPicUrl();
		}
		if(!StringUtils.isNotEmpty(imgpath)){
			Bitmap bmp= BitmapFactory.decodeResource(MainApplication.getInstance().getResources(), R.drawable.ic_launcher);//首先定义图片资源
			String saveLocation=ImageUtil.getfilename();//存储路径
			ImageUtil.saveBitmapToFile(bmp,saveLocation);//存到本地
			imgpath=saveLocation;
		}
		params.putInt("req_type", 1);
		// When getFrom() is 2, the content text becomes the title and no summary is sent.
		if(cc.getFrom()==2){
			params.putString("title", cc.getContent());
		}else{
			params.putString("title",cc.getTitle());
			params.putString("summary", cc.getContent());
		}
		params.putString("targetUrl",cc.getUrl());

		ArrayList<String> list = new ArrayList<String>();
		list.add(imgpath);
		params.putStringArrayList("imageUrl", list);
		mTencent.shareToQzone(mContext, params, qlistener);
	}

}
