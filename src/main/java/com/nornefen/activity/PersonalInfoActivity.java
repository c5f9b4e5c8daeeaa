/*
 * Shows the signed-in user's avatar and nickname and handles taps on the settings rows: avatar
 * change, nickname and address screens, QR code, invitation sharing via QQ or WeChat, contact
 * sync, cache clearing, update check, account binding and logout. onCreate fills the header from
 * cached preferences, registers a receiver for contact-read failures, and then requests fresh user
 * info, whose reply overwrites both the cache and the views. Changing the avatar chains two
 * screens: request 50 opens the picture picker, its result goes to the cropper under request 500,
 * and the cropped file is shown, uploaded, and its URL sent to the server. Logout goes through a
 * confirm dialog tagged with request code 43.
 */
package com.nornefen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.JsonObject;
import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.db.AddBookAsyncTask;
import com.nornefen.mgr.KKeyeActivityMgr;
import com.nornefen.module.uploadImageAsyncTask;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.share.shareAppKeyUtils;
import com.nornefen.share.sharebyqq;
import com.nornefen.share.sharebyweixin;
import com.nornefen.share.utils.ShareContent;
import com.nornefen.struct.BindThrid;
import com.nornefen.struct.personalInfoList;
import com.nornefen.struct.primsgfrienditem;
import com.nornefen.ui.CutImageView;
import com.nornefen.utils.AppUtils;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.ImageUtil;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.StringUtils;
import com.nornefen.view.CircularImage;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.List;

/**
 * 个人信息
 */

public class PersonalInfoActivity extends BaseActivity implements ISimpleDialogListener{

    /**
     * Created on first use by whichever request method needs it and shared by all later server
     * calls from this screen.
     */
    private Http http;
    /**
     * File path of the cropped avatar returned under request 500; it is both scaled for display
     * and passed to the upload task.
     */
    private String savepath;

    private CircularImage imgtouxiang;

    private IMTextView imgvnick;
    private LinearLayout yqfriend;
    /**
     * Scaled bitmap of the latest crop, shown in imgtouxiang; onDestroy recycles it.
     */
    private Bitmap pBm;
    /**
     * Fallback nickname used when the "NICK" preference is absent; server replies and onResume
     * replace it.
     */
    private String nick = "未设置";
    /**
     * Avatar URL. After an upload succeeds it holds the new URL until USetImgSuccess saves it as
     * "USERIMAG"; if the upload fails it still holds the previous URL.
     */
    private String imgurl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personalinfoactivity);
        setTheme(R.style.CustomLightThemezdy);
        // SysPreferences is read by initUI right below, so it must be set before the views are
        // filled.
        if (SysPreferences == null) {
            SysPreferences = KKeyeKeyConfig.getInstance();
        }
        initUI();
        initUI1();
        // Paired with unregisterBroadcast in onDestroy; registering here means a failure during
        // any sync started from this screen can reach the receiver.
        registerBroadcast();//注册通讯录读取失败的广播
        // Runs after both init methods because the success handler writes straight into imgvnick
        // and imgtouxiang.
        GetUserInfo();
    }

    private void initUI() {
        RelativeLayout rl_userinfo_zxing = (RelativeLayout) findView(R.id.rl_userinfo_zxing);
        rl_userinfo_zxing.setOnClickListener(this);
        // 更换头像
        RelativeLayout ll = (RelativeLayout) findViewById(R.id.rl_userinfo_tx);
        ll.setOnClickListener(this);
        // 昵称
        RelativeLayout ll1 = (RelativeLayout) findViewById(R.id.rl_userinfo_nickname);
        ll1.setOnClickListener(this);
        // 返回
        ImageView imgvback = (ImageView) findViewById(R.id.mysuninfo_img_back);
        imgvback.setOnClickListener(this);
        // 头像
        imgtouxiang = (CircularImage) findView(R.id.myinfo_image_mimitx);

        // 昵称
        imgvnick = (IMTextView) findViewById(R.id.myinfo_musun_nicheng);

        // Cached values are shown first so the header is filled while the request runs; the field
        // initial values act as defaults when nothing is cached.
        imgurl = SysPreferences.getString("USERIMAG", imgurl);
        nick = SysPreferences.getString("NICK", nick);
        // defalut_touxiang is passed as the fallback drawable for the avatar view.
        AppUtils.displayNetImage(imgtouxiang, imgurl, null,
                R.drawable.defalut_touxiang);
        imgvnick.setText(nick);
    }

    private void initUI1() {
        // 返回
        ImageView imgBack = (ImageView) findViewById(R.id.mysuninfo_img_back);
        // Same view as in initUI, so this just sets the same listener again.
        imgBack.setOnClickListener(this);

        // 邀请
        RelativeLayout imgf = (RelativeLayout) findViewById(R.id.rl_layout_set);
        imgf.setOnClickListener(this);
        RelativeLayout imgmobile = (RelativeLayout) findViewById(R.id.rl_layout_set2);
        imgmobile.setOnClickListener(this);
        // 同步通讯录
        RelativeLayout imgtongbu = (RelativeLayout) findViewById(R.id.rl_layout_set3);
        imgtongbu.setOnClickListener(this);
        // 地址
        RelativeLayout rl_layout_address = (RelativeLayout) findViewById(R.id.rl_layout_address);
        rl_layout_address.setOnClickListener(this);
        // 清理缓存
        RelativeLayout imgql = (RelativeLayout) findViewById(R.id.rl_layout_set4);
        imgql.setOnClickListener(this);
        // 版本
        RelativeLayout imgver = (RelativeLayout) findViewById(R.id.rl_layout_set5);
        imgver.setOnClickListener(this);
        // 退出
        IMTextView imgtc = (IMTextView) findViewById(R.id.myinfo_txt_musun_tc);
        imgtc.setOnClickListener(this);
        // qq
        IMTextView imgwx = (IMTextView) findViewById(R.id.tv_step4_share_qq);
        // onClick dispatches on view id, so the variable names here have no effect on which share
        // runs.
        imgwx.setOnClickListener(this);
        // 微信
        IMTextView imgqq = (IMTextView) findViewById(R.id.tv_step4_share_weixin);
        imgqq.setOnClickListener(this);
        // Invitation panel, toggled by rl_layout_set and hidden again when either share button is
        // tapped.
        yqfriend = (LinearLayout) findViewById(R.id.rl_layout_setyq);
        //重置密码
        RelativeLayout rl_layout_res_pwd = (RelativeLayout) findViewById(R.id.rl_layout_res_pwd);
        rl_layout_res_pwd.setOnClickListener(this);
        // 每日任务
        RelativeLayout rl_dailytask = (RelativeLayout) findViewById(R.id.rl_dailytask);
        rl_dailytask.setOnClickListener(this);

        RelativeLayout rl_merchent = (RelativeLayout)findViewById(R.id.rl_merchent);
        rl_merchent.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Checked for null and recycled state so destroying the screen without a crop, or twice,
        // does not recycle twice.
        if (pBm != null && !pBm.isRecycled()) {
            pBm.recycle();
            pBm = null;
        }
        System.gc();
        // Unregistered before super.onDestroy so the receiver is released while the activity is
        // still valid.
        unregisterBroadcast();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on every return to the screen so a nickname saved by another screen shows
        // without a new request; the current value is the fallback.
        nick = SysPreferences.getString("NICK", nick);

        if(imgvnick != null) {
            imgvnick.setText(nick);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks run only when ClickFilter.filter() returns false; super.onClick is skipped too in
        // that case.
        if(!ClickFilter.filter()) {
            super.onClick(v);
            switch (v.getId()) {
                case R.id.mysuninfo_img_back:
                    // RESULT_OK is returned to whichever screen started this one for a result.
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                case R.id.rl_userinfo_tx:
                    gotoSelectPicture();
                    break;
                case R.id.rl_userinfo_nickname:
                    Intent intent = new Intent();
                    intent.setClass(PersonalInfoActivity.this, PersonalInfoNickActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_userinfo_zxing:
                    startActivity(new Intent(this, MyQRcodeActivity.class));
                    break;
                case R.id.rl_layout_set:
                    if (yqfriend != null) {
                        // Only GONE switches to VISIBLE; any other state, including INVISIBLE,
                        // switches to GONE.
                        if (yqfriend.getVisibility() == View.GONE) {
                            yqfriend.setVisibility(View.VISIBLE);
                        }
                        else {
                            yqfriend.setVisibility(View.GONE);
                        }
                    }
                    break;
                case R.id.tv_step4_share_qq : {
                    if (yqfriend != null) {
                        yqfriend.setVisibility(View.GONE);
                    }
                    // All three listener callbacks are empty, so the QQ share outcome is not
                    // reported to the user.
                    sharebyqq shareQQ = new sharebyqq(PersonalInfoActivity.this, new IUiListener() {
                        @Override
                        public void onComplete(Object o) {

                        }

                        @Override
                        public void onError(UiError uiError) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    ShareContent shareContent = new ShareContent(shareAppKeyUtils.SHARE_FRIENDS, "0", null, "",
                            PackageConfig.ShareLogo);
                    shareContent.setDimensionalcode(ShareContent.IMAGE_PATH);
                    shareQQ.ShareToQQ(shareContent);
                }
                break;
                case R.id.tv_step4_share_weixin:
                    if (yqfriend != null) {
                        yqfriend.setVisibility(View.GONE);
                    }
                    // Only the WeChat path calls CheckValue before reading SHARE_FRIENDS; the QQ
                    // path reads it directly.
                    shareAppKeyUtils.CheckValue();
                    ShareContent shareContent = new ShareContent(shareAppKeyUtils.SHARE_FRIENDS, "", null, "",
                            PackageConfig.ShareLogo);
                    shareContent.setDimensionalcode(ShareContent.IMAGE_PATH);

                    sharebyweixin shareweixin = sharebyweixin.getInstance();

                    shareweixin.share(mContext, shareContent, false);
                    break;
                case R.id.rl_layout_res_pwd:
                    // Sends type "4" with the cached user id and token; the
                    // checkBindPlafromSuccess overloads below open the account screen from a
                    // reply.
                    checkBindPlafrom("4", SysPreferences.getString("userid", ""), SysPreferences.getString("token", ""));
                    break;
            case R.id.rl_layout_set3: {
                MimiSunToast.makeText(this, "正在同步，请稍后...", Toast.LENGTH_SHORT).show();
                // A new task is created per tap, so repeated taps start separate syncs.
                AddBookAsyncTask addbook = new AddBookAsyncTask();
                addbook.setDataDownloadListener(new AddBookAsyncTask.DataDownloadListener() {
                    @Override
                    public void dataDownloadedSuccessfully(Object data) {
                        // Both callbacks read and then reset the "CONTACT_READ_FAIL" flag. A toast
                        // only appears if the flag was "0": e.g. flag "1" gives fail "1", the flag
                        // goes back to "0", and no toast shows, so the next sync starts clean.
                        String fail = KKeyeKeyConfig.getInstance().getString("CONTACT_READ_FAIL", "0");
                        KKeyeKeyConfig.getInstance().putString("CONTACT_READ_FAIL", "0");
                        if("0".equals(fail)) {
                            MimiSunToast.makeText(mContext, "同步完成", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void dataDownloadFailed() {
                        String fail = KKeyeKeyConfig.getInstance().getString("CONTACT_READ_FAIL", "0");
                        KKeyeKeyConfig.getInstance().putString("CONTACT_READ_FAIL", "0");
                        if("0".equals(fail)) {
                            MimiSunToast.makeText(mContext, "同步有误，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                addbook.execute(1);
            }
            break;
                case R.id.rl_layout_address: {
                    Intent intentaddress = new Intent();
                    intentaddress.setClass(this, SelectAddressActivity.class);
                    startActivity(intentaddress);
                }
                break;
                case R.id.rl_layout_set4: {
                    // Both image folders are emptied before the image loader's memory and disk
                    // caches are cleared; the toast shows once all four calls return.
                    ImageUtil.delAllFile(ImageUtil.getDir());
                    ImageUtil.delAllFile(ImageUtil.getSelfDir());
                    ImageLoader.getInstance().clearMemoryCache();
                    ImageLoader.getInstance().clearDiskCache();
                    MimiSunToast.makeText(this, "清理完成", Toast.LENGTH_SHORT).show();
                }
                break;
                case R.id.rl_dailytask: {
                    Intent intent_jf = new Intent(this,JiFenActivity.class);
                    startActivity(intent_jf);
                }
                break;
                case R.id.rl_merchent: {
                 Intent shops = new Intent(this, LogisticsActivity.class);
                 shops.putExtra("type","shops");
                 String mobile = SysPreferences.getString("mobile", "");
                 String ic = SysPreferences.getString("COUNTRY_CODE", "");
                 // Query values are appended as they are: mobile "123" and code "86" give
                 // REGISTERURL + "mobile=123&ic=86".
                 shops.putExtra("url", shareAppKeyUtils.REGISTERURL + "mobile=" + mobile + "&ic=" + ic);
                 startActivity(shops);
             }break;
                case R.id.rl_layout_set5:
                    // In debug builds the test version toast is shown and the normal update check
                    // still runs.
                    if (shareAppKeyUtils.isdebug) {
                        MimiSunToast.makeText(mContext, "您的测试版本号是" + PackageConfig.DebugVer, Toast.LENGTH_SHORT).show();
                    }
                    checkVersion();
                    break;
                case R.id.myinfo_txt_musun_tc:
                    // Request code 43 ties this dialog's positive button to
                    // onPositiveButtonClicked; the neutral "取消" button lands in an empty handler.
                    SimpleDialogFragment
                            .createBuilder(PersonalInfoActivity.this, getSupportFragmentManager())
                            .setCancelable(true)
                            .setTitle("")
                            .setMessage("您确定退出吗 ？")
                            .setPositiveButtonText("确定")
                            .setNeutralButtonText("取消")
                            .setRequestCode(43)
                            .show();
                    break;
                default:
                    break;
            }
        }
    }


    private void gotoSelectPicture() {
        Intent intent1 = new Intent(this, PushSunCameraActivity.class);
        // Request code 50 matches case 50 in onActivityResult, which sends the chosen picture on
        // to the cropper.
        intent1.putExtra("PAGEFROM", 50);
        startActivityForResult(intent1, 50);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    public void GetUserInfo() {
        if (http == null) {
            http = new Http(this);
        }
        // Uses the cached user id; the reply is handled by GetUserInfoServletSuccess.
        http.GetUserInfoServlet(SysPreferences.getString("userid", ""), 1, 1);
    }

    public void USetImgSuccess(HttpJsonResponse result) {
        // A null reply reports failure; a non-null reply that is not OK shows nothing and leaves
        // the cache unchanged.
        if (result == null) {
            MimiSunToast.makeText(this, "头像设置失败", Toast.LENGTH_SHORT).show();
        }
        else if (result.isOk()) {
            MimiSunToast.makeText(this, "头像设置成功", Toast.LENGTH_SHORT)
                    .show();
            // Saved before updatefriend, which reads "USERIMAG" back from preferences; reversing
            // these two lines would store the old avatar in the personal cache.
            SysPreferences.putString("USERIMAG", imgurl);
            updatefriend();
        }
    }

    // 用当前用户的 id、头像、昵称、性别更新个人资料缓存
    public void updatefriend() {
        // Reads straight from KKeyeKeyConfig.getInstance(), the same source onCreate falls back to
        // for SysPreferences; a missing "USEX" gives sex 0.
        primsgfrienditem friend = new primsgfrienditem();
        friend.uid = StringUtils.convertString(KKeyeKeyConfig.getInstance()
                .getString("userid", ""));
        friend.setPic(KKeyeKeyConfig.getInstance().getString("USERIMAG", ""));
        friend.nickname = KKeyeKeyConfig.getInstance()
                .getString("NICK", "");
        friend.sex = KKeyeKeyConfig.getInstance().getLong("USEX", 0);
        personalInfoList.getInstance().updatePersonal(friend);
    }
    public void checkBindPlafrom(String type,String uid,String usertoken){
        // Same lazy creation as in GetUserInfo, so whichever request runs first creates the shared
        // client.
        if(http==null){
            http=new Http(this);
        }
            http.checkBindPlafrom(type, uid, usertoken);
    }
    public void checkBindPlafromSuccess(AjaxStatus ajaxStatus){
        // This overload opens the account screen with no binding extras, so every platform appears
        // unbound there.
        Intent intent=new Intent();
        intent.setClass(getApplicationContext(),AccountAndSafeActivity.class);
        startActivity(intent);
    }

    public void checkBindPlafromSuccess(List<BindThrid> mList){
        Intent intent=new Intent();
        intent.setClass(this,AccountAndSafeActivity.class);
        // Each type is normalized by convertNumber: "0" sets isbindqq, "1" sets isbindwx, "2" sets
        // isbindweibo. Other types are ignored and duplicates just set the same extra again. For
        // example, types ["1","2"] set isbindwx and isbindweibo; an empty list sets none.
        for (BindThrid bth : mList) {
            if("0".equals(StringUtils.convertNumber(bth.getType()))){
                intent.putExtra("isbindqq",true);
            }
            if("1".equals(StringUtils.convertNumber(bth.getType()))){
                intent.putExtra("isbindwx",true);
            }
            if("2".equals(StringUtils.convertNumber(bth.getType()))){
                intent.putExtra("isbindweibo",true);
            }
        }
        startActivity(intent);
    }

    public void GetUserInfoServletSuccess(HttpJsonResponse results) {
        // A null reply, a reply that is not OK, or one with no "friendinfo" object all leave the
        // cached header as it is.
        if ( results == null ) {
            return;
        }

        if (results.isOk()) {
            JsonObject entrys = results.getJsonObject("friendinfo");
            if (entrys != null) {
                nick = results.getNameString(entrys, "nickname");
                imgurl = results.getNameString(entrys, "pic");
                // The cache is written before the views so onResume and later screens see the same
                // values shown here.
                SysPreferences.putString("USERIMAG", imgurl);
                SysPreferences.putString("NICK", nick);
                imgvnick.setText(nick);
                AppUtils.displayNetImage(imgtouxiang, imgurl, null,
                        R.drawable.defalut_touxiang);
            }
        }
    }

    /**
     * Created on the first ShowSexWin call and reused after that.
     */
    private PopupWindow sexpopWindow;

    public void ShowSexWin() {
        // The content view and its listeners are built once; the window settings below are applied
        // again on every show.
        if (sexpopWindow == null) {
            View vpop = inflateView(R.layout.personsex_pop);
            IMTextView tv = (IMTextView) vpop.findViewById(R.id.tv_select_men);
            tv.setOnClickListener(this);
            IMTextView tv1 = (IMTextView) vpop
                    .findViewById(R.id.tv_select_women);
            tv1.setOnClickListener(this);

            sexpopWindow = new PopupWindow(vpop, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
        }

        sexpopWindow.setFocusable(true);
        sexpopWindow.setOutsideTouchable(true);
        // A background drawable is needed so that outside touches and the back key can dismiss the
        // focusable popup.
        sexpopWindow.setBackgroundDrawable(new BitmapDrawable());
        // imgtouxiang only supplies the window to attach to; the popup is centered on screen.
        sexpopWindow.showAtLocation(imgtouxiang, Gravity.CENTER, 0, 0);
        sexpopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
            return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from the picker or the cropper are ignored.
        if (resultCode == RESULT_OK) {
            String pic = null;
            switch (requestCode) {
                case 500:
                    savepath = data.getStringExtra("IMAGETEMP");
                    // If scaling returns null, nothing is shown and nothing is uploaded.
                    pBm = ImageUtil.myScaleBitmap(savepath);
                    if (pBm != null) {
                        // The local bitmap is shown at once, before the upload finishes.
                        imgtouxiang.setImageBitmap(pBm);
                        uploadImageAsyncTask ResultTask = new uploadImageAsyncTask();
                        ResultTask.setDataDownloadListener(new uploadImageAsyncTask.DataDownloadListener() {
                            @Override
                            public void dataDownloadedSuccessfully(Object data) {
                                // The task reports the uploaded URL as a String. It is stored in
                                // imgurl before USetImg so that USetImgSuccess saves this new URL.
                                String result = (String) data;
                                imgurl = result;
                                if (http == null) {
                                    http = new Http(mContext);
                                }
                                http.USetImg(result);
                            }

                            @Override
                            public void dataDownloadFailed() {
                                MimiSunToast.makeText(mContext, "头像上传失败", Toast.LENGTH_SHORT).show();
                                // imgurl still holds the previous URL here, so the preview reverts
                                // to the old avatar (or the default drawable).
                                AppUtils.displayNetImage(imgtouxiang, imgurl, null,
                                        R.drawable.defalut_touxiang);
                            }
                        });

                        ResultTask.execute(savepath);
                    }
                    break;

                case 50:
                    // The picker returns its choice in "pic", which is passed to the cropper under
                    // request 500.
                    pic = data.getStringExtra("pic");
                    startCutImageActivity(pic);
                    break;
                default:
                    break;
            }
        }
    }

    private void startCutImageActivity(String uri) {
        Intent intent = new Intent();
        intent.putExtra("url", uri);
        // DR_OVAL requests an oval crop, matching the round CircularImage avatar.
        intent.putExtra("TYPE", CutImageView.DR_OVAL);

        intent.setClass(this, CutImageActivity.class);
        startActivityForResult(intent, 500);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    private void checkVersion() {
        // Checks only on Wi-Fi, and auto popup is off, so the listener below decides what to show.
        UmengUpdateAgent.setUpdateOnlyWifi(true);
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
                // Statuses other than these four produce no message.
                switch (updateStatus) {
                    case UpdateStatus.Yes: // has update
                        if (updateInfo != null) {
                            UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
                        }
                        break;
                    case UpdateStatus.No: // has no update
                        MimiSunToast.makeText(mContext, "已是最新版本",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case UpdateStatus.NoneWifi: // none wifi
                        MimiSunToast.makeText(mContext, "请连接wifi在更新",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case UpdateStatus.Timeout: // time out
                        MimiSunToast.makeText(mContext, "请求超时，检查网络是否正常后请重试",
                                Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
        // Starts the check; the outcome arrives through the listener set above.
        UmengUpdateAgent.update(this);
    }

    private void showUpdateDialog(final String downloadUrl, String message) {
        AlertDialog.Builder updateAlertDialog = new AlertDialog.Builder(this);
        updateAlertDialog.setIcon(R.drawable.ic_launcher);
        updateAlertDialog.setTitle(R.string.app_name);
        updateAlertDialog.setMessage(getString(R.string.app_name, message));
        // The negative button is labelled "立即更新" and opens the URL with ACTION_VIEW; any
        // exception, such as no app able to handle the link, is swallowed, so nothing happens on
        // failure.
        updateAlertDialog.setNegativeButton("立即更新",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                }
                catch (Exception e) {
                }
            }
        }).setPositiveButton("以后再说", null);
        // Avoids showing a dialog on a window that is already closing.
        if (!isFinishing()) {
            updateAlertDialog.show();
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Only the logout dialog uses code 43; other codes are ignored.
        if (requestCode == 43) {
            // Login state, token and the auto check-in date are cleared, and "exitlogin" is set to
            // 1, before the other screens are closed and login opens.
            SysPreferences.putBoolean("isLogin", false);
            SysPreferences.putString("token", "");
            SysPreferences.putLong("ZIDONG_QIANDAO_DATE", 0l);

            SysPreferences.putInt("exitlogin", 1);
            KKeyeKeyConfig.UpdataList();

            KKeyeActivityMgr.getInstance().exitlogin();

            // 跳转登录页面
            Intent intent = new Intent();
            intent.setClass(PersonalInfoActivity.this, RegLoginActivity.class);
            startActivity(intent);

            overridePendingTransition(R.anim.left_in, R.anim.left_out);
            // Finished after the login screen is started so this screen is not left on the back
            // stack.
            finish();
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
    }

    private void unregisterBroadcast() {
        // Exceptions are swallowed, for example when the receiver was never registered; nulling
        // the field makes a second call skip the unregister.
        try {
            if(receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch(Exception e) {
        }
        receiver = null;
    }

    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        // Must match the action string checked in ContactReadFailReceiver.onReceive.
        filter.addAction("com.nornefen.contact.read.fail");
        receiver = new ContactReadFailReceiver();
        registerReceiver(receiver, filter);
    }

    /**
     * Set by registerBroadcast and nulled by unregisterBroadcast.
     */
    private ContactReadFailReceiver receiver = null;
    private class ContactReadFailReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again so only this broadcast shows the dialog.
            if(intent != null && "com.nornefen.contact.read.fail".equals(intent.getAction())) {
                String msg = PackageConfig.PackageName + getString(R.string.readcontactfail);
                // Hides any current toast, such as the "正在同步" message from a sync, before the
                // dialog appears.
                MimiSunToast.hide();
                SimpleDialogFragment
                        .createBuilder(mContext, getSupportFragmentManager())
                        .setCancelable(true)
                        .setTitle("")
                        .setMessage(msg)
                        .setPositiveButtonText("我知道了")
                        .show();
            }
        }
    }
}
