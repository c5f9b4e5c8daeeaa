/*
 * Lets the user set or clear a remark name for one friend, prefilled from the "remark" extra, with
 * an optional suggested name from "comcant" that a tap copies into the field. Saving checks the
 * trimmed text for length and forbidden characters, then sends it through Http.setRemarkName.
 * setRemarkNameSuccess writes the new remark into the shared personalInfoList entry, toasts the
 * outcome and returns -1 to the caller. HTTP errors are shown as toasts.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.JsonObject;
import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.personalInfoList;
import com.nornefen.struct.primsgfrienditem;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModifyCommentActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout motify_comment;
    private EditText text_comment;
    private RelativeLayout iv_search_cancellgmob;
    private ImageView img_back;
    private IMTextView comment_text;
    private LinearLayout comment_set_book;
    private String hascomcont;
    private String remark;
    private RelativeLayout hide_comment_name;
    /**
     * Friend id from the "HomeId" extra, 0 when absent.
     */
    private Long fid;
    /**
     * s and s1 wrap the suggested name in the hint text.
     */
    private String s="推荐设置手机通讯录名称“ ";
    private String s1=" ”为备注名";
    private Http http;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.motifycomment);
        // When the translucent status bar is applied, the titlestatus spacer is given the status
        // bar height so the title stays below it.
        if (Utils.handleTranslucentStatus(this, false, 0)) {
            LinearLayout ll_title = (LinearLayout) findViewById(R.id.titlestatus);
            ViewGroup.LayoutParams layoutParams = ll_title.getLayoutParams();
            layoutParams.height = Utils.getStatusBarHeight(this);
            ll_title.setLayoutParams(layoutParams);
            ll_title.setVisibility(View.VISIBLE);
        }

        initUi();
    }
    public void initUi(){
        motify_comment= (LinearLayout) findView(R.id.motify_comment);
        motify_comment.setOnClickListener(this);
        text_comment= (EditText) findView(R.id.text_comment);
        iv_search_cancellgmob= (RelativeLayout) findView(R.id.iv_search_cancellgmob);
        iv_search_cancellgmob.setOnClickListener(this);
        comment_text= (IMTextView) findView(R.id.comment_text);
        comment_set_book= (LinearLayout) findView(R.id.comment_set_book);
        comment_set_book.setOnClickListener(this);
        img_back= (ImageView) findView(R.id.img_back);
        img_back.setOnClickListener(this);
        text_comment.addTextChangedListener(textWatcher);
        hide_comment_name= (RelativeLayout) findView(R.id.hide_comment_name);
        Intent intent=getIntent();
        remark = intent.getStringExtra("remark");
        hascomcont=intent.getStringExtra("comcant");
        fid = intent.getLongExtra("HomeId",0);
        // A null remark leaves the field empty.
        if(remark!=null){
        text_comment.setText(remark);}
        // The hint row appears only for a non-empty suggestion, e.g. "Ann" is shown as s + "Ann" +
        // s1.
        if(!StringUtils.isEmpty(hascomcont)){
            hide_comment_name.setVisibility(View.VISIBLE);
            comment_text.setText(s + hascomcont+s1);
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler sees every click; the filter only blocks this screen's own handling.
        super.onClick(v);
        if(ClickFilter.filter())
            return;
        switch (v.getId()){
            case R.id.iv_search_cancellgmob:
                text_comment.setText("");
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.motify_comment:
                if(MimiSunTool.validateStrByLength(text_comment.getText().toString().trim(),12)) {
                    // The nested classes form one union, so this matches any of <, >, /, ', " and
                    // also a literal |, anywhere in the text; "a|b" is rejected.
                    String regEx = "[[<]|[>]|[/]|[']|[\"]]+";
                    Pattern p = Pattern.compile(regEx);
                    Matcher m = p.matcher(text_comment.getText().toString().trim());
                    boolean res = m.find();
                    if(res){
                        //特殊字符
                        MimiSunToast.makeText(this, "备注中有特殊符号", 0).show();
                    }else {
                        //无特殊符号
                        setCommentFinish(fid, text_comment.getText().toString().trim());
                    }
                }else
                MimiSunToast.makeText(this, "备注最多6个汉字", 0).show();

                break;
            case R.id.comment_set_book:
                // Copies the suggested name into the field; saving still needs the save tap.
                text_comment.setText(hascomcont);
                break;
        }
    }
    private void setCommentFinish(long fui,String remarkName) {
        if (http==null) http = new Http(mContext);
        http.setRemarkName(fui, remarkName);
    }
    public void setRemarkNameSuccess(String json) {
         // The old remark is read only to word the toast when the new one is empty.
         primsgfrienditem friend = personalInfoList.getInstance()
                .getItem(fid);

        // A fresh item carrying only uid, remark and the empty flag is passed to updatePersonal.
        primsgfrienditem item = new primsgfrienditem();

        item.setUid(fid);
        item.setRemark(text_comment.getText().toString().trim());
        // Reads the field again rather than the value that was sent; they differ only if it was
        // edited while the request was pending.
        if(StringUtils.isEmpty(text_comment.getText().toString().trim())){
            // Marks the remark as cleared, e.g. saving "" sets this to 1 and toasts either "not
            // set" or "deleted" depending on the previous remark.
            item.isremarkempty=1;
            if(StringUtils.isEmpty(friend.getRemark())){
                MimiSunToast.makeText(mContext, "未设置备注名称", 0).show();
            }else {
                MimiSunToast.makeText(mContext, "删除备注成功", 0).show();
            }

        }else {
            MimiSunToast.makeText(mContext, "设置备注成功", 0).show();
        }

        personalInfoList.getInstance().updatePersonal(item);
        // -1 is Activity.RESULT_OK, telling the caller the remark changed.
        setResult(-1);
        finish();
    }
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button shows only for text that is not all whitespace; otherwise the field
            // takes focus and the button hides.
            if (!StringUtils.isEmpty(text_comment.getText().toString().trim())) {
                iv_search_cancellgmob.setVisibility(View.VISIBLE);
            } else {
                text_comment.setFocusable(true);
                text_comment.requestFocus();
                iv_search_cancellgmob.setVisibility(View.GONE);
            }
        }
    };

    private boolean checkText() {
        String comment = text_comment.getText().toString();
        if (TextUtils.isEmpty(comment)){
            MimiSunToast.makeText(mContext, "请输入备注信息", 0).show();
            text_comment.setFocusable(true);
            text_comment.requestFocus();
            return false;
        }if (TextUtils.isEmpty(comment.trim())){
            text_comment.setFocusable(true);
            text_comment.requestFocus();
            MimiSunToast.makeText(mContext, "备注不能全部设置为空格", 0).show();
            return false;
        }
        return true;
    }
    @Override
    public void onHttpError(String methodName, AjaxStatus status) {
        cancelDialog();
        String smsg = status.getMessage();
        // A network error replaces the status message with a prompt to enable the network.
        if(status.getCode() == AjaxStatus.NETWORK_ERROR)
            smsg = "网络不可用,请打开网络后重试.";
        MimiSunToast.makeText(this, smsg, 0).show();
    }
    @Override
    public void onHttpError(String methodName, AjaxStatus status, HttpJsonResponse json) {
        cancelDialog();
        JsonObject jo = json.json;
        json.getNameString(jo, "errcode");
        // Shows the message carried in the server's error response.
        String msg = json.getMessage();
        MimiSunToast.makeText(this, msg, 0).show();
    }
}
