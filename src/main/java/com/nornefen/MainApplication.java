/*
 * Application subclass that bootstraps app-wide services when the process starts and keeps a small
 * amount of shared state. onCreate runs a fixed sequence: key-value config and online parameters,
 * update settings, device info, crash handler, audio loader, image cache and loader, then the
 * background services. The instance is exposed through the static INSTANCE set in the constructor.
 * It also holds a lazily created Bundle of temporary strings and a running flag stored through
 * KKeyeKeyConfig.
 */
package com.nornefen;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import com.nornefen.im.ImService;
import com.nornefen.im.LocalHttpService;
import com.nornefen.net.UrlConfig;
import com.nornefen.share.shareAppKeyUtils;
import com.nornefen.utils.CrashHandler;
import com.nornefen.utils.DeviceUtil;
import com.nornefen.utils.ImageUtil;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.LogDebugUtil;
import com.nornefen.utils.MimiSunTool;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.speex.encode.AudioLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;

/**
 * 
 * APP运行期间的一些全局变量/方法
 * 
 */
public class MainApplication extends Application {
	private static final long FREQUENCY = 5 * 1000; // 5s

	/**
	 * 全局变量**
	 * */
	public static MainApplication INSTANCE;

	public static final String TAG = "MimiSun";

	// 保存一些临时变量
	private Bundle mExtras;
	
	/**
	 * Plain, non-volatile flag set through setRunService; onCreate starts ImService only while it
	 * is false.
	 */
	public boolean isRunService = false;
	
	public boolean getRunService(){
		return isRunService;
	}
	public void setRunService(boolean isrun){
		isRunService=isrun;
	}

	/**
	 * 初始化全局变量
	 * */
	public MainApplication() {
		// The framework constructs this class for the process, so INSTANCE refers to that object
		// before callers reach getInstance.
		INSTANCE = this;
	}

	public static MainApplication getInstance() {
		// Creates a new instance only when called before any instance exists; such an object has
		// not gone through onCreate.
		if (INSTANCE == null) {
			INSTANCE = new MainApplication();
		}
		return INSTANCE;
	}



	@Override
	public void onCreate() {
		super.onCreate();

		KKeyeKeyConfig pinst=KKeyeKeyConfig.getInstance();
		KKeyeKeyConfig.initList();
		// 启动在线参数更新
		MobclickAgent.updateOnlineConfig(this);
		// A non-empty online parameter named host replaces UrlConfig.HOST for the rest of the
		// process; an empty value keeps the built-in host.
		String update_interval_code = MobclickAgent.getConfigParams(this,"host");
		if(!update_interval_code.equals("")){
			UrlConfig.HOST=update_interval_code;
		}
		shareAppKeyUtils.CheckValue();
	    UmengUpdateAgent.setUpdateOnlyWifi(false);
	    UmengUpdateAgent.setUpdateAutoPopup(true); 
		DeviceUtil.getDeviceInfo(this);
		pinst.putBoolean("gohome", false);
		// 初始化错误报告
		initErrorHandler();
		AudioLoader.init(getApplicationContext(), null);
		
		File cacheDir = new File(getImageCachePath());
		if(!cacheDir.exists()){
			cacheDir.mkdirs();
		}
		initImageLoader(cacheDir);
		
		ImageUtil.delAllFile(ImageUtil.getDir()); 

		// The IM service, the location lookup and the remark-name sync start only when the flag is
		// false, while LocalHttpService below is started on every onCreate.
		if(!MainApplication.getInstance().getRunService()){
			Intent i=new Intent(this,ImService.class);
			LogDebugUtil.i(TAG, "startservice mainapplication");
			startService(i);
			
			// 获取当前位置
			MimiSunTool.NetLocationAmap();
			// 同步备注名称
			MimiSunTool.TongBuRemarkName(1);
		}
		
		Intent http=new Intent(this,LocalHttpService.class);
		startService(http);
	}

	private void initImageLoader(File cacheDir) {
        // Memory cache is limited to 5 MB, and the disk cache to 5000 files or 200 MB in cacheDir.
        // Three loader threads run at NORM_PRIORITY - 2 = 3, and images decode as RGB_565 by
        // default.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCacheExtraOptions(100, 100)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY-2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(5 * 1024 * 1024))
                .memoryCacheSize(5 * 1024 * 1024)
                .diskCacheFileCount(5000)
                .diskCache(new UnlimitedDiscCache(cacheDir))
                .diskCacheSize(200 * 1024 * 1024)
                .denyCacheImageMultipleSizesInMemory()
                .defaultDisplayImageOptions(
    					new DisplayImageOptions.Builder().
    					bitmapConfig(Bitmap.Config.RGB_565).
    					build()
    			)
                .build();
        ImageLoader.getInstance().init(config);
	}

	/**
	 * 获取根路径
	 * 
	 * @return 自定义的存储根路径
	 */
	public String getRootPath() {
		return this.getApplicationContext().getFilesDir().getAbsolutePath();
	}

	/**
	 * 获取缓存图片路径，没有则创建它
	 * 
	 * @return 图片缓存目录路径
	 */
	public String getImageCachePath() {

		// Creates the directory on demand so callers can write into the returned path straight
		// away.
		File f = new File(getRootPath() + "/mimi/imageMimiCache");
		if (!f.exists()) {
			f.mkdirs();
		}
		return getRootPath() + "/mimi/imageMimiCache";
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initErrorHandler() {
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(this);
	}

	/**
	 * 关闭退出
	 */
	public void exitActivity() {
		KKeyeKeyConfig pinst=KKeyeKeyConfig.getInstance();
		// isRunning reads this same key, with a default of false.
		pinst.putBoolean("mimiruning", false);
	}
	/**
	 * 检测程序是否运行
	 * @return
	 */
	public boolean isRunning(){
		KKeyeKeyConfig pinst=KKeyeKeyConfig.getInstance();
		return pinst.getBoolean("mimiruning", false);
	}


	/**
	 * 设置临时变量**
	 * */
	public void putString(String name, String value) {
		if (mExtras == null) {
			mExtras = new Bundle();
		}
		mExtras.putString(name, value);
	}

	/**
	 * 获取临时变量**
	 * */
	
	public String getString(String name, String defaultValue) {
		// Returns the default both when nothing has been stored yet and when the name is absent.
		if (mExtras != null) {
			String ret = mExtras.getString(name);
			if (ret != null) {
				return ret;
			}
		}

		return defaultValue;
	}

	/**
	 * 获取临时变量**
	 * */
	
	public String getString(String name) {
		return getString(name, null);
	}

	/**
	 * 删除临时存储**
	 * */
	public void remove(String name) {
		if (mExtras != null) {
			mExtras.remove(name);
		}
	}

}
