/*
 * Shows one user's avatar, nickname and a follow button, loads that user's details by id, and lets
 * the viewer either follow them or open their page. The id comes from the "userid" extra or, when
 * the intent data uses the showupguanzhu scheme, from the "ui" query parameter. initData requests
 * the details, and getFriendInfoSuccess fills the views and friendInfo, which the click handlers
 * and followSuccess then read. The "praised_user_tag" preference holds the follow state as
 * "state:0" when leaving for the user's page, carries it back to onResume, and is cleared in
 * onDestroy.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.FriendInfo;
import com.nornefen.struct.JsonGuanzhuItem;
import com.nornefen.utils.ActivityGoToUtils;
import com.nornefen.utils.AppUtils;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeSharedPreferences;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.StringUtils;
import com.nornefen.view.IMImageView;
import com.nornefen.view.IMTextView;

public class GuanZhuActivity extends BaseActivity {
    private IMImageView iv_guanzhu_icon; // 关注人头像
    private IMTextView tv_guanzhu_name, tv_guanzhu; // 关注人姓名、关注按钮

    /**
     * Stays true until the first details response or error arrives; it gates the loading dialog
     * and keeps onResume from refreshing before any response.
     */
    private boolean isFirstLoad = true; // 是否首次加载数据
    private String userid; // 被关注者的用户ID
    private boolean isToGuanZhu = false;

    private Http http;
    private FriendInfo friendInfo; // 关注人信息
    /**
     * Set only when a web link supplied a non-empty id; back navigation then opens XiuGouActivity
     * instead of just closing.
     */
    private boolean isFromWeb = false; // 是否是来自网页跳转

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guanzhu);
        initUI();
        initData();
    }

    private void initData() {
        if (http == null) {
            http = new Http(this);
        }
        http.getFriendInfo(userid);
        if (isFirstLoad) {
            showDialog(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!isFirstLoad) {
            // 如果不是首次加载,刷新关注数据
            String praisestate = KKeyeSharedPreferences.getInstance().getString("praised_user_tag", "");
            // The value has the form "followed:0". For example, "1:0" splits to ["1","0"], so
            // arr[0] "1" marks the user followed and the button reads 查看个人中心. An empty value means
            // nothing was recorded, and the current state is kept.
            if (!TextUtils.isEmpty(praisestate)) {
                String[] arr = praisestate.split(":");
                if(arr.length > 0){
                    String re = arr[0];
                    if (friendInfo != null) {
                        friendInfo.setIsfollowed(Integer.parseInt(re));
                        initGuanZhuState();
                    }
                }
            }
        }
    }

    private void initUI() {
        isFromWeb = false;
        Uri uri = getIntent().getData();
        userid = getIntent().getStringExtra("userid");
        // A link must use the showupguanzhu scheme; its "ui" query parameter then replaces any id
        // from the extra.
        if (uri != null && getString(R.string.showupguanzhu).equals(uri.getScheme())) {
            userid = String.valueOf(StringUtils.convertString(uri
                    .getQueryParameter("ui")));
            if (!TextUtils.isEmpty(userid)) {
                isFromWeb = true;
            }
        }

        findView(R.id.iv_back).setOnClickListener(this);
        ((IMTextView) findView(R.id.title_Text)).setText("关注");

        iv_guanzhu_icon = (IMImageView) findView(R.id.iv_guanzhu_icon);
        iv_guanzhu_icon.setOnClickListener(this);

        tv_guanzhu_name = (IMTextView) findView(R.id.tv_guanzhu_name);

        tv_guanzhu = (IMTextView) findView(R.id.tv_guanzhu);
        tv_guanzhu.getPaint().setFakeBoldText(true);
        tv_guanzhu.setOnClickListener(this);
        // This must come after setOnClickListener, which makes the view clickable again. The
        // button stays inert until getFriendInfoSuccess gets a successful response.
        tv_guanzhu.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        // When ClickFilter.filter() returns true, the click is dropped before the base handler
        // runs.
        if (ClickFilter.filter()) {
            return;
        }
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_back:
                if (isFromWeb) {
                    Intent intent = new Intent(this, XiuGouActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.iv_guanzhu_icon:
                if (friendInfo != null) {
                    JsonGuanzhuItem guanzhu = new JsonGuanzhuItem();
                    guanzhu.setId(String.valueOf(friendInfo.getId()));
                    ActivityGoToUtils.ToGuanZhuSun(this, guanzhu);
                    // Records the follow state as it stands on leaving, so onResume can restore it
                    // on return.
                    KKeyeSharedPreferences.getInstance().putString("praised_user_tag",
                            friendInfo.getIsfollowed() + ":0");
                }
                break;
            case R.id.tv_guanzhu:
                // An already followed user gets their page opened instead of a second follow
                // request, and "1:0" is stored to keep the followed state on return.
                if (friendInfo.getIsfollowed() == 1) {
                    JsonGuanzhuItem guanzhu2 = new JsonGuanzhuItem();
                    guanzhu2.setId(String.valueOf(friendInfo.getId()));
                    ActivityGoToUtils.ToGuanZhuSun(this, guanzhu2);
                    // 更新个人关注状态
                    KKeyeSharedPreferences.getInstance().putString(
                            "praised_user_tag",
                            1 + ":0");
                } else {
                    changeFollowState();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared state so a later screen starts with nothing recorded.
        KKeyeSharedPreferences.getInstance().putString("praised_user_tag", "");
    }

    private void changeFollowState() {
        if (http == null) {
            http = new Http(this);
        }
        // Sends the follow request for friendInfo's id. The "处理中" dialog is closed in
        // followSuccess or in either onHttpError overload.
        http.follow(friendInfo.getId());
        showDialog(this, "处理中");
    }

    public void followSuccess(HttpJsonResponse response) {
        cancelDialog();
        JsonObject jsonObject = response.json;
        boolean success = response.getNameBoolean(jsonObject, "success");
        // Only a true "success" flag switches the local state to followed. Otherwise only the
        // dialog closes, and the button keeps its 关注 label.
        if (success) {
            MimiSunToast.makeText(this, "关注成功", Toast.LENGTH_SHORT).show();
            friendInfo.setIsfollowed(1);
            initGuanZhuState();
        }
    }

    public void getFriendInfoSuccess(HttpJsonResponse response) {
        cancelDialog();
        isFirstLoad = false;
        // On success, the button becomes clickable and the "friendinfo" object is parsed into
        // FriendInfo. A false flag leaves the button unclickable.
        if (response.json.get("success").getAsBoolean()) {
            tv_guanzhu.setClickable(true);
            friendInfo = new Gson().fromJson(
                    response.getJsonObject("friendinfo"),
                    new TypeToken<FriendInfo>() {
                    }.getType());
            if (friendInfo != null) {
                AppUtils.displayNetImage(iv_guanzhu_icon, friendInfo.getPic(), null,
                        R.drawable.defalut_touxiang);
                tv_guanzhu_name.setText(friendInfo.getNickname());
                // 初始化关注状态
                initGuanZhuState();
            }
        } else {
            tv_guanzhu.setClickable(false);
        }
    }

    /**
     * isfollowed 1 gives the label 查看个人中心; any other value gives 关注, and a tap then sends a follow
     * request.
     */
    private void initGuanZhuState() {
        if (friendInfo.getIsfollowed() == 1) {
            tv_guanzhu.setText("查看个人中心");
        } else {
            tv_guanzhu.setText("关注");
        }
    }

    @Override
    public void onHttpError(String methodName, AjaxStatus status) {
        // Both error overloads close the dialog and end the first-load phase, so onResume may
        // refresh later. friendInfo and the button's clickability stay as they were.
        cancelDialog();
        isFirstLoad = false;
    }

    @Override
    public void onHttpError(String methodName, AjaxStatus status,
                            HttpJsonResponse response) {
        cancelDialog();
        isFirstLoad = false;
    };


    @Override
    public void onBackPressed() {
        // Follows the same rule as the back icon: a visit that came from a web link lands on
        // XiuGouActivity rather than the previous screen.
        if (isFromWeb) {
            Intent intent = new Intent(GuanZhuActivity.this,
                    XiuGouActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

}
