/*
 * Shows the user's own QR code, built from their user id, and scans other codes to open matching
 * screens. onCreate appends the qrtype=user and ui= query to QRCODEURL. initUI then sizes the code
 * view to two thirds of the screen width, and initData draws the nickname, the avatar and a QR
 * bitmap of the same size. Tapping rl_scan starts MipcaActivityCapture with request code 2.
 * onActivityResult reads the scanned text from KKeyeSharedPreferences rather than from the result
 * Intent, and sends user codes to GuanZhuActivity, shop codes to ShopsActivity and everything else
 * to LogisticsActivity as an external web page.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.share.shareAppKeyUtils;
import com.nornefen.utils.AppUtils;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.KKeyeSharedPreferences;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.Utils;
import com.nornefen.utils.ZxingEncodingHandler;
import com.nornefen.view.IMImageView;
import com.nornefen.view.IMTextView;

public class MyQRcodeActivity extends BaseActivity {
    private IMImageView iv_my_qr_icon;
    private IMTextView tv_my_qr_name;
    private ImageView iv_my_qr_code;
    private RelativeLayout rl_scan;
    /**
     * onCreate extends this before initData encodes it. The query is appended directly with no
     * separator, so QRCODEURL's own ending decides how the query joins it.
     */
    private String url = shareAppKeyUtils.QRCODEURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qr_code);
        // With no stored userid the code still encodes, ending in an empty ui= value.
        url = url.concat("qrtype=user").concat("&ui=")
                .concat(SysPreferences.getString("userid", ""));
        initUI();
        initData();
    }

    // 填充数据
    private void initData() {
        tv_my_qr_name.setText(SysPreferences.getString("NICK", ""));
        // When the stored image path is empty or fails to load, defalut_touxiang is shown instead.
        AppUtils.displayNetImage(iv_my_qr_icon,
                SysPreferences.getString("USERIMAG", ""), null,
                R.drawable.defalut_touxiang);
        // 生成二维码
        Bitmap qrBitmap = ZxingEncodingHandler.createQRImage(url,
                (Utils.getScreenWidth(mContext) * 2 / 3),
                (Utils.getScreenWidth(mContext) * 2 / 3), false);
        // The code is a square of two thirds of the screen width; for example, 1080 px gives 720.
        // A null result leaves the image view empty.
        if (qrBitmap != null) {
            ZxingEncodingHandler.createQRCodeBitmapWithPortrait(qrBitmap,
                    ZxingEncodingHandler.initIcon(MyQRcodeActivity.this));
            iv_my_qr_code.setImageBitmap(qrBitmap);
        }
    }

    private void initUI() {
        ((IMTextView) findView(R.id.title_Text)).setText("我的二维码");
        findView(R.id.iv_back).setOnClickListener(this);
        iv_my_qr_icon = (IMImageView) findView(R.id.iv_my_qr_icon);
        tv_my_qr_name = (IMTextView) findView(R.id.tv_my_qr_name);
        iv_my_qr_code = (ImageView) findView(R.id.iv_my_qr_code);
        rl_scan = (RelativeLayout) findView(R.id.rl_scan);
        rl_scan.setOnClickListener(this);

        // Uses the same two-thirds width as the bitmap, so the code is displayed at the size it
        // was generated.
        ViewGroup.LayoutParams params = iv_my_qr_code.getLayoutParams();
        params.width = Utils.getScreenWidth(mContext) * 2 / 3;
        params.height = Utils.getScreenWidth(mContext) * 2 / 3;
        iv_my_qr_code.setLayoutParams(params);

    }

    @Override
    public void onClick(View v) {
        if (ClickFilter.filter()) {
            return;
        }
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_scan:
                Intent intent = new Intent();
                intent.setClass(this, MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 2 is the only one onActivityResult handles.
                startActivityForResult(intent, 2);
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This local url hides the field of the same name, so scanning never changes the user's
        // own code.
        String url="";
        String shopid="";
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                url = KKeyeSharedPreferences.getInstance().getString(
                        "zxing_result_tag", "");
                Uri uri= Uri.parse(url);
                if (url.startsWith("http://")){

                        if (url.contains("?")){
                            String firstUrl=url.substring(0, url.indexOf("?"));
                            // Matches when QRCODEURL begins with the scanned part before "?", so
                            // the scanned path must be a prefix of the app's own code address.
                            if(shareAppKeyUtils.QRCODEURL.indexOf(firstUrl)==0){
                             if(url.contains("qrtype=user")&&url.contains("ui=")){
                                 // getQueryParameter returns the decoded ui value from the Uri
                                 // parsed above.
                                 String userid=uri.getQueryParameter("ui");
                                 if (!TextUtils.isEmpty(userid)){
                                    // Compares against the userid in KKeyeKeyConfig; scanning your
                                    // own code only shows a toast.
                                    if(userid.equals(KKeyeKeyConfig.getInstance().getString("userid","")))
                                    {
                                        MimiSunToast.makeText(mContext,"不能自己扫描自己额", 0).show();
                                        return;
                                    }
                                     Intent goGz=new Intent(MyQRcodeActivity.this,GuanZhuActivity.class);
                                     goGz.putExtra("userid",userid);
                                     startActivity(goGz);
                                 }else{
                                     // A user code with an empty ui value opens nothing.
                                     return;
                                 }
                             }else{
                                 Intent intent = new Intent(this, LogisticsActivity.class);
                                 intent.putExtra("url", url);
                                 intent.putExtra("type", "external_web");
                                 startActivity(intent);
                             }
                            }else if (url.contains(shareAppKeyUtils.SHOPQRCODEURL.split("\\?")[0])){
                                if(url.contains("qrtype=shop")&&url.contains("shopid=")){
                                    // Splitting on "&" gives segments such as "qrtype=shop" and
                                    // "shopid=12". The first segment holding "shopid=" is split on
                                    // "=", so pair[1] is "12"; a segment with nothing after "="
                                    // leaves shopid empty.
                                    String [] str=url.split("&");
                                    for (String st:str){
                                        if (st.contains("shopid=")){
                                            String[] pair=st.split("=");
                                            if (pair.length > 1){
                                                shopid=pair[1];
                                            }
                                            break;
                                        }
                                    }
                                    // An empty shopid opens nothing.
                                    if (!TextUtils.isEmpty(shopid)){
                                        Intent goShop=new Intent(MyQRcodeActivity.this,ShopsActivity.class);
                                        // Integer.valueOf accepts only a decimal integer; any
                                        // other text throws NumberFormatException and opens nothing.
                                        try {
                                            goShop.putExtra("si", Integer.valueOf(shopid));
                                        } catch (NumberFormatException e) {
                                            return;
                                        }
                                        // No shop name is known from the code, so an empty one is
                                        // passed.
                                        goShop.putExtra("shop_name", "");
                                        startActivity(goShop);
                                    }

                                }else{
                                    Intent intent = new Intent(this, LogisticsActivity.class);
                                    intent.putExtra("url", url);
                                    intent.putExtra("type", "external_web");
                                    startActivity(intent);
                                }
                            }else{
                                // An http url containing "?" that matches neither the user nor the
                                // shop address opens as a web page.
                                Intent intent = new Intent(this, LogisticsActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("type", "external_web");
                                startActivity(intent);
                            }
                        }else{
                            // An http url without "?" carries no query to parse, so it opens as a
                            // web page.
                            Intent intent = new Intent(this, LogisticsActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("type", "external_web");
                            startActivity(intent);
                        }
                }else{
                    Intent intent = new Intent(this, LogisticsActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("type", "external_web");
                    startActivity(intent);
                }
            }
        }
    }
}
