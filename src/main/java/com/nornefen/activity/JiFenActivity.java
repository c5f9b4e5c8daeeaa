/*
 * Builds the user's points screen. onCreate hides the content container, shows a progress dialog
 * and starts a detail request through Http. The public getJiFenDetailSuccess takes a UserPoint and
 * fills the layout in a fixed order: totals and ranks, then the VIP badge and level strip, then
 * nine task rows read by list position. Only after every row is written does it show the
 * container. createDouList turns a bean count into a row of icons, and onClick handles the back
 * button.
 */
package com.nornefen.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.net.Http;
import com.nornefen.struct.PointTask;
import com.nornefen.struct.UserPoint;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.FlowLayout;
import com.nornefen.view.IMTextView;

import java.util.List;

public class JiFenActivity extends BaseActivity
{
    /**
     * Content container. It stays GONE from initUI until getJiFenDetailSuccess has written every
     * row, so a half-filled screen is never shown.
     */
    private LinearLayout rl_jifen_bg;
    /**
     * Created lazily by initData and reused if initData runs again.
     */
    private Http         http;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jifen);
        initUI();
        initData();
    }
    
    private void initUI()
    {
        //返回
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        //背景
        rl_jifen_bg = (LinearLayout) findViewById(R.id.rl_jifen_bg);
        // Hidden until the points data arrives. It stays hidden if that data has fewer than nine
        // tasks.
        rl_jifen_bg.setVisibility(View.GONE);
    }
    
    private void initData()
    {
        // Keeps one Http instance per activity instead of building a new one on each load.
        if (http == null)
        {
            http = new Http(this);
        }
        // The dialog opened here is closed at the top of getJiFenDetailSuccess.
        showDialog(this);
        http.getJiFenDetail();
    }
    
    /**
     * Writes a UserPoint into the views in layout order. Every number goes through either
     * String.format or StringUtils.replaceNumber on the view's current text. The container is made
     * visible only at the very end.
     */
    public void getJiFenDetailSuccess(UserPoint up)
    {
        cancelDialog();
        // A null result is replaced by a new UserPoint, so the screen renders that object's field
        // values instead of throwing.
        if (up == null)
        {
            up = new UserPoint();
        }
        //==============基础数据===============
        //我的经验值，雷锋值，秀豆
        long jingyan_total = up.experience;
        long leifeng_total = up.contribution;
        long dou_total = up.showbean;
        
        //经验值的排名，雷锋值的排名
        long rank_jingyan = up.experiencerank;
        long rank_leifeng = up.contributionrank;
        
        //显示在界面
        
        //我的经验
        IMTextView tv = (IMTextView) findViewById(R.id.tv_jifen_jingyan_total);
        tv.setText(String.format("%d", jingyan_total));
        //我的雷锋值
        tv = (IMTextView) findViewById(R.id.tv_jifen_leifeng_total);
        tv.setText(String.format("%d", leifeng_total));
        //我的秀豆
        tv = (IMTextView) findViewById(R.id.tv_jifen_dou_total);
        tv.setText(String.format("%d", dou_total));
        //经验值排名
        tv = (IMTextView) findViewById(R.id.tv_jifen_jingyan_rankofpyq);
        tv.setText(StringUtils.replaceNumber(tv.getText(), rank_jingyan));
        //雷锋值排名
        tv = (IMTextView) findViewById(R.id.tv_jifen_leifeng_rankofpyq);
        tv.setText(StringUtils.replaceNumber(tv.getText(), rank_leifeng));
        //==============VIP和成长值===============
        //现在成长值
        long jifen_vip_grow = up.growup;
        //VIP等级
        long viplevel = up.viplevel;
        //显示在界面
        tv = (IMTextView) findViewById(R.id.tv_jifen_vip_level);
        // The badge resource is looked up by name from the level, e.g. level 3 looks for "vip3". A
        // result of -1 is treated as no drawable and clears the badge.
        int vipResid = Utils.getDrawableId("vip" + viplevel);
        if (vipResid == -1)
        {
            tv.setCompoundDrawables(null, null, null, null);
        }
        else
        {
            Drawable drawable = getResources().getDrawable(vipResid);
            if (drawable != null)
            {
                //这一步必须要做,否则不会显示.  
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
            }
            tv.setCompoundDrawables(null, null, drawable, null);
        }
        //成长值
        tv = (IMTextView) findViewById(R.id.tv_jifen_vip_grow);
        tv.setText(StringUtils.replaceNumber(tv.getText(), jifen_vip_grow));
        //开通VIP界面识别
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_jifen_vip);
        // Walks the VIP strip from its last child backwards with vipCnt starting at 5. Each
        // IMTextView above the user's level loses its background, and every other child on the way
        // gets a fixed color. For example, with viplevel 3 the last two IMTextViews are cleared
        // (vipCnt 5→4→3). The third one hit stops the loop because 3 <= 3, leaving earlier
        // children untouched.
        View v = null;
        int vipCnt = 5;
        for (int i = ll.getChildCount() - 1; i >= 0; i--)
        {
            v = ll.getChildAt(i);
            if (v instanceof IMTextView)
            {
                if (vipCnt <= viplevel)
                {
                    break;
                }
                vipCnt--;
                v.setBackgroundDrawable(null);
            }
            else
            {
                v.setBackgroundColor(Color.parseColor("#ffc231"));
            }
        }
        //==============成长积分任务===============
        List<PointTask> taskList = up.pointtasklist;
        // Tasks are read by fixed position, indices 0 to 8. A list shorter than nine returns here
        // with the dialog already closed and the container still hidden.
        if (taskList == null || taskList.size() < 9)
        {
            return;
        }
        PointTask a_task = null;
        //每日登录
        int jingyan_login = 0;
        int dou_login = 0;
        // Index 0 only carries amounts, with no limit, so it is shown as plain numbers rather than
        // a progress bar.
        a_task = taskList.get(0);
        jingyan_login = (int) a_task.experience;
        dou_login = (int) a_task.showbean;
        //显示在界面
        tv = (IMTextView) findViewById(R.id.tv_jifen_jingyan_login);
        tv.setText(StringUtils.replaceNumber(tv.getText(), jingyan_login));
        tv = (IMTextView) findViewById(R.id.tv_jifen_dou_login);
        tv.setText(StringUtils.replaceNumber(tv.getText(), dou_login));
        //发布文字动态
        int pb_pubshow_max = 0;
        int pb_pubshow_val = 0;
        int dou_pubshow_max = 0;
        int dou_pubshow_val = 0;
        a_task = taskList.get(1);
        pb_pubshow_max = (int) a_task.experiencelimit;
        pb_pubshow_val = (int) a_task.experience;
        dou_pubshow_max = (int) a_task.showbeanlimit;
        dou_pubshow_val = (int) a_task.showbean;
        //显示在界面
        ProgressBar pb = (ProgressBar) findViewById(R.id.pb_jifen_pubshow);
        // The max is set before the progress so the value is measured against this task's limit.
        // ProgressBar clamps a progress above max to max.
        pb.setMax(pb_pubshow_max);
        pb.setProgress(pb_pubshow_val);
        FlowLayout fl = (FlowLayout) findViewById(R.id.fl_jifen_dou_pubshow);
        // The bean icons are rebuilt from the earned bean amount, not from the limit.
        createDouList(fl, dou_pubshow_val);
        tv = (IMTextView) findViewById(R.id.tv_jifen_jingyan_pubshow);
        tv.setText(StringUtils.replaceNumber(tv.getText(), pb_pubshow_val,
                pb_pubshow_max));
        tv = (IMTextView) findViewById(R.id.tv_jifen_dou_pubshow);
        tv.setText(StringUtils.replaceNumber(tv.getText(), dou_pubshow_val,
                dou_pubshow_max));
        //发晒单
        int pb_pubshaidan_max = 0;
        int pb_pubshaidan_val = 0;
        int dou_pubshaidan_max = 0;
        int dou_pubshaidan_val = 0;
        a_task = taskList.get(2);
        pb_pubshaidan_max = (int) a_task.experiencelimit;
        pb_pubshaidan_val = (int) a_task.experience;
        dou_pubshaidan_max = (int) a_task.showbeanlimit;
        dou_pubshaidan_val = (int) a_task.showbean;
        //显示在界面
        ProgressBar pb1 = (ProgressBar) findViewById(R.id.pb_jifen_pubshaidan);
        pb1.setMax(pb_pubshaidan_max);
        pb1.setProgress(pb_pubshaidan_val);
        FlowLayout fl1 = (FlowLayout) findViewById(R.id.fl_jifen_dou_pubshaidan);
        createDouList(fl1, dou_pubshaidan_val);
        tv = (IMTextView) findViewById(R.id.tv_jifen_jingyan_pubshaidan);
        tv.setText(StringUtils.replaceNumber(tv.getText(), pb_pubshaidan_val,
                pb_pubshaidan_max));
        tv = (IMTextView) findViewById(R.id.tv_jifen_dou_pubshaidan);
        tv.setText(StringUtils.replaceNumber(tv.getText(), dou_pubshaidan_val,
                dou_pubshaidan_max));
        //发表点评
        int pb_pubcomment_max = 0;
        int pb_pubcomment_val = 0;
        int dou_pubcomment_max = 0;
        int dou_pubcomment_val = 0;
        a_task = taskList.get(3);
        pb_pubcomment_max = (int) a_task.experiencelimit;
        pb_pubcomment_val = (int) a_task.experience;
        dou_pubcomment_max = (int) a_task.showbeanlimit;
        dou_pubcomment_val = (int) a_task.showbean;
        //显示在界面
        ProgressBar pb2 = (ProgressBar) findViewById(R.id.pb_jifen_pubcomment);
        pb2.setMax(pb_pubcomment_max);
        pb2.setProgress(pb_pubcomment_val);
        FlowLayout fl2 = (FlowLayout) findViewById(R.id.fl_jifen_dou_pubcomment);
        createDouList(fl2, dou_pubcomment_val);
        tv = (IMTextView) findViewById(R.id.tv_jifen_jingyan_pubcomment);
        tv.setText(StringUtils.replaceNumber(tv.getText(), pb_pubcomment_val,
                pb_pubcomment_max));
        tv = (IMTextView) findViewById(R.id.tv_jifen_dou_pubcomment);
        tv.setText(StringUtils.replaceNumber(tv.getText(), dou_pubcomment_val,
                dou_pubcomment_max));
        //点赞每日积分上限
        int jingyan_like_max = 0;
        int jingyan_like_val = 0;
        // Indices 4 to 6 only report experience, so these rows get a bar and text but no bean
        // icons.
        a_task = taskList.get(4);
        jingyan_like_max = (int) a_task.experiencelimit;
        jingyan_like_val = (int) a_task.experience;
        //显示在界面
        ProgressBar pb3 = (ProgressBar) findViewById(R.id.pb_jifen_like);
        pb3.setMax(jingyan_like_max);
        pb3.setProgress(jingyan_like_val);
        tv = (IMTextView) findViewById(R.id.tv_jifen_jingyan_like);
        tv.setText(StringUtils.replaceNumber(tv.getText(), jingyan_like_val,
                jingyan_like_max));
        //被评论每日积分上限
        int jingyan_commented_max = 0;
        int jingyan_commented_val = 0;
        a_task = taskList.get(5);
        jingyan_commented_max = (int) a_task.experiencelimit;
        jingyan_commented_val = (int) a_task.experience;
        //显示在界面
        ProgressBar pb4 = (ProgressBar) findViewById(R.id.pb_jifen_commented);
        pb4.setMax(jingyan_commented_max);
        pb4.setProgress(jingyan_commented_val);
        tv = (IMTextView) findViewById(R.id.tv_jifen_jingyan_commented);
        tv.setText(StringUtils.replaceNumber(tv.getText(), jingyan_commented_val,
                jingyan_commented_max));
        //被点赞每日积分上限
        int jingyan_liked_max = 0;
        int jingyan_liked_val = 0;
        a_task = taskList.get(6);
        jingyan_liked_max = (int) a_task.experiencelimit;
        jingyan_liked_val = (int) a_task.experience;
        //显示在界面
        ProgressBar pb5 = (ProgressBar) findViewById(R.id.pb_jifen_liked);
        pb5.setMax(jingyan_liked_max);
        pb5.setProgress(jingyan_liked_val);
        tv = (IMTextView) findViewById(R.id.tv_jifen_jingyan_liked);
        tv.setText(StringUtils.replaceNumber(tv.getText(), jingyan_liked_val,
                jingyan_liked_max));
        //被圈
        int jingyan_tonged = 0;
        int dou_tonged = 0;
        a_task = taskList.get(7);
        jingyan_tonged = (int) a_task.experience;
        dou_tonged = (int) a_task.showbean;
        //显示在界面
        tv = (IMTextView) findViewById(R.id.tv_jifen_jingyan_tonged);
        tv.setText(StringUtils.replaceNumber(tv.getText(),
                jingyan_tonged));
        tv = (IMTextView) findViewById(R.id.tv_jifen_dou_tonged);
        tv.setText(StringUtils.replaceNumber(tv.getText(), dou_tonged));
        //购买
        int jingyan_buy_max = 0;
        int jingyan_buy_val = 0;
        int dou_buy = 0;
        int grow_buy = 0;
        // The last task also reports a growth value, shown in its own text view alongside
        // experience and beans.
        a_task = taskList.get(8);
        jingyan_buy_max = (int) a_task.experiencelimit;
        jingyan_buy_val = (int) a_task.experience;
        dou_buy = (int) a_task.showbean;
        grow_buy = (int) a_task.growup;
        //显示在界面
        tv = (IMTextView) findViewById(R.id.tv_jifen_jingyan_buy);
        tv.setText(StringUtils.replaceNumber(tv.getText(), jingyan_buy_val,
                jingyan_buy_max));
        tv = (IMTextView) findViewById(R.id.tv_jifen_dou_buy);
        tv.setText(StringUtils.replaceNumber(tv.getText(), dou_buy));
        tv = (IMTextView) findViewById(R.id.tv_jifen_grow_buy);
        tv.setText(StringUtils.replaceNumber(tv.getText(), grow_buy));
        
        //显示界面
        rl_jifen_bg.setVisibility(View.VISIBLE);
    }
    
    /**
     * Draws cnt beans as icons, using the largest pieces first: one dou20 icon per 20, one dou2
     * per remaining pair, and one dou for an odd leftover. For example, cnt 45 gives 2 dou20 (40),
     * then 45 % 20 = 5 gives 2 dou2 (4), then 5 % 2 = 1 gives 1 dou, totalling 45.
     */
    private void createDouList(FlowLayout fl, int cnt)
    {
        if (fl == null)
        {
            return;
        }
        // Cleared first so a repeated call replaces the icons instead of appending to them.
        fl.removeAllViews();
        // Zero or a negative count leaves the layout empty.
        if (cnt < 1)
        {
            return;
        }
        ImageView imageView = null;
        //20一桶豆
        int cnt_dou20 = cnt / 20;
        if (cnt_dou20 > 0)
        {
            for (int i = 0; i < cnt_dou20; i++)
            {
                imageView = new ImageView(this);
                imageView.setBackgroundResource(R.drawable.dou20);
                fl.addView(imageView);
            }
        }
        //2豆一勺
        int cnt_mod20 = cnt % 20;
        int cnt_dou2 = cnt_mod20 / 2;
        if (cnt_dou2 > 0)
        {
            for (int i = 0; i < cnt_dou2; i++)
            {
                imageView = new ImageView(this);
                imageView.setBackgroundResource(R.drawable.dou2);
                fl.addView(imageView);
            }
        }
        //1豆独享
        int cnt_dou = cnt_mod20 % 2;
        if (cnt_dou > 0)
        {
            for (int i = 0; i < cnt_dou; i++)
            {
                imageView = new ImageView(this);
                imageView.setBackgroundResource(R.drawable.dou);
                fl.addView(imageView);
            }
        }
    }
    
    @Override
    public void onClick(View v)
    {
        // When ClickFilter.filter() returns true, the click is dropped before the base class or
        // the back handling sees it.
        if (ClickFilter.filter())
        {
            return;
        }
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }
}
