/*
 * Displays a web page in a WebView. The page is the "url" extra or, when that is empty, a
 * logistics page built from the "oid" extra and the stored user id. A non-empty url that
 * StringUtils.isUrl rejects, or a load error, replaces the WebView with a panel showing the text,
 * which a long press can copy through a popup menu. Downloads started by the page are kept in
 * downloadUrl and opened in an outside app only after the user confirms a dialog with request code
 * 42. The chrome client also answers file-chooser requests for image uploads and returns the pick
 * through onActivityResult.
 */
package com.nornefen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.module.LongClickPopupMenu;
import com.nornefen.net.UrlConfig;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.StringUtils;
import com.nornefen.view.IMTextView;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

/**
 * 用于加载网页或网上查看物流
 */

public class LogisticsActivity extends BaseActivity implements OnLongClickListener, ISimpleDialogListener {
    /**
     * Pending upload callback: set by an openFileChooser overload, then answered once and cleared
     * in onActivityResult.
     */
    public ValueCallback<Uri> mUploadMessage;
    public static final int FILECHOOSER_RESULTCODE = 1;

    private IMTextView Title_Text;
    private ProgressBar progress;
    private ImageView collect_back;
    private WebView webview;
    private String url = "";
    /**
     * "shops" sets a fixed title; with "external_web" the page title replaces the header text.
     */
    private String type;
    // 待确认打开的下载链接
    private String downloadUrl;

    private RelativeLayout rl_is_error_url;
    private IMTextView tv_is_error_url;
    private LongClickPopupMenu longClickPopupMenu;
    private ClipboardManager cm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logistics);
        // Clipboard used by the copy item of the long-press menu.
        cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        initUI();
        setAdapterForListView();
        setTheme(R.style.CustomLightThemezdy);
    }

    private void initUI() {
        rl_is_error_url = (RelativeLayout) findView(R.id.rl_is_error_url);
        rl_is_error_url.setOnLongClickListener(this);
        tv_is_error_url = (IMTextView) findView(R.id.tv_is_error_url);


        url = getIntent().getStringExtra("url");
        type = getIntent().getStringExtra("type");
        Title_Text = (IMTextView) findView(R.id.Title_Text);
        // The header text is set only when both the url and type extras are present.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(type)) {
            if ("shops".equals(type)) {
                Title_Text.setText("我要当商家");
            } else if ("external_web".equals(type)) {
                Title_Text.setText("");
            }
        }
        progress = (ProgressBar) findView(R.id.progress);
        collect_back = (ImageView) findViewById(R.id.collect_back);
        collect_back.setOnClickListener(this);
        webview = (WebView) findViewById(R.id.webview);

        // An empty url takes the WebView branch so the logistics page can load. Only a non-empty
        // string that is not a URL, e.g. a scanned plain-text code, goes to the error panel. In
        // that case the WebView is left unconfigured, and setAdapterForListView still calls
        // loadUrl on the hidden view.
        if (!TextUtils.isEmpty(url) && !StringUtils.isUrl(url)) {
            rl_is_error_url.setVisibility(View.VISIBLE);
            tv_is_error_url.setText(url);
            webview.setVisibility(View.GONE);
            Title_Text.setText("扫描结果");
        } else {

            WebSettings s = webview.getSettings();
            s.setBuiltInZoomControls(true);
            s.setUseWideViewPort(true);
            s.setLoadWithOverviewMode(true);
            s.setSaveFormData(true);
            s.setJavaScriptEnabled(true);
            s.setJavaScriptCanOpenWindowsAutomatically(true);
            // Pages loaded here cannot read local files.
            s.setAllowFileAccess(false);
            webview.setHorizontalScrollBarEnabled(false);
            webview.setVerticalScrollBarEnabled(false);
            // The inner class named WebViewClient is the chrome client (progress, title, file
            // chooser); the class client handles navigation and errors.
            webview.setWebChromeClient(new WebViewClient());
            webview.setWebViewClient(new client());

            // 下载链接先弹窗确认，再交给外部应用打开
            webview.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    // Only the latest download URL is kept for the confirmation dialog.
                    downloadUrl = url;
                    // Request code 42 ties the dialog to onPositiveButtonClicked; the neutral
                    // button closes the activity.
                    SimpleDialogFragment.createBuilder(LogisticsActivity.this, getSupportFragmentManager()).setCancelable(true).setMessage("可能存在风险,是否打开此链接?\r\n" + url).setPositiveButtonText(" 确定").setNeutralButtonText("取消").setRequestCode(42).show();
                }
            });
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) return;
            // A cancelled pick or missing data passes null, so the page's pending request is
            // always answered before the callback is cleared.
            Uri result = data == null || resultCode != RESULT_OK ? null
                    : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        }
    }

    //加载数据
    private void setAdapterForListView() {

        Intent intent = getIntent();
        // Requires the Intent to carry extras; getLong yields 0 when "oid" is absent.
        Long oid = intent.getExtras().getLong("oid");
        if (TextUtils.isEmpty(url))
            //网上查看物流
            webview.loadUrl(UrlConfig.GOU_IMAGE_URL + "/MShop/order/ExpressForAPP2?oid=" + oid + "&ui=" + SysPreferences.getInt("userid", 0));
        else
            //加载url
            webview.loadUrl(url);
    }


    @Override
    public void onClick(View v) {
        if (!ClickFilter.filter()) {
            super.onClick(v);
            switch (v.getId()) {
                case R.id.collect_back:
                    finish();
                    break;
                case R.id.ll_primsg_im_text_longclick_fuzhi:
                    // Copies the error panel text and clears the highlight colour set in
                    // onLongClick.
                    cm.setText(tv_is_error_url.getText().toString().trim());
                    MimiSunToast.makeText(LogisticsActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                    tv_is_error_url.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    if (longClickPopupMenu != null) {
                        longClickPopupMenu.dismiss();
                    }
                    break;
            }
        }
    }


    private class client extends android.webkit.WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same WebView rather than handed to an outside browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // On a load error with a URL, the WebView is swapped for the error panel showing that
            // URL.
            if (!TextUtils.isEmpty(failingUrl)) {
                rl_is_error_url.setVisibility(View.VISIBLE);
                tv_is_error_url.setText(failingUrl);
                webview.setVisibility(View.GONE);
                Title_Text.setText("找不到网页");
            }
        }
    }


    private class WebViewClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is shown on every progress update and hidden when progress reaches 100.
            progress.setVisibility(View.VISIBLE);
            progress.setProgress(newProgress);
            if (newProgress == 100) {

                progress.setVisibility(View.GONE);

            }
            super.onProgressChanged(view, newProgress);

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

            super.onReceivedTitle(view, title);
            // Page titles replace the header only for "external_web".
            if (!TextUtils.isEmpty(type) && "external_web".equals(type)) {
                Title_Text.setText(title);
            }
        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(
                    Intent.createChooser(i, "File Browser"),
                    FILECHOOSER_RESULTCODE);
        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(
                    Intent.createChooser(i, "File Chooser"),
                    FILECHOOSER_RESULTCODE);

        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.rl_is_error_url:
                // The menu is created once and reused, and its long-click type is set again on
                // every press.
                if (longClickPopupMenu == null) {
                    longClickPopupMenu = new LongClickPopupMenu(this, this, 1);
                }
                longClickPopupMenu.setLongClickType(2);
                longClickPopupMenu.showAsDropDown(tv_is_error_url);
                tv_is_error_url.setBackgroundColor(Color.parseColor("#6c9f00"));
                break;
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == 42) {
            // Falls back to the page url when no download was requested, opens it with
            // ACTION_VIEW, then closes this screen.
            Uri uri = Uri.parse(downloadUrl != null ? downloadUrl : url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
            finish();

        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
        // The neutral ("cancel") button also closes the activity, while the negative button does
        // nothing.
        finish();
    }
}
