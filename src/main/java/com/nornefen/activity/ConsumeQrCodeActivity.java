/*
 * Shows a consumption code in one of three layouts, picked by the "type" intent extra. The first
 * is a coupon with a QR image. The second is a friend's item that the user redeems by tapping
 * confirm. The third is a used coupon with shop details. initUI reads the intent into fields and
 * sets which panels are visible, and initData then fills the views from those fields, so initUI
 * must run first. Confirm sends the code through Http, and the reply arrives in consumeCodeSuccess
 * or onHttpError, where isClick decides whether an error opens ConsumePromptActivity. Tapping the
 * phone number opens a dialog with request code 42, and its positive button starts a call.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.OrderItemJson;
import com.nornefen.struct.Orderlist;
import com.nornefen.struct.QrCodeInfo;
import com.nornefen.utils.AppUtils;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.ZxingEncodingHandler;
import com.nornefen.view.IMTextView;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

/**
 * 消费码界面
 */
public class ConsumeQrCodeActivity extends BaseActivity implements ISimpleDialogListener {

    // 控件
    private IMTextView tv_time, tv_sure, tv_call_tel;
    private ImageView iv_back, iv_icon, iv_consume_qr_code;
    private IMTextView tv_icon_name, tv_consume_money, tv_consume_code;
    private LinearLayout ll_consume_code, ll_consume_prompt;
    private RelativeLayout rl_msg;
    private LinearLayout ll_consume_code_lv;
    private View rl_order_info;
    private IMTextView lv_tv_consume_code;

    // 消费码数据
    private Orderlist orderlist;
    /**
     * Source tag from the "type" extra, compared against "MyDiscountCouponActivity",
     * "FriendActivity" and "MyDiscountCouponActivity_used"; any other value, or null, leaves every
     * panel as the layout defines it and fills no data.
     */
    private String type;

    // 朋友consume
    private QrCodeInfo orderItemJson;
    /**
     * Code to redeem, from the "code" extra; it is set only in the FriendActivity case, where it
     * is both displayed and sent by consumeCode, and stays null otherwise.
     */
    private String code;

    // 已经使用的
    private String oid;
    private String shopname;
    /**
     * The shop fields are read only in the used-coupon case; shoptel is also the number that
     * onPositiveButtonClicked dials.
     */
    private String shopaddress;
    private String shoptel;
    private IMTextView tv_consume_code_has_used;
    private IMTextView tv_consume_code_time;
    private IMTextView tv_shops_name;
    private IMTextView tv_shops_address;

    /**
     * Created on the first confirm tap and reused for later requests.
     */
    private Http http;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_qr_code);
        initUI();
        // Cleared before any request can be made, so only errors from a request sent after tapping
        // confirm open the prompt screen.
        isClick = false;
        initData();
        setTheme(R.style.CustomLightThemezdy);
    }

    /**
     * 根据来源展示传入的数据
     */
    private void initData() {
        // Coupon case: icon, name and price come from orderlist, followed by the QR image, the
        // code text and the validity range.
        if ("MyDiscountCouponActivity".equals(type)) {
            AppUtils.displayNetImage(iv_icon, orderlist.getPic(), null, R.drawable.imageloader_default_logo);
            tv_icon_name.setText(orderlist.getProductname());

            tv_consume_money.setText(String.format("￥%s", orderlist.getAdjustedprice()));

            // 消费券  二维码 呈现
            OrderItemJson itemJson = new OrderItemJson();
            // 传入的是消费码
            if (TextUtils.isEmpty(orderlist.getConsumptionvolume())) {
                itemJson.setValue("");
            } else {
                itemJson.setValue(orderlist.getConsumptionvolume());
            }
            itemJson.setQrtype("coupon");
            Gson gson = new Gson();
            // The QR content is the Gson JSON of the OrderItemJson, carrying the code value and
            // the qrtype "coupon".
            String result = gson.toJson(itemJson);
            Bitmap bitmap = ZxingEncodingHandler.createQRImage(result);
            // When createQRImage returns null, the image view keeps whatever the layout gave it.
            if (bitmap != null) {
                iv_consume_qr_code.setImageBitmap(bitmap);
            }

            if (TextUtils.isEmpty(orderlist.getConsumptionvolume())) {
                tv_consume_code.setText("");
            } else {
                tv_consume_code.setText(orderlist.getConsumptionvolume());
            }

            // Each stored time is offset by PackageConfig.timestamp before being formatted as
            // yyyy-MM-dd, and the two dates fill the "使用期限：start至end" template.
            String startTime = StringUtils.formatDate(orderlist.getVolumestarttime() +
                    PackageConfig.timestamp, "yyyy-MM-dd");
            String endTime = StringUtils.formatDate(orderlist.getVolumeendtime() +
                    PackageConfig.timestamp, "yyyy-MM-dd");
            tv_time.setText(String.format("使用期限：%s至%s", startTime, endTime));
        } else if ("FriendActivity".equals(type)) {
            // Friend case: data comes from the QrCodeInfo, and no QR image is built; the code is
            // only shown as text.
            AppUtils.displayNetImage(iv_icon, orderItemJson.getPic(), null, R.drawable.imageloader_default_logo);
            tv_icon_name.setText(orderItemJson.getName());

            tv_consume_money.setText(String.format("￥%s", orderItemJson.getPrice()));

            // 项目消费 没有二维码
            lv_tv_consume_code.setText(code);
        } else if ("MyDiscountCouponActivity_used".equals(type)) {

            // Used case: shows the spent code and its used date, and makes the shop name, address
            // and phone views visible with the values read from the intent.
            AppUtils.displayNetImage(iv_icon, orderlist.getPic(), null, R.drawable.imageloader_default_logo);
            tv_icon_name.setText(orderlist.getProductname());

            tv_consume_money.setText(String.format("￥%s", orderlist.getAdjustedprice()));

            tv_consume_code_has_used.setText(orderlist.getConsumptionvolume());

            tv_consume_code_time.setText(StringUtils.formatDate(orderlist.getUsedtime() +
                    PackageConfig.timestamp, "yyyy-MM-dd"));

            tv_shops_name.setVisibility(View.VISIBLE);
            tv_shops_address.setVisibility(View.VISIBLE);
            tv_call_tel.setVisibility(View.VISIBLE);

            tv_shops_name.setText(shopname);
            tv_shops_address.setText(shopaddress);
            tv_call_tel.setText(shoptel);
        }
    }

    private void initUI() {
        rl_order_info = findView(R.id.rl_order_info);
        rl_order_info.setOnClickListener(this);

        lv_tv_consume_code = (IMTextView) findView(R.id.lv_tv_consume_code);

        tv_time = (IMTextView) findView(R.id.tv_time);

        IMTextView tv_header_title = (IMTextView) findView(R.id.title_Text);
        tv_header_title.setText("消费二维码");

        iv_back = (ImageView) findView(R.id.iv_back);
        iv_back.setOnClickListener(this);

        iv_icon = (ImageView) findView(R.id.iv_icon);
        tv_icon_name = (IMTextView) findView(R.id.tv_icon_name);
        tv_consume_money = (IMTextView) findView(R.id.tv_consume_money);
        tv_consume_code = (IMTextView) findView(R.id.tv_consume_code);

        iv_consume_qr_code = (ImageView) findView(R.id.iv_consume_qr_code);

        tv_call_tel = (IMTextView) findView(R.id.tv_call_tel);
        tv_call_tel.setOnClickListener(this);

        // 已使用
        tv_consume_code_has_used = (IMTextView) findView(R.id.tv_consume_code_has_used);
        tv_consume_code_time = (IMTextView) findView(R.id.tv_consume_code_time);
        tv_shops_name = (IMTextView) findView(R.id.tv_shops_name);
        tv_shops_address = (IMTextView) findView(R.id.tv_shops_address);

        // 按钮确定-----核销
        tv_sure = (IMTextView) findView(R.id.tv_sure);
        tv_sure.setOnClickListener(this);

        ll_consume_code = (LinearLayout) findView(R.id.ll_consume_code);
        ll_consume_prompt = (LinearLayout) findView(R.id.ll_consume_prompt);

        rl_msg = (RelativeLayout) findView(R.id.rl_msg);
        ll_consume_code_lv = (LinearLayout) findView(R.id.ll_consume_code_lv);

        // 判断是从哪儿跳转过来
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        if ("MyDiscountCouponActivity".equals(type)) {
            // 从消费券跳转，含数据,传来的是包含图片，名字，价格....
            Bundle bundle = intent.getBundleExtra("orderlists");
            if (bundle != null) {
                orderlist = (Orderlist) bundle.getSerializable("orderlist");
                if (orderlist != null) {
                    // Coupon layout: the QR panel ll_consume_code is shown, and the message,
                    // confirm button, prompt and text-code panels are hidden.
                    rl_msg.setVisibility(View.GONE);
                    tv_sure.setVisibility(View.GONE);
                    ll_consume_prompt.setVisibility(View.GONE);
                    ll_consume_code.setVisibility(View.VISIBLE);

                    ll_consume_code_lv.setVisibility(View.GONE);
                }
            }
        } else if ("FriendActivity".equals(type)) {
            Bundle bundle = intent.getBundleExtra("itemJson");
            // The QrCodeInfo is stored under "kkey" inside the "itemJson" bundle extra.
            orderItemJson = (QrCodeInfo) bundle.getSerializable("kkey");
            code = intent.getStringExtra("code");

            // Friend layout: the message and the confirm button tv_sure are shown, along with the
            // text-code panel ll_consume_code_lv, while the QR and prompt panels are hidden.
            rl_msg.setVisibility(View.VISIBLE);
            tv_sure.setVisibility(View.VISIBLE);
            ll_consume_prompt.setVisibility(View.GONE);
            ll_consume_code.setVisibility(View.GONE);

            // 以lv_tv_consume_code  显示
            ll_consume_code_lv.setVisibility(View.VISIBLE);
        } else if ("MyDiscountCouponActivity_used".equals(type)) {
            // 要包含数据，否则没法展示
            Bundle bundle = intent.getBundleExtra("orderlists");
            // The shop extras are read even when the bundle is missing, but the views only switch
            // to the used layout when the Orderlist is present.
            oid = intent.getStringExtra("oid");
            shopname = getIntent().getStringExtra("shopname");
            shopaddress = getIntent().getStringExtra("shopaddress");
            shoptel = getIntent().getStringExtra("shoptel");
            if (bundle != null) {
                orderlist = (Orderlist) bundle.getSerializable("orderlist");
                if (orderlist != null) {
                    rl_msg.setVisibility(View.GONE);
                    tv_sure.setVisibility(View.GONE);
                    // Used layout: only the prompt panel ll_consume_prompt is visible among the
                    // code panels.
                    ll_consume_prompt.setVisibility(View.VISIBLE);
                    ll_consume_code.setVisibility(View.GONE);

                    ll_consume_code_lv.setVisibility(View.GONE);
                }
            }
        }

    }

    /**************************点击消息确定,核销************************/

    private void consumeCode(String code) {
        // Sends the redemption request and shows a busy dialog; consumeCodeSuccess or either
        // onHttpError overload closes it.
        if (http == null) {
            http = new Http(this);
        }
        http.consumeCode(code);
        /** 有处理中 */
        showDialog(this, "处理中");
    }

    /**
     * Closes the busy dialog and reads the top-level "success" flag; when it is true it toasts and
     * finishes, and when it is false the screen stays open with no message.
     */
    public void consumeCodeSuccess(HttpJsonResponse json) {
        cancelDialog();

        boolean success = json.json.get("success").getAsBoolean();
        if (success) {
            MimiSunToast.makeText(this, "核销成功", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // When ClickFilter.filter() returns true, the click is dropped before the base class sees
        // it.
        if (ClickFilter.filter()) {
            return;
        }
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:

                finish();
                break;
            case R.id.tv_call_tel:
                // 打电话
                SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                        .setCancelable(true).setMessage("确定要拨打此号码？")
                        .setPositiveButtonText(" 确定").setNeutralButtonText("取消")
                        .setRequestCode(42).show();
                break;
            case R.id.tv_sure:
                // Set before the request, so that onHttpError treats the failure as a response to
                // this tap.
                isClick = true;

                consumeCode(code);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        String tel;

        // Acts only for the phone dialog and a non-empty shoptel. ACTION_CALL places the call
        // directly instead of opening the dialer, which Android allows only with the CALL_PHONE
        // permission.
        if (requestCode == 42) {
            if (!TextUtils.isEmpty(shoptel)) {
                tel = "tel:" + shoptel;
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(tel));
                startActivity(intent);
            }

        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    public void onHttpError(String methodName, AjaxStatus status) {
        // This overload, which has no JSON body, only closes the busy dialog.
        cancelDialog();
    }

    /**
     * False from onCreate until confirm is tapped, and not set back to false afterwards.
     */
    private boolean isClick = false;

    @Override
    public void onHttpError(String methodName, AjaxStatus status, HttpJsonResponse json) {
        cancelDialog();
        // Reads error.errcode as a string; this needs a JSON body with an "error" object.
        JsonObject obj = json.json.getAsJsonObject("error");
        String result = obj.get("errcode").getAsString();

        // Only after a confirm tap: "5003" opens ConsumePromptActivity with type "yes", and every
        // other errcode, listed or not, opens it with type "no".
        if (isClick) {
            if ("5003".equals(result)) {
                Intent intent = new Intent(ConsumeQrCodeActivity.this, ConsumePromptActivity.class);
                intent.putExtra("type", "yes");
                startActivity(intent);

            } else {
                switch (result) {
                    case "5001":
                        Intent intent = new Intent(ConsumeQrCodeActivity.this, ConsumePromptActivity.class);
                        intent.putExtra("type", "no");
                        startActivity(intent);
                        break;
                    case "5002":
                        intent = new Intent(ConsumeQrCodeActivity.this, ConsumePromptActivity.class);
                        intent.putExtra("type", "no");
                        startActivity(intent);
                        break;
                    case "5004":
                        intent = new Intent(ConsumeQrCodeActivity.this, ConsumePromptActivity.class);
                        intent.putExtra("type", "no");
                        startActivity(intent);
                        break;
                    case "5005":
                        intent = new Intent(ConsumeQrCodeActivity.this, ConsumePromptActivity.class);
                        intent.putExtra("type", "no");
                        startActivity(intent);
                        break;
                    case "5006":
                        intent = new Intent(ConsumeQrCodeActivity.this, ConsumePromptActivity.class);
                        intent.putExtra("type", "no");
                        startActivity(intent);
                        break;
                    default:
                        intent = new Intent(ConsumeQrCodeActivity.this, ConsumePromptActivity.class);
                        intent.putExtra("type", "no");
                        startActivity(intent);
                        break;
                }
            }
        }

    }
}
