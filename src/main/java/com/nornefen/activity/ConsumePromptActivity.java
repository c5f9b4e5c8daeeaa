/*
 * Shows a prompt screen for a coupon and picks the image and panel from the "type" extra: "no"
 * shows the unused panel, "yes" shows the used panel, and any other value leaves both as the
 * layout defines them. The back button is the only click it handles.
 */
package com.nornefen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.utils.ClickFilter;
import com.nornefen.view.IMTextView;

public class ConsumePromptActivity extends BaseActivity {
    private ImageView iv_prompt;

    private IMTextView tv_2;
    private String type;

    private RelativeLayout rl_has_uesd, ll_has_no_uesd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_prompt);
        initUI();
    }

    private void initUI() {
        tv_2 = (IMTextView) findView(R.id.tv_2);
        findView(R.id.iv_back).setOnClickListener(this);
        ((IMTextView) findView(R.id.title_Text)).setText("提示");

        iv_prompt = (ImageView) findView(R.id.iv_prompt);

        rl_has_uesd = (RelativeLayout) findView(R.id.rl_has_uesd);
        ll_has_no_uesd = (RelativeLayout) findView(R.id.ll_has_no_uesd);

        type = getIntent().getStringExtra("type");
        // The second line always ends with the customer service number from PackageConfig.
        tv_2.setText(String.format("正确或者联系客服：%s", PackageConfig.customServiceTel));

        if ("no".equals(type)) {// 是未使用状态下
            // The unused case sets the picture as the background, while the used case sets it as
            // the image source.
            iv_prompt.setBackgroundResource(R.drawable.consume_inadequacy);
            ll_has_no_uesd.setVisibility(View.VISIBLE);
            rl_has_uesd.setVisibility(View.GONE);

        } else if ("yes".equals(type)) {// 是已使用状态下

            iv_prompt.setImageResource(R.drawable.consume_has_used);

            ll_has_no_uesd.setVisibility(View.GONE);
            rl_has_uesd.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onClick(View v) {
        if (!ClickFilter.filter()) {// 防止连续点击
            super.onClick(v);
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                default:
                    break;
            }
        }

    }
}
