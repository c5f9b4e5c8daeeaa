/*
 * Shows two friend lists, phone-contact friends and in-app friends, in one ListView by swapping
 * adapters between them, and offers invite sharing, SMS invites and QR scanning. On create, the
 * contact list is loaded from local storage through FriendAsyncTask. The first time that load
 * finishes, whether it succeeds or fails, it starts a single background server fetch, which
 * reloads the in-app list when the server returns entries. Clicks and row taps store the touched
 * view in curView, and its tags later supply the item for SMS invites, private messages and result
 * handling. onActivityResult refreshes a row when a profile screen returns, and routes scanned QR
 * text to a profile, shop or web page.
 */
package com.nornefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.nornefen.R;
import com.nornefen.adapter.FriendContactAdapter;
import com.nornefen.adapter.FriendShowupAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.db.FriendAsyncTask;
import com.nornefen.module.AddressBookTool;
import com.nornefen.share.shareAppKeyUtils;
import com.nornefen.share.sharebyqq;
import com.nornefen.share.sharebyweixin;
import com.nornefen.share.utils.ShareContent;
import com.nornefen.struct.AddBookListItem;
import com.nornefen.struct.JsonGuanzhuItem;
import com.nornefen.struct.OpenPriMsg;
import com.nornefen.struct.personalInfoList;
import com.nornefen.struct.primsgfrienditem;
import com.nornefen.utils.ActivityGoToUtils;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.ImageUtil;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.KKeyeSharedPreferences;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.PinyinComparator;
import com.nornefen.utils.StringUtils;
import com.nornefen.view.IMTextView;
import com.nornefen.view.SideBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.Collections;
import java.util.List;

/**
 * 通讯录好友
 */
public class FriendActivity extends BaseActivity implements ISimpleDialogListener,AdapterView.OnItemClickListener {

    /**
     * The two tab labels. Whichever one has a background is the selected tab, and isContactShow
     * reads that instead of keeping a separate flag.
     */
    private IMTextView tv_contact,tv_showup;
    private ListView listView;
    /**
     * The one comparator used for every sort in this class, so both lists and the re-sort in
     * onActivityResult order rows the same way.
     */
    private PinyinComparator pinyinComparator;

    private FriendShowupAdapter showupAdapter;
    private FriendContactAdapter contactAdapter;

    private View v_share;
    private ImageView iv_share_arrow;

    /**
     * The last view clicked or the last list row tapped. openPriMsgActivity, inviteFriendBySMS and
     * onActivityResult read the item from its tags, so they depend on this being set by an earlier
     * onClick or onItemClick.
     */
    private View curView;

    /**
     * Cleared by the first contact load callback, so loadServerData runs once per activity, even
     * when the contact tab later reloads because its list is empty.
     */
    private boolean isFirst = true; //首次进入加载服务端通讯录

    /**
     * initUI has to run before initData, because initData sets the adapter on the listView that
     * initUI looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend);
        setTheme(R.style.CustomLightThemezdy);

        initUI();

        initData();
    }

    /**
     * Every clickable control routes to this activity's onClick. Row taps go to onItemClick, and
     * the side bar jumps within whichever adapter is currently shown.
     */
    private void initUI(){
        findView(R.id.iv_back).setOnClickListener(this);
        findView(R.id.iv_search).setOnClickListener(this);

        findView(R.id.v_invitefriend).setOnClickListener(this);

        findView(R.id.ll_scan).setOnClickListener(this);

        findViewById(R.id.v_share_wx).setOnClickListener(this);
        findViewById(R.id.v_share_pyq).setOnClickListener(this);
        findViewById(R.id.v_share_qq).setOnClickListener(this);
        v_share = findView(R.id.v_share);
        iv_share_arrow = (ImageView) findView(R.id.iv_share_arrow);

        tv_contact = (IMTextView) findView(R.id.tv_contact);
        tv_contact.setOnClickListener(this);
        tv_showup = (IMTextView) findView(R.id.tv_showup);
        tv_showup.setOnClickListener(this);

        listView = (ListView) findView(R.id.listView);
        listView.setOnItemClickListener(this);
        // Only a touch-driven scroll does anything here: it collapses the invite share panel.
        // Flings and idle states are ignored.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://滚动的时候隐藏
                        hideSharePan();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://不滚动时
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // The side bar shows the touched letter in the dialog text view while the user drags along
        // it.
        SideBar sideBar = (SideBar) findView(R.id.sidrbar);
        IMTextView dialog = (IMTextView) findView(R.id.dialog);
        sideBar.setTextView(dialog);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position;
                // Uses the adapter of the visible tab. For example, touching "B" asks that adapter
                // for the first row in section 'B', and a result of -1 (no such row) leaves the
                // scroll position alone.
                if(isContactShow()) {
                    position = contactAdapter.getPositionForSection(s.charAt(0));
                } else{
                    position = showupAdapter.getPositionForSection(s.charAt(0));
                }
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
    }

    /**
     * The contact adapter is attached first, so the contact tab is what shows at start. The
     * loading dialog stays up until a load callback calls cancelDialog.
     */
    private void initData(){
        pinyinComparator = new PinyinComparator();

        showupAdapter = new FriendShowupAdapter(this);
        contactAdapter = new FriendContactAdapter(this);

        listView.setAdapter(contactAdapter);
        showDialog(FriendActivity.this);
        loadLocalContactData();
    }

    /**
     * 加载本地加加圈好友
     */
    private void loadLocalShowupData(){
        // Query type 1 selects the in-app list (loadLocalContactData passes 0). Empty or null
        // results are not sorted. A failure clears the adapter, so the tab shows an empty list
        // instead of stale rows.
        FriendAsyncTask task = new FriendAsyncTask();
        task.setDataDownloadListener(new FriendAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(Object data) {
                cancelDialog();
                List<AddBookListItem> list = (List<AddBookListItem>) data;
                if (list != null && list.size() > 0) {
                    Collections.sort(list, pinyinComparator);
                }
                showupAdapter.clearData();
                showupAdapter.addListData(list);
                showupAdapter.notifyDataSetChanged();
            }

            @Override
            public void dataDownloadFailed() {
                cancelDialog();
                showupAdapter.clearData();
                showupAdapter.notifyDataSetChanged();
            }
        });
        task.execute(Integer.valueOf(1), "");
    }

    /**
     * 加载本地通讯录好友
     */
    private void loadLocalContactData(){
        // A failure still clears the list and still triggers the first server fetch, so the server
        // sync does not depend on the local query succeeding.
        FriendAsyncTask task = new FriendAsyncTask();
        task.setDataDownloadListener(new FriendAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(Object data) {
                cancelDialog();
                List<AddBookListItem> list = (List<AddBookListItem>) data;
                if (list != null && list.size() > 0) {
                    Collections.sort(list, pinyinComparator);
                }

                contactAdapter.clearData();
                contactAdapter.addListData(list);
                contactAdapter.notifyDataSetChanged();

                // Starting the server fetch from this callback ensures it runs only after the
                // first local contact result has been shown.
                if(isFirst){
                    isFirst = false;
                    loadServerData();
                }
            }

            @Override
            public void dataDownloadFailed() {
                cancelDialog();

                contactAdapter.clearData();
                contactAdapter.notifyDataSetChanged();

                if(isFirst){
                    isFirst = false;
                    loadServerData();
                }
            }
        });
        task.execute(Integer.valueOf(0), "");
    }

    /**
     * 加载服务端通讯录好友
     */
    private void loadServerData(){
        // The network call runs on a new plain thread. A null or empty server list leaves the
        // in-app tab as it is; otherwise its local data is reloaded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<AddBookListItem> serverList = AddressBookTool.getInstance().loadServerFriendList();
                if (serverList != null && serverList.size() > 0) {
                    loadLocalShowupData();
                }
            }
        }).start();
    }


    /**
     * When ClickFilter.filter() returns true, the click is dropped before curView is updated, so
     * the previous curView stays in place.
     */
    @Override
    public void onClick(View v) {
        if (ClickFilter.filter()) {
            return;
        }
        super.onClick(v);
        // Stored before dispatch so that later steps, such as openPriMsgActivity, can read the
        // clicked view's tag.
        curView = v;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                openSearchActivity();
                break;
            case R.id.ll_scan: //扫描二维码
                openMipcaActivityCapture();
                break;
            case R.id.v_invitefriend: //邀请好友
                toggleSharePan();
                break;
            case R.id.v_share_wx://邀请好友（微信好友）
                inviteFriendByWeiXin();
                break;
            case R.id.v_share_pyq://邀请好友（微信朋友圈）
                inviteFriendByPYQ();
                break;
            case R.id.v_share_qq://邀请好友（QQ）
                inviteFriendByQQ();
                break;
            case R.id.tv_contact: //通讯录好友
                showContactFriends();
                break;
            case R.id.tv_showup: //加加圈好友
                showShowupFriends();
                break;
            case R.id.tv_privatemsg://私信
                openPriMsgActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the view's default tag, not the tag_first key used elsewhere, and does nothing when it
     * is null. The OpenPriMsg gets the friend id as a string plus fixed flag values, and is passed
     * as the parcelable extra "TEMP".
     */
    private void openPriMsgActivity(){
        AddBookListItem item = (AddBookListItem) curView.getTag();
        if(item != null) {
            OpenPriMsg opm = new OpenPriMsg();

            opm.setShowid("0");
            opm.setFid("" + item.getId());
            opm.setHomeImgUrl("");
            opm.setSunType(1L);
            opm.setIspublic(1L);
            opm.setIsgongkai(0L);

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("TEMP", opm);
            intent.putExtras(bundle);
            intent.setClass(this, PriMsgItemActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    /**
     * The arrow icon follows the panel state: the up image when the panel is shown, the down image
     * when it is hidden.
     */
    private void toggleSharePan(){
        if(v_share.getVisibility() == View.VISIBLE){
            hideSharePan();
        } else {
            showSharePan();
        }
    }

    /**
     * Guarded by the current visibility, so calling it on every touch scroll is harmless when the
     * panel is already gone.
     */
    private void hideSharePan(){
        if(v_share.getVisibility() == View.VISIBLE){
            v_share.setVisibility(View.GONE);
            iv_share_arrow.setImageResource(R.drawable.haibao_down);
        }
    }

    private void showSharePan(){
        if(v_share.getVisibility() != View.VISIBLE){
            v_share.setVisibility(View.VISIBLE);
            iv_share_arrow.setImageResource(R.drawable.haibao_up);
        }
    }

    /**
     * True while the contact tab is selected, because showShowupFriends clears its background with
     * resource 0, which leaves getBackground() null.
     */
    private boolean isContactShow(){
        return tv_contact.getBackground() != null;
    }

    /**
     * The scanner is started for a result under SCANNIN_GREQUEST_CODE. Its decoded text comes back
     * through shared preferences, not the result intent.
     */
    private void openMipcaActivityCapture() {
        Intent intent = new Intent();
        intent.setClass(this, MipcaActivityCapture.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
    }

    /**
     * Passes PAGEFROM 0 to tell the search screen where it was opened from.
     */
    private void openSearchActivity() {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("PAGEFROM", 0);
        startActivity(intent);
    }

    /**
     * Converts the numeric id and follow state to strings by concatenation, for example id 42
     * becomes "42", before handing them to ActivityGoToUtils.
     */
    private void openOtherSunActivity(AddBookListItem item) {
        if (item != null) {
            JsonGuanzhuItem guanzhu = new JsonGuanzhuItem();
            guanzhu.setId("" + item.getId());
            guanzhu.setIsfollowed("" + item.getIsfollowed());
            guanzhu.setNickname(item.getNickname());
            guanzhu.setPic(item.getPic());
            ActivityGoToUtils.ToGuanZhuSun(this, guanzhu);
        }
    }

    /**
     * 邀请通讯录好友 -- 短信
     */
    private void inviteBySMS(AddBookListItem item){
        // Only asks for confirmation. The SMS is sent in onPositiveButtonClicked under request
        // code 42, which reads the item back from curView instead of receiving it as an argument.
        if(item != null) {
            String messageStr = "发短信邀请" + item.getContactname() + "加入加加秀？";
            SimpleDialogFragment
                    .createBuilder(this, getSupportFragmentManager())
                    .setCancelable(true)
                    .setTitle("")
                    .setMessage(messageStr)
                    .setPositiveButtonText("确定")
                    .setNeutralButtonText("取消")
                    .setRequestCode(42)
                    .show();
        }
    }

    /**
     * Relies on curView still being the row tapped in onItemClick. A missing view, tag or
     * non-phone-number string means nothing is sent.
     */
    private void inviteFriendBySMS(){
        if(curView != null) {
            AddBookListItem item = (AddBookListItem) curView.getTag(R.id.tag_first);
            if (item != null) {
                String phoneNumber = item.getMobile();
                // Opens the SMS app through an smsto: URI with the invite text preset as sms_body,
                // so the user still confirms the send there.
                if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
                    intent.putExtra("sms_body", shareAppKeyUtils.INVITE_FRIEND_SMS);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 邀请好友 -- 微信朋友圈
     */
    private void inviteFriendByPYQ(){
        // Loads the invite image at full size with no scaling. A failed load only shows a toast,
        // so the share runs only after the bitmap has arrived.
        DisplayImageOptions optionsShare = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.ARGB_8888).build();
        ImageLoader.getInstance().loadImage(PackageConfig.ShareYaoQing, optionsShare,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        MimiSunToast.makeText(mContext, "分享失败,网络较慢.稍后再试.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ShareContent shareContent = new ShareContent(shareAppKeyUtils.SHARE_FRIENDS, "0", loadedImage, "", PackageConfig.ShareYaoQing, 3);
                        shareContent.setDimensionalcode(ShareContent.IMAGE_BITMAP);

                        // The bitmap is saved at quality 100 under a generated file name, and that
                        // name is set as the screenshot image URL before the bitmap is recycled
                        // and the share starts. Unlike the friend share, the description text here
                        // is empty and the last share flag is true.
                        String screenName = ImageUtil.getfilename();
                        ImageUtil.saveBitmapToFile(loadedImage, screenName, 100);
                        if (null != loadedImage) {
                            loadedImage.recycle();
                        }
                        shareContent.setScreenshotImgUrl(screenName);

                        sharebyweixin.getInstance().share(mContext, shareContent, true);
                    }
                });
    }

    /**
     * 邀请好友 -- 微信好友
     */
    private void inviteFriendByWeiXin(){
        // Same image load as inviteFriendByPYQ, but it passes the default share text, does not
        // save a file, and calls share with false.
        DisplayImageOptions optionsShare = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.ARGB_8888).build();
        ImageLoader.getInstance().loadImage(PackageConfig.ShareYaoQing, optionsShare,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        MimiSunToast.makeText(mContext, "分享失败,网络较慢.稍后再试.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Called before the share constants below are read.
                        shareAppKeyUtils.CheckValue();
                        ShareContent shareContent = new ShareContent(shareAppKeyUtils.SHARE_FRIENDS, "0", loadedImage, shareAppKeyUtils.SHARE_FRIENDS_DEFAULT, PackageConfig.ShareYaoQing, 3);
                        shareContent.setDimensionalcode(ShareContent.IMAGE_BITMAP);
                        sharebyweixin.getInstance().share(mContext, shareContent, false);
                    }
                });
    }

    /**
     * 邀请好友 -- QQ
     */
    private void inviteFriendByQQ() {
        // The share itself goes through sharebyqq, with IMAGE_PATH instead of the IMAGE_BITMAP
        // used for the WeChat shares.
        DisplayImageOptions optionsShare = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.ARGB_8888).build();
        ImageLoader.getInstance().loadImage(PackageConfig.ShareYaoQing, optionsShare,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        MimiSunToast.makeText(mContext, "分享失败,网络较慢.稍后再试.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // All three QQ callbacks are empty, so the user gets no message on
                        // completion, cancel or error.
                        sharebyqq sharebyqq = new sharebyqq(mContext, new IUiListener() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onComplete(Object arg0) {
                            }

                            @Override
                            public void onError(UiError arg0) {
                            }
                        });

                        ShareContent shareContent = new ShareContent(shareAppKeyUtils.SHARE_FRIENDS, "0", loadedImage, shareAppKeyUtils.SHARE_FRIENDS_DEFAULT, PackageConfig.ShareYaoQing, 3);

                        shareContent.setDimensionalcode(ShareContent.IMAGE_PATH);
                        sharebyqq.ShareToQQ(shareContent);
                    }
                });
    }

    /**
     * Switching tabs swaps the adapter on the shared ListView. The list loads only when it is
     * empty, so returning to a loaded tab keeps its rows without a new query.
     */
    private void showShowupFriends(){
        tv_contact.setBackgroundResource(0);
        tv_contact.setTextColor(Color.parseColor("#2a2a2a"));

        tv_showup.setBackgroundResource(R.drawable.friend_selected_bg);
        tv_showup.setTextColor(Color.parseColor("#ffffff"));

        listView.setAdapter(showupAdapter);

        // A count below 1 triggers a local load. An empty result leaves the count at 0, so every
        // visit to the tab queries again.
        if(showupAdapter.getCount() < 1){
            loadLocalShowupData();
        }
    }

    /**
     * Mirror of showShowupFriends. The background set here is what makes isContactShow return true
     * again.
     */
    private void showContactFriends(){
        tv_contact.setBackgroundResource(R.drawable.friend_selected_bg);
        tv_contact.setTextColor(Color.parseColor("#ffffff"));

        tv_showup.setBackgroundResource(0);
        tv_showup.setTextColor(Color.parseColor("#2a2a2a"));

        listView.setAdapter(contactAdapter);

        if(contactAdapter.getCount() < 1){
            loadLocalContactData();
        }
    }

    /**
     * Separates the scanner result from request code 0, which onActivityResult handles as a
     * returning profile screen.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;

    /**
     * Acts only on RESULT_OK. Request code 0 updates the row held in curView, and
     * SCANNIN_GREQUEST_CODE routes the stored scan text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == 0){
                if(curView != null) {
                    AddBookListItem item = (AddBookListItem) curView.getTag(R.id.tag_first);
                    if (item != null) {
                        boolean hasChanged = false;
                        // A non-empty "istype" extra is parsed as the new follow state, and the
                        // item is removed from the in-app adapter.
                        String isFollowed = data.getStringExtra("istype");
                        if (StringUtils.isNotEmpty(isFollowed)) {
                            hasChanged = true;
                            item.setIsfollowed(Integer.parseInt(isFollowed));
                            showupAdapter.remove(item);
                        }

                        // The remark is compared after turning null into "". For example, when the
                        // cached profile remark and the item's remark are both null,
                        // "".equals(null) is false, so the item's remark is set to "" and it sorts
                        // by nickname.
                        primsgfrienditem primsgfrienditem = personalInfoList.getInstance().getItem(item.getId());
                        if (primsgfrienditem != null) {
                            String remark = primsgfrienditem.getRemark();
                            if (StringUtils.isEmpty(remark)) {
                                remark = "";
                            }

                            if (!remark.equals(item.getRemark())) {
                                item.setRemark(remark);

                                if (StringUtils.isEmpty(remark)) {
                                    item.setSortLetters(item.getNickname());
                                } else {
                                    item.setSortLetters(remark);
                                }

                                // Both lists are re-sorted because a changed remark changes the
                                // item's sort letters, and the same friend can appear in either
                                // list.
                                List<AddBookListItem> showupList = showupAdapter.getDataList();
                                Collections.sort(showupList, pinyinComparator);

                                List<AddBookListItem> contactList = contactAdapter.getDataList();
                                Collections.sort(contactList, pinyinComparator);

                                hasChanged = true;
                            }
                        }

                        // Both adapters are refreshed only when the follow state or the remark
                        // actually changed.
                        if (hasChanged) {
                            showupAdapter.notifyDataSetChanged();
                            contactAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }else if (SCANNIN_GREQUEST_CODE == requestCode) {
                // Defaults to "" when no scan was stored. onDestroy writes "" back, so a later
                // read does not pick up an old scan.
                String result = KKeyeSharedPreferences.getInstance().getString(
                        "zxing_result_tag", "");
                String shopid="";
                Uri uri = Uri.parse(result);
                if (result.startsWith("http://")) {
                    if (result.contains("?")) {
                        String re = result.substring(0, result.indexOf("?"));
                        if (shareAppKeyUtils.QRCODEURL.indexOf( re) == 0) {
                            if (result.contains("qrtype=user")
                                    && result.contains("ui=")) {
                                // The ui query parameter is compared with the signed-in user's id.
                                // A match shows a toast instead of opening the user's own profile.
                                String userid = uri.getQueryParameter("ui");
                                if (!TextUtils.isEmpty(userid)) {
                                    if (userid.equals(KKeyeKeyConfig
                                            .getInstance().getString("userid",
                                                    ""))) {
                                        MimiSunToast.makeText(mContext,
                                                "不能自己扫描自己额", Toast.LENGTH_SHORT)
                                                .show();
                                    } else {
                                        Intent intent = new Intent(this,GuanZhuActivity.class);
                                        intent.putExtra("userid", userid);
                                        startActivity(intent);
                                    }
                                }

                            } else {
                                // A user-code URL without both qrtype=user and ui= falls back to
                                // the web page view.
                                Intent intent = new Intent(this,LogisticsActivity.class);
                                intent.putExtra("url", result);
                                intent.putExtra("type", "external_web");
                                startActivity(intent);

                            }
                        } else if (result.contains(  shareAppKeyUtils.SHOPQRCODEURL.split("\\?")[0])) {
                            // Checked when the scan contains the part of SHOPQRCODEURL before "?".
                            // The shop id is the text after the first "=" in the first "&" segment
                            // that contains "shopid=". For example, "...?qrtype=shop&shopid=77"
                            // gives "77".
                            if(result.contains("qrtype=shop")&&result.contains("shopid=")){
                                String str []=result.split("&");
                                for(String st:str){
                                    if(st.contains("shopid=")){
                                        shopid= st.split("=", -1)[1] ;
                                        break;
                                    }
                                }
                                if(!TextUtils.isEmpty(shopid)){
                                    // Integer.valueOf throws NumberFormatException on a
                                    // non-numeric id, and the catch just drops it.
                                    try {
                                        Intent intent = new Intent(this,ShopsActivity.class);
                                        intent.putExtra("si", Integer.valueOf(shopid));
                                        intent.putExtra("shop_name","");
                                        startActivity(intent);
                                    } catch (NumberFormatException e) {
                                    }
                                }

                                // Once a shop code matches, the method returns here. Nothing is
                                // opened when the shop id came out empty or not numeric.
                                return;
                            }
                            Intent intent = new Intent(this,
                                    LogisticsActivity.class);
                            intent.putExtra("url", result);
                            intent.putExtra("type", "external_web");
                            startActivity(intent);
                        } else {
                            // Any http URL with a query string that matches neither code prefix is
                            // shown as an external web page.
                            Intent intent = new Intent(this,LogisticsActivity.class);
                            intent.putExtra("url", result);
                            intent.putExtra("type", "external_web");
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(this, LogisticsActivity.class);
                        intent.putExtra("url", result);
                        intent.putExtra("type", "external_web");
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(this, LogisticsActivity.class);
                    intent.putExtra("url", result);
                    intent.putExtra("type", "external_web");
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Clears the stored scan text so a later screen does not act on this scan.
     */
    @Override
    protected void onDestroy() {
        KKeyeSharedPreferences.getInstance().putString(
                "zxing_result_tag", "");
        super.onDestroy();
    }

    /**
     * Request code 42 matches the confirmation dialog shown by inviteBySMS. Other codes are
     * ignored.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if(requestCode == 42){
            inviteFriendBySMS();
        }
    }

    /**
     * The confirmation dialog only sets positive and neutral buttons, so cancelling through the
     * neutral button just closes it.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    /**
     * Records the tapped row as curView before branching, because the SMS path later reads the
     * item back from it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        curView = view;

        AddBookListItem item = (AddBookListItem) view.getTag(R.id.tag_first);
        if (item != null) {
            // An isreg value of 0 leads to an SMS invite. Any other value opens that person's
            // profile.
            if (item.getIsreg() == 0) {
                inviteBySMS(item);
            } else {
                openOtherSunActivity(item);
            }
        }
    }
}
