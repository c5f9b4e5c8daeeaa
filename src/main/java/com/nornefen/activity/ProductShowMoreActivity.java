/*
 * Lists the shows attached to one product in a pull-to-refresh list and routes taps on a row to
 * the poster's page or to the show itself. The product id comes from the launching intent's "pid"
 * extra, and every request goes through one lazily created Http with that id, the adapter's last
 * timestamp and a page size of 20. getProductShowListSuccess replaces the adapter's rows while
 * getProductShowListBottomSuccess appends to them. Row taps arrive in onClick, which stores the
 * tapped view so the navigation helpers can read the FriendShowDetailItem from its tag.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nornefen.R;
import com.nornefen.adapter.ProductShowAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.db.PriMsgDBHelper;
import com.nornefen.net.Http;
import com.nornefen.struct.FriendShowDetail;
import com.nornefen.struct.FriendShowDetailItem;
import com.nornefen.struct.HomeListItem;
import com.nornefen.struct.JsonGuanzhuItem;
import com.nornefen.struct.OpenPriMsg;
import com.nornefen.utils.ActivityGoToUtils;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeKeyConfig;

/**
 * 款型秀秀更多
 *
 */
public class ProductShowMoreActivity extends BaseActivity {

    private PullToRefreshListView plView;

    private ProductShowAdapter adapter;

    /**
     * Last clicked view; gotoOtherUserHome and gotoShowDetail read the row item from its tag, so
     * onClick must set it before calling them.
     */
    private View curView;

    private long pid;

    private Http http;

    /**
     * Page size sent with each list request.
     */
    private int maxNum=20;

    /**
     * @see android.app.Activity#onCreate(Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.productshowmore);
        initUI();
        initData();
    }

    private void initUI(){
        View iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        plView = (PullToRefreshListView) findViewById(R.id.listView);
        // BOTH enables pulling down and pulling up; pull down requests type 1, the same as the
        // first load, and pull up requests type 0.
        plView.setMode(PullToRefreshBase.Mode.BOTH);
        plView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreData(1);
                // The spinner is dismissed after a fixed 1000 ms, whether or not the request has
                // answered by then.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        plView.onRefreshComplete();
                    }
                }, 1000);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreData(0);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        plView.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }

    private void initData(){
        // Falls back to -1 when the extra is absent, and is passed to every request unchanged.
        pid = getIntent().getLongExtra("pid",-1);
        adapter = new ProductShowAdapter(this);
        plView.setAdapter(adapter);
        // The dialog opened here is closed in getProductShowListSuccess; the append handler does
        // not close it.
        showDialog(this);
        loadMoreData(1);
    }


    /**
     * Shared by the first load and both pull gestures; the adapter's timestamp is read at call
     * time, so it reflects whatever rows are loaded at that moment.
     */
    private void loadMoreData(int type){
        // Created on first use and reused for every later page.
        if(http==null){
            http = new Http(this);
        }
        http.getProductShowList(type,adapter.getLastTimestamp(),maxNum,pid,-1);
    }

    public void getProductShowListSuccess(FriendShowDetail item){
        cancelDialog();
        // Clears first, so rows from earlier loads are replaced rather than duplicated.
        adapter.clearData();
        adapter.addListData(item.getShowlist());
        adapter.notifyDataSetChanged();
    }

    public void getProductShowListBottomSuccess(FriendShowDetail item){
        // Appends without clearing, keeping the rows already shown.
        adapter.addListData(item.getShowlist());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

        /**重复点击过滤**/
        if(!ClickFilter.filter()){

            super.onClick(v);
            // Saved before dispatch because the helpers below take the row item from this view's
            // tag.
            curView=v;
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;

                case R.id.iv_head://跳转到个人主页
                    gotoOtherUserHome();
                    break;

                case R.id.ll_content://跳转到秀秀细腻展示页
                    gotoShowDetail();
                    break;
            }
        }
    }

    private void gotoOtherUserHome(){
        if(curView!=null){
        FriendShowDetailItem item = (FriendShowDetailItem)curView.getTag();
            if (item!=null){

                // Falls back to an empty string when no user id is stored, so the own-profile
                // comparison fails for every poster.
                String myUserID = KKeyeKeyConfig.getInstance().getString(
                        "userid", "");

                //判断是否是公开的，且如果是自己的信息，直接跳转到用户个人主页
                if( item.getIspublic() != 1  &&
                        !myUserID.equals(item.getUserid()+"") ) {
                    // Reached when ispublic is not 1 and the poster is someone else, e.g. ispublic
                    // 0 from user 42 while logged in as 7; otherwise the poster's profile opens
                    // via ToGuanZhuSun.
                    OpenPriMsgActivity(item);
                }else{
                    JsonGuanzhuItem guanzhu = new JsonGuanzhuItem();
                    guanzhu.setId(item.getUserid()+"");
                    guanzhu.setPic(item.getUserimg());
                    guanzhu.setNickname(item.getUsernick());
                    ActivityGoToUtils.ToGuanZhuSun(this, guanzhu);
                }

            }
        }
    }

    /**
     * Packs the show id, poster id, image and public flag into an OpenPriMsg and opens
     * PriMsgItemActivity with it under the "TEMP" key.
     */
    private void OpenPriMsgActivity(FriendShowDetailItem item) {

        // 私信列表转换为秀秀对象
        OpenPriMsg opm = new OpenPriMsg();
        String showId = item.getShowid()+"";
        String userId = item.getUserid()+"";
        opm.setShowid(showId);
        opm.setFid(userId);
        opm.setHomeImgUrl(item.getPic());
        opm.setIspublic(item.getIspublic());

        //从本地数据库中查询私信是否公开
        long isGongKai = PriMsgDBHelper.getInstance().getPriMsgGongKaiStatus(showId,userId);
        // The disclosure status comes from the local private-message database keyed by show id and
        // user id, not from the list item.
        opm.setIsgongkai(isGongKai);

        Intent intent = new Intent();				//跳转数据间传递数据
        Bundle bundle = new Bundle();
        bundle.putParcelable("TEMP", opm);
        intent.putExtras(bundle);
        intent.setClass(this, PriMsgItemActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);

    }

    private void gotoShowDetail(){
        if(curView!=null) {
            FriendShowDetailItem item = (FriendShowDetailItem) curView.getTag();
            if (item!=null){

                // Only the show id is filled in before HomeItemActivity receives the object under
                // "TEMP".
                HomeListItem hlt = new HomeListItem();
                hlt.setShowid(item.getShowid()+"");

                Intent intent = new Intent();				//跳转数据间传递数据
                Bundle bundle = new Bundle();
                bundle.putParcelable("TEMP", hlt);
                intent.putExtras(bundle);
                intent.setClass(this, HomeItemActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        }
    }


}
