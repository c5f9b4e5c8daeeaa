/*
 * Loads the image at the path in the "url" extra into a CutImageView, scaling it and rotating it
 * by the angle ImageUtil reads; the selection shape comes from "TYPE". Buttons rotate the image,
 * toggle a white or black background, or take the selection. The selected bitmap is saved to a new
 * file, and in oval mode its path returns as "IMAGETEMP" with RESULT_OK. Cancel and Back both set
 * "gohome" to false and return result code 2001. Umeng page tracking starts in onResume and ends
 * in onPause.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.ui.CutImageView;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.ImageUtil;
import com.nornefen.utils.LogDebugUtil;
import com.umeng.analytics.MobclickAgent;

public class CutImageActivity extends BaseActivity {
    private CutImageView gImageView;
    private Bitmap pBm;
    /**
     * For this request code, a RESULT_OK reply is passed back unchanged to this activity's caller,
     * and the activity finishes.
     */
    private static final int REQUEST_PUSH_SUN = 3;

    /**
     * 1 means a white background with SetImagePaint(false), and 0 means black with
     * SetImagePaint(true); initUI starts it at 1.
     */
    private int IsDeSeBaiSe = 0;
    private float ft = 0;

    private String savepath = "";

    /**
     * Selection mode passed to the view; it defaults to DR_LINE when "TYPE" is absent.
     */
    private int itype = CutImageView.DR_LINE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pushsuncutpicactivity);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        savepath = bundle.getString("url");
        itype = bundle.getInt("TYPE", CutImageView.DR_LINE);

        gImageView = (CutImageView) findViewById(R.id.step2imageview);
        gImageView.setDRtype(itype);

        pBm = ImageUtil.myScaleBitmap(savepath);
        // A positive angle rotates the scaled bitmap by that many degrees, and a zero angle keeps
        // it as loaded.
        int imgangle = ImageUtil.readPictureDegree(savepath);
        if (imgangle > 0) {
            pBm = ImageUtil.rotaingImageView(imgangle, pBm);
        }
        gImageView.setImageBitmap(pBm);
        initUI();
        setTheme(R.style.CustomLightThemezdy);
        LogDebugUtil.i(TAG, ((Long) (Runtime.getRuntime().totalMemory())).toString());
    }

    @Override
    protected void onDestroy() {
        // The guard keeps the bitmap from being recycled twice; it is nulled so that no later code
        // touches the freed pixels.
        if (pBm != null && !pBm.isRecycled()) {
            pBm.recycle();
            pBm = null;
            System.gc();
        }
        gImageView = null;
        setContentView(R.layout.viewnull);
        super.onDestroy();
        LogDebugUtil.i(TAG, ((Long) (Runtime.getRuntime().totalMemory())).toString());
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogDebugUtil.i(TAG, "onPause");
        MobclickAgent.onPageEnd(TAG);
    }

    private void initUI() {

        FrameLayout fl_step2_cancel = (FrameLayout) findViewById(R.id.fl_step2_cancel);
        fl_step2_cancel.setOnClickListener(this);

        FrameLayout fl_step2_xuanzhuan = (FrameLayout) findViewById(R.id.fl_step2_xuanzhuan);
        fl_step2_xuanzhuan.setOnClickListener(this);

        FrameLayout fl_step2_dese = (FrameLayout) findViewById(R.id.fl_step2_dese);
        fl_step2_dese.setOnClickListener(this);

        FrameLayout fl_step2_xuanqu = (FrameLayout) findViewById(R.id.fl_step2_xuanqu);
        fl_step2_xuanqu.setOnClickListener(this);

        /* 设置初始化背景为白色 */
        try {
            // This initial state matches the white branch of the background toggle in onClick, so
            // the first toggle switches to black.
            gImageView.SetImagePaint(false);
            gImageView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            IsDeSeBaiSe = 1;
            LogDebugUtil.i(TAG, "底色白色");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickFilter.filter()) {
            return;
        }
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fl_step2_cancel:
                LogDebugUtil.i(TAG, "重拍");
                SysPreferences.putBoolean("gohome", false);
                // Result code 2001 lets the caller tell a retake apart from RESULT_OK.
                setResult(2001);
                finish();
                break;
            case R.id.fl_step2_xuanzhuan:
                gImageView.setRotate();
                LogDebugUtil.i(TAG, "旋转" + ft);
                break;
            case R.id.fl_step2_dese:
                if (IsDeSeBaiSe == 1) {
                    gImageView.SetImagePaint(true);
                    gImageView.setBackgroundColor(Color.parseColor("#000000"));
                    IsDeSeBaiSe = 0;
                    LogDebugUtil.i(TAG, "底色黑色");
                } else {
                    gImageView.SetImagePaint(false);
                    gImageView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    IsDeSeBaiSe = 1;
                    LogDebugUtil.i(TAG, "底色白色");
                }
                break;
            case R.id.fl_step2_xuanqu:
                // SetImagePaint(true) is applied before getBitmap, and a null bitmap is only
                // logged, leaving the screen open.
                gImageView.SetImagePaint(true);
                LogDebugUtil.i(TAG, "选取start");
                Bitmap bm = gImageView.getBitmap();
                if (bm == null) {
                    LogDebugUtil.e(TAG, "选取错误");
                } else {
                    // This local savepath shadows the field; ImageUtil.getfilename supplies the
                    // new output file name.
                    String savepath = ImageUtil.getfilename();
                    ImageUtil.saveBitmapToFile(bm, savepath);
                    // Only the saved file is needed after this point, so the bitmap's memory is
                    // released at once.
                    if (bm != null && !bm.isRecycled()) {
                        bm.recycle();
                        System.gc();
                    }
                    // 椭圆选取时直接返回结果
                    if (itype == CutImageView.DR_OVAL) {
                        setResult(RESULT_OK, getIntent().putExtra("IMAGETEMP", savepath));
                        finish();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PUSH_SUN:
                if (resultCode == CutImageActivity.RESULT_OK) {
                    setResult(resultCode, data);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returns true for every key, so key-up events never reach the default handling; only Back
        // acts, the same way as cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SysPreferences.putBoolean("gohome", false);
            setResult(2001);
            finish();

        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

}
