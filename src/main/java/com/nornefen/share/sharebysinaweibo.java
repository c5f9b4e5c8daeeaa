/*
 * Shares content to Sina Weibo. share() checks the stored OAuth token; when it is missing or
 * invalid, it clears the token and WebView cookies, starts SSO authorisation and keeps the content
 * pending until AuthListener receives a token and resumes the share. With a valid token,
 * share4weibo loads one image on a worker thread and posts it with the status text. share3weibo
 * instead uploads up to nine images one at a time to collect picture ids, reports progress through
 * a ShareNotification, and then posts the text with those ids. Results and status codes end up as
 * toasts on mactivity's UI thread.
 */
package com.nornefen.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.nornefen.MainApplication;
import com.nornefen.R;
import com.nornefen.activity.PackageConfig;
import com.nornefen.control.NotifiactionListener;
import com.nornefen.control.ShareNotification;
import com.nornefen.db.HomeInfoDBAsyncTask;
import com.nornefen.db.ShowupInfoDBHelper;
import com.nornefen.net.CustomerHttpClinet;
import com.nornefen.net.UrlConfig;
import com.nornefen.share.utils.AccountInfo;
import com.nornefen.share.utils.ShareContent;
import com.nornefen.share.utils.SinaAccessTokenKeeper;
import com.nornefen.struct.CommentList;
import com.nornefen.struct.HomeItemImgs;
import com.nornefen.struct.HomeListItem;
import com.nornefen.struct.JsonHomeListItem;
import com.nornefen.struct.KKeyeDBAsyncTask;
import com.nornefen.utils.ImageUtil;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.LogDebugUtil;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.exception.WeiboHttpException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.HttpManager;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName sharebysinaweibo
 */
public class sharebysinaweibo extends Activity {
    public static final String TAG = "sharebysinaweibo";
    /**
     * Endpoint used by share4weibo to post the status text and one bitmap in a single request.
     */
    public static final String SINA_SERVERURL = "https://api.weibo.com/2/statuses/upload.json";
    /**
     * Endpoint used by share3weibo to post status text that points to pictures already uploaded,
     * through a comma-separated pic_id list.
     */
    public static final String SINA_SERVERURL2 = "https://api.weibo.com/2/statuses/upload_url_text.json";
    /**
     * Picture-only upload endpoint. upload_pic_http reads the pic_id from its JSON response, and
     * upload_pic posts to it asynchronously.
     */
    public static final String SINA_SERVERURL3 = "https://api.weibo.com/2/statuses/upload_pic.json";
    public static String CONSUMER_KEY = shareAppKeyUtils.SINA_APP_ID;
    public static String REDIRECT_URL = shareAppKeyUtils.SINA_CALLBACK;
    /**
     * Permissions requested during SSO authorisation, passed into AuthInfo by auth2.
     */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";
    private static String CONSUMER_SECRET = shareAppKeyUtils.SINA_SECRET;
    /**
     * @Fields PREFERENCES_NAME : (新浪微博授权信息存储文件名)
     */
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
    /**
     * Single shared instance, created by getInstance.
     */
    private static sharebysinaweibo singleton;
    /**
     * Activity on which toasts and share callbacks run. share() sets it and AuthListener reads it,
     * so the private showToast overloads need share() to have run first.
     */
    private Activity mactivity;
    /**
     * Content waiting for authorisation to finish. AuthListener.onComplete shares it once and then
     * resets it to null.
     */
    private ShareContent currentContent;
    private AuthInfo mAuthInfo;
    /**
     * Handler of the latest SSO request, kept so onActivityResult can pass the result back to it.
     */
    private SsoHandler mSsoHandler;

    /**
     * Progress notification for a multi-image share. Notification() replaces it on each run, and
     * its listener receives step updates and failures.
     */
    ShareNotification shareNotification;

    /**
     * Decodes shared images at full size in ARGB_8888 with no scaling, so uploads keep the source
     * resolution.
     */
    DisplayImageOptions shareoptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.ARGB_8888)
            .imageScaleType(ImageScaleType.NONE).build();

    private sharebysinaweibo() {
    }

    /**
     * Creates one instance lazily on the first call and returns the same object afterwards.
     * mactivity, currentContent and mSsoHandler are therefore shared by every caller.
     */
    public static sharebysinaweibo getInstance() {
        if (singleton == null) {
            singleton = new sharebysinaweibo();
        }
        return singleton;
    }

    /**
     * Returns false when the stored token is not a valid session. In that case it also deletes the
     * stored token and all WebView cookies, so the next authorisation starts from nothing; a valid
     * token is left unchanged.
     */
    public static boolean isAuthorised(Context context) {
        boolean flag = true;
        Oauth2AccessToken accessToken = SinaAccessTokenKeeper.readAccessToken(context);
        if (!accessToken.isSessionValid()) {
            SinaAccessTokenKeeper.clear(context);
            clearCookies(context);
            flag = false;
        }
        return flag;
    }

    public void showToast(Context contexte, String stext) {
        MimiSunToast.makeText(contexte, stext, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds AuthInfo from the app key, redirect URL and SCOPE, then starts SSO authorisation,
     * whose result goes to a new AuthListener. That result only arrives if the returned handler
     * receives the activity result through onActivityResult.
     */
    private SsoHandler auth2(Activity activity, AuthListener listener, SsoHandler mSsoHandler) {
        mAuthInfo = new AuthInfo(activity, CONSUMER_KEY, REDIRECT_URL, sharebysinaweibo.SCOPE);
        mSsoHandler = new SsoHandler(activity, mAuthInfo);
        mSsoHandler.authorize(new AuthListener());
        return mSsoHandler;
    }

    /**
     * Deletes the stored token and the cookies. share() calls this before authorising again so no
     * stale session is reused.
     */
    public void unAuth2(Context context) {
        SinaAccessTokenKeeper.clear(context);
        clearCookies(context);
    }

    public static void clearCookies(Context context) {
        // The sync manager is created before CookieManager is used. removeAllCookie then deletes
        // every WebView cookie, not only those for Weibo.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * If there is no valid token, or the content is null, it stores the content, clears old
     * credentials and starts SSO, and the share resumes later in AuthListener.onComplete.
     * Otherwise it shares right away through share4weibo. On that direct path the returned handler
     * is whatever an earlier authorisation left, possibly null.
     */
    public SsoHandler share(Activity activity, ShareContent content) {
        mactivity = activity;
        if (!isAuthorised(activity) || content == null) {
            currentContent = content;
            unAuth2(activity);
            mSsoHandler = auth2(activity, new AuthListener(), mSsoHandler);
        } else {
            try {
                if (content.getFrom() == 0) {
                    this.share4weibo(mactivity, content);
                } else {
                    this.share4weibo(activity, content);
                }
            } catch (WeiboException e) {
                // share4weibo only starts a thread, so failures after that point show up as toasts
                // rather than as this exception.
                e.printStackTrace();
            }
        }
        return mSsoHandler;
    }

    /**
     * Posts the toast to mactivity's UI thread, so it can be called from worker threads and SDK
     * callbacks. This overload takes a string resource id.
     */
    private void showToast(final int msg) {
        mactivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MimiSunToast.makeText(mactivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showToast(final String msg) {
        mactivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MimiSunToast.makeText(mactivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Picks the weibo text, falling back to the title when that text is empty. For from == 2 it
     * always uses the fixed shop text instead. It then appends the formatted link while keeping
     * the result within 140 characters.
     */
    private String getContent(ShareContent content) {
        String sContent = content.getWeiboContent();
        if (StringUtils.isEmpty(sContent)) {
            sContent = content.getTitle();
        }
        if (content.getFrom() == 2) {
            sContent = shareAppKeyUtils.SHARE_SHOP;
        }
        String url = content.getUrl();
        if (StringUtils.isNotEmpty(url)) {
            // Example with a formatted link suffix of 30 characters. For 100 characters of text,
            // 100 + 30 = 130 < 141, so the suffix is appended and the result is 130 characters.
            // For 120 characters of text, 150 is not below 141, so the text is cut to 139 - 30 =
            // 109 characters and the suffix added, giving 139.
            if (sContent.length() + String.format(PackageConfig.SinaWeiBoName, url).length() < 141) {
                sContent = sContent + String.format(PackageConfig.SinaWeiBoName, url);
            } else {
                sContent = sContent.substring(0,
                        139 - String.format(PackageConfig.SinaWeiBoName, url).length())
                        + String.format(PackageConfig.SinaWeiBoName, url);
            }
        }
        return sContent;
    }

    /**
     * @param activity
     * @param content
     * @throws com.sina.weibo.sdk.exception.WeiboException
     * @MethodName share3weibo
     * @Description NEW 新浪微博分享
     */
    private void share3weibo(final Activity activity, final ShareContent content) throws WeiboException {
        // The whole multi-image flow runs on a new thread because image loading and picture
        // uploads block. An exception while starting that thread is only logged.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Picture ids from successful uploads, in upload order. The final post happens
                    // only if this list holds one id per uploaded image.
                    List<String> pic_id = new ArrayList<String>();
                    // Show data is read from the local database first, with a network fetch as the
                    // fallback.
                    HomeListItem showinfo = ShowupInfoDBHelper.getInstance().getShowinfo(
                            content.getShowid());
                    if (showinfo == null) {
                        showinfo = updateShowInfo(content.getShowid());
                    }

                    if (showinfo == null) {
                        // 如果显示没了，就上不了
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("微博分享失败");
                            }
                        });
                        return;
                    }

                    // If the show has several images but its stored sub-image JSON parses to
                    // nothing, the show is fetched once more, which also queues a database write
                    // of the new copy.
                    if (showinfo.imgcount > 1) {
                        // 多张图片数据丢失处理
                        List<HomeItemImgs> imgs = new Gson().fromJson(
                                showinfo.subimgs, new TypeToken<List<HomeItemImgs>>() {
                                }.getType());
                        if (imgs == null || imgs.size() == 0) {
                            showinfo = updateShowInfo(showinfo.showid);
                            if (showinfo == null) {
                                showToast("微博分享失败");
                                return;
                            }
                        }
                    }

                    if (showinfo.imgcount > 1) {
                        List<HomeItemImgs> imgs = new Gson().fromJson(
                                showinfo.subimgs, new TypeToken<List<HomeItemImgs>>() {
                                }.getType());
                        if (imgs != null && imgs.size() > 0) {
                            // The main image is inserted in front of the sub-images, so it is
                            // uploaded first and its id comes first.
                            HomeItemImgs imgs1 = new HomeItemImgs();
                            imgs1.setImgurl(showinfo.getImgsrc());
                            imgs.add(0, imgs1);
                        }
                        if (imgs == null) {
                            showToast("微博分享失败");
                            return;
                        }
                        int uploadcnt = imgs.size();
                        // At most nine images are uploaded. Any beyond the first nine, counting
                        // the main image, are dropped.
                        if (uploadcnt > 9) {
                            uploadcnt = 9;
                        }
                        // Total progress steps are two per image (download and upload) plus one
                        // for the final post. For example, 4 images give 4 * 2 + 1 = 9 steps.
                        int sumcnt = uploadcnt * 2 + 1;// 分享图片加上 多图下载需要换算
                        // --------------------通知------------------
                        Notification(activity, sumcnt);
                        final NotifiactionListener listeners = shareNotification.notifiactionListener;
                        // Step counter held in a one-element array so the anonymous callbacks
                        // below can increment it. It starts at 1.
                        final int[] jindu = new int[]{1};
                        for (int i = 0; i < uploadcnt; i++) {
                            content.quality = 100;
                            // Blocking load through the image loader. A null bitmap aborts the
                            // whole share with a failure toast and a failed notification.
                            Bitmap bm = ImageLoader.getInstance().loadImageSync(
                                    imgs.get(i).getImgurl(), shareoptions);
                            if (bm == null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("图片下载失败，微博分享失败");
                                    }
                                });
                                listeners.notifListenerFail(1, "网络不稳，稍后再试");
                                return;
                            }
                            //-------------通知进度----------
                            listeners.notifListener(++jindu[0]);
                            // 下载好了做传输
                            int uppicstate;
                            // Makes up to three upload attempts per image. An attempt succeeds
                            // only when the response JSON has a non-empty pic_id; any exception
                            // simply moves on to the next attempt.
                            for (uppicstate = 0; uppicstate < 3; uppicstate++) {
                                try {
                                    String respic = upload_pic_http(activity, bm);
                                    if (respic != null) {
                                        JsonObject jsonObject = (JsonObject) new JsonParser().parse(respic);
                                        if (jsonObject != null) {
                                            if (jsonObject.get("pic_id") != null
                                                    && StringUtils.isNotEmpty(jsonObject.get("pic_id").getAsString())) {
                                                pic_id.add(jsonObject.get("pic_id").getAsString());
                                                // The bitmap is recycled as soon as its id is
                                                // stored, so only one full-size image is held in
                                                // memory at a time.
                                                bm.recycle();
                                                System.gc();
                                                bm = null;
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }
                            // The loop variable reaches 3 only when all three attempts failed. The
                            // share then ends after the bitmap is recycled.
                            if (uppicstate >= 3) {
                                //------------通知----------------
                                bm.recycle();
                                System.gc();
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("图片下载失败，微博分享失败");
                                    }
                                });
                                listeners.notifListenerFail(1, "网络不稳，稍后再试");
                                return;
                            }
                            //------------通知--------------
                            listeners.notifListener(++jindu[0]);
                        }
                        // 全部图片上传成功
                        if (showinfo != null && showinfo.imgcount > 0 && uploadcnt == pic_id.size()) {
                            String sconten = getContent(content);
                            String UTF8 = sconten;
                            String pids = "";
                            // Ids are joined with a leading comma, which replaceFirst below
                            // removes. For example, ids a and b give ",a,b" and then "a,b".
                            for (String p : pic_id) {
                                pids += "," + p;
                            }
                            // 分享主函数
                            WeiboParameters parameters = new WeiboParameters(CONSUMER_KEY);
                            // Here the status text is sent as it is, not URL-encoded as in
                            // share4weibo.
                            parameters.put("status", UTF8);
                            parameters.put("pic_id", pids.replaceFirst(",", ""));
                            parameters.put("access_token",
                                    SinaAccessTokenKeeper.readAccessToken(activity).getToken());
                            new AsyncWeiboRunner(activity).requestAsync(SINA_SERVERURL2, parameters, "POST",
                                    new RequestListener() {
                                        @Override
                                        public void onComplete(String s) {
                                            if (activity != null) {
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        //---------------通知----------------
                                                        listeners.notifListener(++jindu[0]);
                                                        showToast("新浪微博分享成功");
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onWeiboException(WeiboException e) {
                                            // The notification is marked failed before the
                                            // exception type is checked, so this happens for every
                                            // kind of WeiboException.
                                            listeners.notifListenerFail(1, "网络不稳，稍后再试");
                                            try {
                                                // If the exception is not a WeiboHttpException, this
                                                // cast throws, and the catch below only logs it, so
                                                // no toast appears in that case.
                                                final WeiboHttpException httpe = ((WeiboHttpException) e);
                                                if (activity != null) {
                                                    activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            int code = httpe.getStatusCode();
                                                            // Each listed status code shows its own string
                                                            // resource; any other code shows the default
                                                            // message.
                                                            switch (code) {
                                                                case 20016:
                                                                    showToast(R.string.result_20016);
                                                                    break;
                                                                case 40008:
                                                                    showToast(R.string.result_40008);
                                                                    break;
                                                                case 40012:
                                                                    showToast(R.string.result_40012);
                                                                    break;
                                                                case 40013:
                                                                    showToast(R.string.result_40013);
                                                                    break;
                                                                case 40023:
                                                                    showToast(R.string.result_40023);
                                                                    break;
                                                                case 40025:
                                                                    showToast(R.string.result_40025);
                                                                    break;
                                                                case 400:
                                                                    showToast(R.string.result_400);
                                                                    break;
                                                                case 403:
                                                                    showToast(R.string.result_403);
                                                                    break;
                                                                case 40038:
                                                                    showToast(R.string.result_40038);
                                                                    break;
                                                                case 40045:
                                                                    showToast(R.string.result_40045);
                                                                    break;
                                                                case 40072:
                                                                    showToast(R.string.result_40072);
                                                                    break;
                                                                case 40111:
                                                                    // For this code, every WebView cookie is also
                                                                    // deleted before the message is shown.
                                                                    clearCookies(MainApplication.getInstance().getApplicationContext());
                                                                    showToast(R.string.result_40111);
                                                                    break;
                                                                default:
                                                                    showToast(R.string.result_default);
                                                                    break;
                                                            }
                                                        }
                                                    });
                                                }
                                            } catch (Exception ex) {
                                                LogDebugUtil.e(TAG, "onError(WeiboException e)" + ex.getMessage());
                                            }
                                        }
                                    }
                            );
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("图片下载失败，微博分享失败");
                                }
                            });
                            listeners.notifListenerFail(1, "网络不稳，稍后再试");
                            return;
                        }
                    } else {
                        // A show with a single image goes to share4weibo, with the show's main
                        // image as the picture URL. share4weibo starts its own thread.
                        content.setPicUrl(showinfo.getImgsrc());
                        share4weibo(activity, content);
                    }
                }
            }).start();
        } catch (Exception ex) {
            LogDebugUtil.e(TAG, "onError(WeiboException e)" + ex.getMessage());
        }
    }

    /**
     * @param path
     * @param activity
     * @param requestListener
     * @MethodName upload_pic
     * @Description
     */
    private void upload_pic(String path, Activity activity,
                            RequestListener requestListener) {
        // An empty path produces a failure toast and no request.
        if (StringUtils.isEmpty(path)) {
            showToast("新浪微博分享失败");
        } else {
            WeiboParameters parameters = new WeiboParameters(CONSUMER_KEY);
            parameters.add("pic", path);
            parameters.add("access_token", SinaAccessTokenKeeper.readAccessToken(activity).getToken());
            // The result is delivered only to requestListener.
            new AsyncWeiboRunner(activity).requestAsync(SINA_SERVERURL3, parameters, "POST", requestListener);
        }
    }

    /**
     * Uploads one bitmap synchronously and returns the raw JSON response. It returns null when the
     * bitmap is null or the request throws. Because it blocks on the network, it must run off the
     * UI thread, as it does inside share3weibo.
     */
    public String upload_pic_http(Activity activity, Bitmap bm) {
        String s = null;
        if (null == bm) {
            return s;
        }
        try {
            WeiboParameters parameters = new WeiboParameters(CONSUMER_KEY);
            parameters.put("pic", bm);
            parameters.put("access_token", SinaAccessTokenKeeper.readAccessToken(activity).getToken());
            s = HttpManager.openUrl(activity, SINA_SERVERURL3, "POST", parameters);
        } catch (Exception e) {
            s = null;
        }
        return s;
    }

    /**
     * Fetches one show again from the app's own server. It posts the user id and token from
     * KKeyeKeyConfig together with the show id, reads the show object from the response, turns it
     * into a HomeListItem through CommentList, and queues a database task with that item. Any
     * exception gives null, which callers treat as a failed share.
     */
    private HomeListItem updateShowInfo(String showid) {
        HomeListItem item = null;
        //获取显示详情
        try {
            //-----------访问detail------HTTP---
            Map<String, Object> m = new HashMap<String, Object>();
            KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
            String Userid = sp.getString("userid", "");
            String token = sp.getString("token", "");
            m.put("ui", Userid);
            m.put("ut", token);
            m.put("type", 0);
            m.put("si", showid);
            m.put("rf", 1);
            m.put("cnt", 500);
            m.put("needshow", 1);
            m.put("neednewcomment", 0);
            m.put("needdeleteids", 0);
            m.put("mci", 0);
            //------------------------
            CommentList cl = new CommentList();
            JsonObject jsonObject = CustomerHttpClinet.doPost(UrlConfig.HostVer + UrlConfig.COMMENT, m).getJsonObject("show");
            // When the response has no show object, setHomeItem is skipped and the item comes from
            // an empty CommentList.
            if (jsonObject != null) {
                JsonHomeListItem jh = new Gson().fromJson(jsonObject,
                        new TypeToken<JsonHomeListItem>() {
                        }.getType());
                cl.setHomeItem(jh);
            }
            item = cl.ShowItem();
            // The item is passed to a background database task of type 3 without waiting for it,
            // so the return value does not depend on the write.
            HomeInfoDBAsyncTask homeInfoDBAsyncTask = new HomeInfoDBAsyncTask();
            KKeyeDBAsyncTask task = new KKeyeDBAsyncTask();
            task.tasktype = 3;
            task.request = item;
            homeInfoDBAsyncTask.execute(task);
        } catch (Exception e1) {
            item = null;
        }
        return item;
    }

    /**
     * Passes the activity result to the SSO handler so the SDK can finish authorisation and call
     * AuthListener. Nothing happens if no authorisation has started.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SSO 授权回调
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * @param activity
     * @param content
     * @throws com.sina.weibo.sdk.exception.WeiboException
     * @MethodName share4weibo
     * @Description 新浪微博分享
     */
    private void share4weibo(final Activity activity, final ShareContent content) throws WeiboException {
        // Loads the image and posts on a new thread because image loading blocks. The method
        // returns as soon as the thread starts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                content.quality = 100;
                // The screenshot file is used for from == 0 when a screenshot path is set, and
                // always for from == 2. Every other case loads getPicUrl.
                if ((content.getFrom() == 0 && StringUtils.isNotEmpty(content.getScreenshotImgUrl())) ||
                        content.getFrom() == 2) {
                    content.setImage(ImageUtil.readBitmapFromFile(content.getScreenshotImgUrl()));
                } else {
                    final String path = content.getPicUrl();
                    // Paths that are not URLs get a file:/ prefix so the image loader reads them
                    // from local storage.
                    if (!StringUtils.isUrl(path)) {
                        content.setImage(ImageLoader.getInstance()
                                .loadImageSync("file:/" + path, shareoptions));
                    } else {
                        content.setImage(ImageLoader.getInstance()
                                .loadImageSync(path, shareoptions));
                    }
                }
                // With no bitmap, the share stops here with a failure toast.
                if (content.getImage() == null) {
                    showToast("新浪微博分享失败");
                } else {
                    String sconten = getContent(content);
                    if (StringUtils.isEmpty(sconten)) {
                        showToast("新浪微博分享失败");
                        return;
                    }
                    String UTF8;
                    try {
                        // The status text is URL-encoded as UTF-8 before it is added to the
                        // parameters.
                        UTF8 = URLEncoder.encode(sconten, "UTF-8");
                    } catch (UnsupportedEncodingException e1) {
                        LogDebugUtil.e(TAG, e1.getMessage());
                        showToast("新浪微博分享失败");
                        return;
                    }
                    if (StringUtils.isEmpty(UTF8)) {
                        showToast("新浪微博分享失败");
                        return;
                    }
                    // 分享主函数
                    WeiboParameters parameters = new WeiboParameters(CONSUMER_KEY);
                    parameters.put("status", UTF8);
                    // The bitmap itself is sent as the pic parameter, so text and image go out in
                    // one request.
                    parameters.put("pic", content.getImage());
                    parameters.put("access_token",
                            SinaAccessTokenKeeper.readAccessToken(activity).getToken());
                    new AsyncWeiboRunner(activity).requestAsync(SINA_SERVERURL,
                            parameters, "POST",
                            new RequestListener() {
                                @Override
                                public void onComplete(String s) {
                                    // These callbacks read the shared mactivity field rather than
                                    // the activity argument, so they toast on whichever activity
                                    // share() stored last.
                                    if (mactivity != null) {
                                        mactivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showToast("新浪微博分享成功");
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onWeiboException(WeiboException e) {
                                    try {
                                        // If the exception is not a WeiboHttpException, this cast
                                        // throws. The catch then logs the error and shows the
                                        // default message.
                                        final WeiboHttpException httpe = ((WeiboHttpException) e);
                                        if (mactivity != null) {
                                            mactivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    int code = httpe.getStatusCode();
                                                    // Uses the same mapping from status code to message
                                                    // as share3weibo.
                                                    switch (code) {
                                                        case 20016:
                                                            showToast(R.string.result_20016);
                                                            break;
                                                        case 40008:
                                                            showToast(R.string.result_40008);
                                                            break;
                                                        case 40012:
                                                            showToast(R.string.result_40012);
                                                            break;
                                                        case 40013:
                                                            showToast(R.string.result_40013);
                                                            break;
                                                        case 40023:
                                                            showToast(R.string.result_40023);
                                                            break;
                                                        case 40025:
                                                            showToast(R.string.result_40025);
                                                            break;
                                                        case 400:
                                                            showToast(R.string.result_400);
                                                            break;
                                                        case 403:
                                                            showToast(R.string.result_403);
                                                            break;
                                                        case 40038:
                                                            showToast(R.string.result_40038);
                                                            break;
                                                        case 40045:
                                                            showToast(R.string.result_40045);
                                                            break;
                                                        case 40072:
                                                            showToast(R.string.result_40072);
                                                            break;
                                                        case 40111:
                                                            clearCookies(MainApplication.getInstance().getApplicationContext());
                                                            showToast(R.string.result_40111);
                                                            break;
                                                        default:
                                                            showToast(R.string.result_default);
                                                            break;
                                                    }
                                                }
                                            });
                                        }
                                    } catch (Exception ex) {
                                        LogDebugUtil.e(TAG, "onError(WeiboException e)" + ex.getMessage());
                                        showToast(R.string.result_default);
                                    }
                                }
                            }
                    );
                }
            }
        }).start();
    }

    /**
     * @param activity
     * @param sumcnt
     * @MethodName Notification
     * @Description 显示分享进度通知
     */
    private void Notification(Activity activity, int sumcnt) {
        // Builds a new notification on each call and stores it in the field, which share3weibo
        // reads for its listener immediately afterwards. sumcnt sets the total number of steps.
        shareNotification = new ShareNotification(activity);
        shareNotification.setSumlen(sumcnt);
        shareNotification.show();
    }

    /**
     * @ClassName: AuthListener
     * @Description: 第三方authListener
     */
    public class AuthListener implements WeiboAuthListener {
        /**
         * Receives the SSO result and saves it to the preference file and to
         * SinaAccessTokenKeeper. It then either resumes the pending share, or, when nothing is
         * pending, tells a BoundListener activity that binding succeeded.
         */
        @Override
        public void onComplete(Bundle values) {
            String uid = values.getString("uid");
            String token = values.getString("access_token");
            // Bundle.getLong returns 0 when the key is missing, which gives a token whose expiry
            // time is 0.
            Long expiresTime = values.getLong("expiresTime");
            String refresh_token = values.getString("refresh_token");
            String expires_in = values.getString("expires_in");
            Oauth2AccessToken accessToken = new Oauth2AccessToken();
            // The raw values are written to the SDK preference file before validity is checked, so
            // even an invalid result is stored there.
            SharedPreferences settings =
                    mactivity.getSharedPreferences(
                            PREFERENCES_NAME, Context.MODE_APPEND);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("uid", uid);
            editor.putString("access_token", token);
            editor.putLong("expiresTime", expiresTime);
            editor.putString("refresh_token", refresh_token);
            editor.putString("expires_in", expires_in);
            editor.apply();
            accessToken.setUid(uid);
            accessToken.setToken(token);
            accessToken.setExpiresTime(expiresTime);
            accessToken.setRefreshToken(refresh_token);
            accessToken.setExpiresIn(expires_in);
            Log.i("-----微博-----", "-------accessToken----uid="
                    + accessToken.getUid());
            // Only a valid session is saved through SinaAccessTokenKeeper and used. An invalid one
            // ends here without a toast.
            if (accessToken.isSessionValid()) {
                SinaAccessTokenKeeper.keepAccessToken(mactivity, accessToken);
                if (currentContent != null) {
                    try {
                        if (currentContent.getFrom() == 0) {
                            share4weibo(mactivity, currentContent);
                        } else {
                            share4weibo(mactivity, currentContent);
                        }
                    } catch (WeiboException e) {
                        e.printStackTrace();
                    } finally {
                        // Cleared in finally so the pending content is shared at most once, even
                        // when starting the share throws.
                        currentContent = null;
                    }
                } else {
                    // With no pending content, an activity that implements BoundListener is told
                    // that authorisation succeeded.
                    if (mactivity instanceof AccountInfo.BoundListener) {
                        ((AccountInfo.BoundListener) mactivity).onBoundSuccess();
                    }
                }
            }
        }

        @Override
        public void onCancel() {
            // Cancelling authorisation only shows a toast. currentContent stays set until a later
            // successful authorisation shares it.
            showToast(mactivity, "取消分享");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            showToast(mactivity, e.getMessage());
        }
    }
}
