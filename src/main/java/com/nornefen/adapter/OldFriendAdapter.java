/*
 * Shows AddBookListItem contacts, each row with a name, a remark-or-nickname label, an avatar and
 * a tappable area that opens a private message screen for that contact. AddListData replaces the
 * data wholesale, while Adddata appends one item and moves an already present equal item to the
 * end. getView inflates or reuses an oldfrienditem row, keeps its views in a ViewHolder tag and
 * calls setViewDate to fill it. The Context given to the constructor is cast to FoundNewActivity
 * when another screen is opened, so it must be one.
 */
package com.nornefen.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nornefen.MainApplication;
import com.nornefen.R;
import com.nornefen.activity.FoundNewActivity;
import com.nornefen.activity.PriMsgItemActivity;
import com.nornefen.struct.AddBookListItem;
import com.nornefen.struct.JsonGuanzhuItem;
import com.nornefen.struct.OpenPriMsg;
import com.nornefen.struct.PriMsgHomeListItem;
import com.nornefen.utils.ActivityGoToUtils;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMImageView;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class OldFriendAdapter extends BaseAdapter {
    private List<AddBookListItem> listViewData = new ArrayList<>();
    private Context act;
    private DisplayImageOptions options_yuan;
    private ImageLoader imgloader;

    public OldFriendAdapter(Context act) {
        this.act = act;
        imgloader = ImageLoader.getInstance();
        // Avatars use defalut_touxiang both while loading and on failure, are cached in memory and
        // on disk, decode as ARGB_8888, and get rounded corners of 24dp converted to pixels.
        this.options_yuan = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.defalut_touxiang)
                .showImageOnFail(R.drawable.defalut_touxiang).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new RoundedBitmapDisplayer(Utils.dip2px(act, 24.0f))).build();
    }


    public void Adddata(AddBookListItem oldfriend) {
        // contains and remove match by equals, so an equal item is moved to the end instead of
        // being duplicated. For example, [a, b, c] plus b gives [a, c, b], holding the new
        // instance.
        if (listViewData.contains(oldfriend)) {
            listViewData.remove(oldfriend);
            listViewData.add(oldfriend);
        } else {
            listViewData.add(oldfriend);
        }
    }


    /**
     * This clears the ImageLoader singleton's memory cache as well, not only this list's avatars.
     */
    public void clearNetData() {
        listViewData.clear();
        imgloader.clearMemoryCache();
    }

    public void delete(PriMsgHomeListItem data) {
        // The item is removed by equals; if no element is equal, the list stays unchanged.
        listViewData.remove(data);
    }


    public void AddListData(List<AddBookListItem> data, int InsertType) {
        try {
            // The list is cleared before the loop, so a null data argument leaves it empty and the
            // exception is only printed.
            listViewData.clear();
            for (AddBookListItem s : data) {

                // Duplicates are dropped by equals and the first occurrence is kept. For example,
                // [a, b, a] becomes [a, b].
                if (!listViewData.contains(s)) {
                    listViewData.add(s);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Unlike the two-argument overload, this keeps duplicates. Neither overload calls
     * notifyDataSetChanged, so the caller must do so for the list to redraw.
     */
    public void AddListData(List<AddBookListItem> data) {
        try {
            listViewData.clear();
            for (AddBookListItem s : data) {
                listViewData.add(s);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public View inflateView(int layoutId) {
        LayoutInflater inflaterOther = (LayoutInflater) MainApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflaterOther.inflate(layoutId, null);
        return v;
    }

    private List<AddBookListItem> removes(List<AddBookListItem> data) {
        return data;
    }

    @Override
    public int getCount() {
        return listViewData.size();
    }

    @Override
    public Object getItem(int position) {
        return listViewData.size() > position ? listViewData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Any failure in inflation or binding is swallowed. The row may come back unbound, or as
        // null if inflation itself failed.
        try {
            if (convertView == null) {
                ViewHolder vh = new ViewHolder();
                convertView = inflateView(R.layout.oldfrienditem);
                vh.iv_oldfriend_hello = (RelativeLayout) convertView.findViewById(R.id.iv_oldfriend_hello);
                vh.iv_oldfriend_icon = (IMImageView) convertView.findViewById(R.id.iv_oldfriend_icon);
                vh.progressbar_2 = (ProgressBar) convertView.findViewById(R.id.progressbar_2);
                vh.oldf_nick = (IMTextView) convertView.findViewById(R.id.oldf_nick);
                vh.oldf_adress = (IMTextView) convertView.findViewById(R.id.oldf_adress);
                vh.oldf_item = (LinearLayout) convertView.findViewById(R.id.oldf_item);
                convertView.setTag(vh);
            }
            setViewDate(position, (ViewHolder) convertView.getTag());
        } catch (Exception ex) {

        }
        return convertView;
    }

    private void setViewDate(int position, final ViewHolder tag) {

        final AddBookListItem oldFriend = listViewData.get(position);

        // An empty contact name clears the text the view already holds.
        if (!StringUtils.isEmpty(oldFriend.getContactname())) {
            tag.oldf_nick.setText(oldFriend.getContactname());
        } else {
            tag.oldf_nick.setText("");
        }
        // A remark takes priority over the nickname; with neither, a fixed "not set" text goes
        // inside the same label.
        if (!StringUtils.isEmpty(oldFriend.getRemark())) {
            tag.oldf_adress.setText("(加加秀：" + oldFriend.getRemark() + ")");
        } else if (!StringUtils.isEmpty(oldFriend.getNickname())) {
            tag.oldf_adress.setText("(加加秀：" + oldFriend.getNickname() + ")");
        } else {
            tag.oldf_adress.setText("(加加秀：未设置)");
        }
        // Without a picture URL, the avatar is the drawable that Utils.getRandomTXResId returns
        // for the contact id.
        if (!StringUtils.isEmpty(oldFriend.getPic())) {
            imgloader.displayImage(oldFriend.getPic(), tag.iv_oldfriend_icon, options_yuan, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    // Only a cancelled load hides the progress bar; the other callbacks leave it
                    // as it is.
                    tag.progressbar_2.setVisibility(View.GONE);
                }
            });
        } else {
            int resId = Utils.getRandomTXResId(oldFriend.getId());
            tag.iv_oldfriend_icon.setImageResource(resId);
        }

        // 打招呼
        tag.iv_oldfriend_hello.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The item is looked up by position when tapped, so the click opens whichever
                // contact sits at that index at click time.
                AddBookListItem addBookListItem = listViewData.get(position);
                OpenPriMsgActivity(addBookListItem);
            }
        });

    }

    /**
     * 打开私信页面
     */
    private void OpenPriMsgActivity(AddBookListItem ci) {
        OpenPriMsg opm = new OpenPriMsg();
        // The OpenPriMsg carries showid "0", the contact id as fid and ispublic 1, and is passed
        // as the parcelable extra TEMP.
        opm.setShowid("0");
        opm.setFid(String.valueOf(ci.getId()));
        opm.setIspublic(1L);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("TEMP", opm);
        intent.putExtras(bundle);
        intent.setClass(act, PriMsgItemActivity.class);
        // The slide transition is applied after startActivity through a cast to FoundNewActivity,
        // so a different Context would throw ClassCastException after the screen has already been
        // launched.
        act.startActivity(intent);
        ((FoundNewActivity)act).overridePendingTransition(R.anim.left_in,
                R.anim.left_out);
    }




    /**
     * 打开对方的小太阳页面
     */
    private void OpenOtherSunActivity(AddBookListItem ci) {
        // Copies the nickname, the id as a string and the picture into a JsonGuanzhuItem and hands
        // it to ToGuanZhuSun with the host cast to FoundNewActivity.
        JsonGuanzhuItem guanzhu = new JsonGuanzhuItem();
        guanzhu.setNickname(ci.getNickname());
        guanzhu.setId(String.valueOf(ci.getId()));
        guanzhu.setPic(ci.getPic());
        ActivityGoToUtils.ToGuanZhuSun((FoundNewActivity)act, guanzhu);

    }


    /**
     * 存放控件
     */
    class ViewHolder {
        public IMImageView iv_oldfriend_icon;
        // 打招呼
        public RelativeLayout iv_oldfriend_hello;

        public ProgressBar progressbar_2;
        public IMTextView oldf_nick;
        public IMTextView oldf_adress;
        private LinearLayout oldf_item;
    }


}
