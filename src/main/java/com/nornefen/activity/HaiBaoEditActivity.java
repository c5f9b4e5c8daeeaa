/*
 * Edits one piece of text together with a text color and a background color, then hands them back
 * to the caller as a RESULT_OK intent. Colors come from the "textcolor" and "textbgcolor" extras
 * when both are non-empty. Otherwise they come from the saved HAIBAO_ preferences if the adapters
 * still list them, and failing that from the field defaults. Two list adapters offer the palettes:
 * picking an item rewrites the field, recolors the EditText and marks the choice in the adapter. A
 * collapsible panel holds the lists and alternates with the soft keyboard, and input length is
 * capped to what fits across the screen.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextPaint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornefen.R;
import com.nornefen.adapter.HaiBaoEditBackgroundColorAdapter;
import com.nornefen.adapter.HaiBaoEditColorAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.mgr.SystemBarTintManager;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;

import java.lang.reflect.Field;

public class HaiBaoEditActivity extends BaseActivity {
    private ListView listview_color;
    private ListView listview_bgcolor;
    private EditText et_content;
    private View ll_color;
    private ImageView iv_expand;
    private RelativeLayout rl_root;

    private HaiBaoEditColorAdapter adapter_color;
    private HaiBaoEditBackgroundColorAdapter adapter_bgcolor;

    /**
     * Read from the "dir" extra and returned unchanged. With 0, the length cap is based on glyph
     * width; with any other value, on line height.
     */
    private int dir = 0;
    /**
     * Horizontal padding in pixels, converted from 2dp. It is subtracted twice from the screen
     * width and also returned in the result.
     */
    private int padding = 0;
    private String textcolor = "#5a5a5a";
    /**
     * Both colors go through Color.parseColor, so they must be #RRGGBB or #AARRGGBB strings. The
     * background default includes an alpha component.
     */
    private String textbgcolor = "#b2dddddd";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.haibao_edit);

        initStatusBar();
        initUI();
        initData();
        // Runs last because it needs dir and padding from initData; before that, padding would
        // still be 0.
        initMaxLength();
    }

    private void initStatusBar() {
        // 4.4及以上版本开启
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Status bar tinting only on API 19 and up; older versions keep the default bar.
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.title_color);
        }
    }

    private void initUI() {
        ll_color = findView(R.id.ll_color);
        ll_color.setVisibility(View.GONE);
        listview_color = (ListView) findView(R.id.listview_color);
        listview_bgcolor = (ListView) findView(R.id.listview_bgcolor);
        et_content = (EditText) findView(R.id.et_content);
        // Gaining focus closes the color panel, and hideColorPan then raises the keyboard, so the
        // panel and keyboard never show together this way.
        et_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideColorPan();
                }
            }
        });
        et_content.setOnClickListener(this);
        iv_expand = (ImageView) findView(R.id.iv_expand);
        View view = findView(R.id.iv_close);
        view.setOnClickListener(this);
        findView(R.id.iv_ok).setOnClickListener(this);
        findView(R.id.ll_expand).setOnClickListener(this);
    }

    private void initData() {
        // The adapters are created first because initDefaultColor, initTextColor and
        // initTextbgColor all call into them.
        adapter_color = new HaiBaoEditColorAdapter(this);
        adapter_bgcolor = new HaiBaoEditBackgroundColorAdapter(this);

        padding = Utils.dip2px(this, 2.0F);

        Intent intent = getIntent();
        dir = intent.getIntExtra("dir", 0);
        String text = intent.getStringExtra("text");
        et_content.setText(text);

        String color = intent.getStringExtra("textcolor");
        String bgcolor = intent.getStringExtra("textbgcolor");
        // Both extras must be non-empty to be used. If either is missing, the pair falls back
        // together to the saved or built-in colors.
        if (StringUtils.isNotEmpty(color) && StringUtils.isNotEmpty(bgcolor)) {
            textcolor = color;
            textbgcolor = bgcolor;
        } else {
            initDefaultColor();
        }

        initTextColor();
        initTextbgColor();

        listview_color.setAdapter(adapter_color);
        listview_bgcolor.setAdapter(adapter_bgcolor);

        listview_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pick updates the field, initTextColor passes it to
                // adapter_color.setDefaultColor, and notifyDataSetChanged redraws the rows so the
                // mark moves to the new item.
                textcolor = adapter_color.getItem(position);
                initTextColor();
                adapter_color.notifyDataSetChanged();
            }
        });

        listview_bgcolor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                textbgcolor = adapter_bgcolor.getItem(position);
                initTextbgColor();
                adapter_bgcolor.notifyDataSetChanged();
            }
        });
    }

    private void initTextbgColor() {
        if (textbgcolor != null) {
            int color = Color.parseColor(textbgcolor);
            et_content.setBackgroundColor(color);
            adapter_bgcolor.setDefaultColor(textbgcolor);
        }
    }

    private void initTextColor() {
        if (textcolor != null) {
            int color = Color.parseColor(textcolor);
            et_content.setTextColor(color);
            // The cursor and hint follow the text color, so every part of the field shows the
            // chosen color.
            setCursorDrawableColor(et_content, color);
            et_content.setHintTextColor(color);
            adapter_color.setDefaultColor(textcolor);
        }
    }

    private void initMaxLength() {
        float textSize = et_content.getTextSize();

        // Example: a 1080 px screen with 6 px padding gives maxWidth 1068. A 48 px wide 正 then
        // gives floor(1068 / 48) = floor(22.25) = 22 characters. Since fontWidth is a float, the
        // division is done in floating point before the floor.
        int maxWidth = Utils.getScreenWidth(this) - padding * 2;

        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
        textPaint.setTypeface(PackageConfig.Typeface);
        textPaint.setTextSize(textSize);

        int max;
        if (dir == 0) {
            float fontWidth = textPaint.measureText("正");
            max = (int) Math.floor(maxWidth / fontWidth);
        } else {
            // Line height is descent minus ascent, rounded up, and is used as the per-character
            // unit when dir is not 0.
            float fontHeight = (float) Math.ceil(textPaint.descent()
                    - textPaint.ascent());
            max = (int) Math.floor(maxWidth / fontHeight);
        }

        // setFilters replaces any filters set on the field with this single length cap.
        et_content.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(max)
        });

    }

    // 通过反射修改光标颜色
    private void setCursorDrawableColor(EditText editText, int color) {
        try {
            // Reads the TextView's private cursor resource id and the Editor's cursor drawable
            // array by reflection. It then writes back two SRC_IN-tinted copies of that drawable.
            Field fCursorDrawableRes =
                    TextView.class.getDeclaredField("mCursorDrawableRes");
            fCursorDrawableRes.setAccessible(true);
            int mCursorDrawableRes = fCursorDrawableRes.getInt(editText);
            Field fEditor = TextView.class.getDeclaredField("mEditor");
            fEditor.setAccessible(true);
            Object editor = fEditor.get(editText);
            Field fCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
            fCursorDrawable.setAccessible(true);
            Drawable[] drawables = new Drawable[2];
            drawables[0] = editText.getContext().getResources().getDrawable(mCursorDrawableRes);
            drawables[1] = editText.getContext().getResources().getDrawable(mCursorDrawableRes);
            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            fCursorDrawable.set(editor, drawables);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickFilter.filter()) {
            return;
        }
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_ok:
                confirmEdit();
                break;
            case R.id.et_content:
                hideColorPan();
                break;
            case R.id.ll_expand:
                toggleExpand();
                break;
        }
    }

    private void confirmEdit() {
        String text = et_content.getText().toString();
        // Empty input only shows the "请输入文字" toast, and the screen stays open.
        if (StringUtils.isEmpty(text)) {
            MimiSunToast.makeText(this, "请输入文字", Toast.LENGTH_SHORT).show();
        } else {
            // Colors are saved only on confirm, and they become the defaults for a later launch
            // that lacks both extras.
            saveDefaultColor();

            Intent intent = new Intent();
            intent.putExtra("dir", dir);
            intent.putExtra("padding", padding);
            // getTextSize returns pixels as a float, so the caller receives a float extra.
            intent.putExtra("textsize", et_content.getTextSize());
            // The text is trimmed only in the result; the emptiness check above uses the untrimmed
            // text.
            intent.putExtra("text", text.trim());
            intent.putExtra("textcolor", textcolor);
            intent.putExtra("textbgcolor", textbgcolor);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void initDefaultColor() {
        String color = SysPreferences.getString("HAIBAO_COLOR", "");
        String bgcolor = SysPreferences.getString("HAIBAO_BACKGROUND_COLOR", "");
        // A saved color is used only if the palette still contains it (getItemPosition > -1);
        // otherwise the field default stays.
        if (StringUtils.isNotEmpty(color) && adapter_color.getItemPosition(color) > -1) {
            textcolor = color;
        }
        if (StringUtils.isNotEmpty(bgcolor) && adapter_bgcolor.getItemPosition(bgcolor) > -1) {
            textbgcolor = bgcolor;
        }
    }

    private void saveDefaultColor() {
        SysPreferences.putString("HAIBAO_COLOR", textcolor);
        SysPreferences.putString("HAIBAO_BACKGROUND_COLOR", textbgcolor);
    }

    private void toggleExpand() {
        if (ll_color.getVisibility() == View.GONE) {
            showColorPan();
        } else {
            hideColorPan();
        }
    }

    private void showColorPan() {
        hideSoftKeyboard(et_content);
        // Shows the panel 300 ms after asking the keyboard to hide, then scrolls both lists to the
        // current colors.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_color.setVisibility(View.VISIBLE);
                iv_expand.setImageResource(R.drawable.haibao_up);

                selectDefaultItem();
            }
        }, 300);
    }

    private void hideColorPan() {
        ll_color.setVisibility(View.GONE);
        iv_expand.setImageResource(R.drawable.haibao_down);
        showSoftKeyboard(et_content);
    }

    private void selectDefaultItem() {
        // A position of -1 means the color is not in that palette, and the list is left where it
        // is.
        int pos_left = adapter_color.getItemPosition(textcolor);
        int pos_right = adapter_bgcolor.getItemPosition(textbgcolor);
        if (pos_left > -1) {
            listview_color.setSelection(pos_left);
        }
        if (pos_right > -1) {
            listview_bgcolor.setSelection(pos_right);
        }
    }
}
