/*
 * Shows one shop's page: a header with shop details, a QR code, a favourite toggle and a featured
 * product, above a pull-to-refresh list of the shop's products. Loading starts with the discounted
 * product list. A page of fewer than ten items is held in temp, then the non-discounted list is
 * fetched, and getNoDisProductListSuccess merges the two, making the first held item the featured
 * product. Paging uses the timestamp of the last received item, kept in time, as a cursor; upDown
 * records whether results go to the top or the bottom, and questtype records which list pull-up
 * should continue. The favourite toggle and count change only when getAddFavoriteSupplierSuccess
 * or getDeleteFavoriteSupplierSuccess reads the server result.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nornefen.R;
import com.nornefen.adapter.MSAdapter;
import com.nornefen.adapter.ShopsAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.db.BigVInfoAsyncTask;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.share.ShareMenu;
import com.nornefen.share.shareAppKeyUtils;
import com.nornefen.share.utils.ShareContent;
import com.nornefen.struct.BigVInfoItem;
import com.nornefen.struct.OpenPriMsg;
import com.nornefen.struct.XiuGouHomeList;
import com.nornefen.struct.XiuGouItem;
import com.nornefen.utils.AppUtils;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.ImageUtil;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.KKeyeSharedPreferences;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.utils.ZxingEncodingHandler;
import com.nornefen.view.IMImageView;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 秀购店铺页
 */
public class ShopsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Read from the "si" query parameter or intent extra, and sent as the shopid in the QR link,
     * BigVInfoItem and favourite requests, and to both list requests.
     */
    private int si = 0;
    /**
     * Read from "sui", defaulting to -1 from the intent; BigVInfoAsyncTask runs only when this and
     * si are both positive.
     */
    private long sui = 0;
    private View header;
    private RelativeLayout rl_shop_menue;
    private RelativeLayout rl_shop_jie;// 有分销商品则显示
    /**
     * Set by whichever list request ran last, so pull-up continues that same list.
     */
    private int questtype = 0;// 0有分销商品1 无分销商品
    private String shop_name;

    private PullToRefreshListView lv_shops;
    private ImageView iv_back;
    private View title_Text_right;
    private ImageView shop_topbackground;
    private MSAdapter<XiuGouItem> adapter;

    private IMTextView tv_shops_name;
    private TextView shop_discrible;

    /**
     * Controls whether the loading dialog shows; cleared by the first response or error and set
     * again by the reload button.
     */
    private boolean isFirstLoadData = true;
    /**
     * 1 while results belong at the top (first load, pull-down, reload) and 0 while appending.
     * getDiscountProductListSuccess forces 0 before chaining to the non-discount list, which
     * selects the merge of held items.
     */
    private int upDown = 1;
    /**
     * Set only from the discount response; with no supplierinfo and an empty adapter, a top load
     * shows the network error page.
     */
    private boolean isHeaderSuccess = false;
    /**
     * Set by pull-down so that getNoDisProductListSuccess clears the adapter before adding fresh
     * rows.
     */
    private boolean isRefresh = false;
    private IMImageView iv_shop_icon;
    private IMTextView tv_favorite_cnt;
    private View v_favorite;
    private ToggleButton tb_favorite;
    private IMTextView tv_original_price;
    private ProgressBar back_progressbar_2;
    /**
     * Local copy of the favourite count, moved by one on each successful add or delete.
     */
    private int favoritecnt;
    private ImageView iv_shops_item_icon;
    private IMTextView tv_goods_name;
    private IMTextView tv_buy_nums;
    private IMTextView tv_money;
    private ProgressBar progressbar_2;
    private RelativeLayout rl_original_money;
    private LinearLayout ll_buy_num;
    private Http http;
    private IMTextView tv_network_down_reload;
    /**
     * initUI appends query parameters to this before initHeader encodes it into the QR image.
     */
    private String url = shareAppKeyUtils.SHOPQRCODEURL;
    private IMTextView xiugou_txt_geinin;
    // 默认显示第一个，如果店有分销但是没有好友购买，则显示分销的第一个商品
    private boolean isfirstResher = true;
    /**
     * Cleared once held discount items supply the featured product; after that, addHeaderDataTop
     * and addHeaderDataBottom leave the header alone.
     */
    private boolean isFriendNoBuy = true;// 店铺是否有好友购买
    private XiuGouHomeList.Supplierinfo supplierinfo;
    private ImageView shop_share;
    /**
     * True when opened through a showupshop link; Back then opens XiuGouActivity.
     */
    private boolean isFromWeb = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUI must run first, because it reads the shop ids, builds the QR url and inflates the
        // header that initListView adds to the list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shops);
        initUI();
        initListView();
        initData();
    }

    private void initListView() {
        adapter = new ShopsAdapter(mContext);

        // The header is added before setAdapter, since older list views accept headers only before
        // an adapter is set.
        lv_shops.getRefreshableView().addHeaderView(header);
        lv_shops.setAdapter(adapter);
        lv_shops.getRefreshableView().setDivider(null);

        // Pulling stays off until the scroll listener sees the list idle or holding more rows than
        // fit on screen.
        lv_shops.setMode(PullToRefreshBase.Mode.DISABLED);//禁用
        lv_shops.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                upDown = 1;
                isRefresh = true;
                // Dropping held items keeps a refresh from merging an earlier short discount page.
                temp.clear();
                LoadMoreData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                upDown = 0;
                // questtype names the list of the latest request, so pull-up pages the
                // non-discount list once the discount list has run short.
                if (questtype == 0) {
                    LoadMoreData(0);
                } else {
                    LoadNoDisMoreData(0);
                }
            }
        });
        // 运动滑动时，不uil加载图片，停止滑动时加载图片,提升效率
        // 根据滚动状态切换下拉/上拉刷新模式
        lv_shops.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:// 当不滚动时
                        lv_shops.setMode(PullToRefreshBase.Mode.BOTH);
                        break;
                    case SCROLL_STATE_FLING: //手指抬起时候的状态
                        lv_shops.setMode(PullToRefreshBase.Mode.DISABLED);//禁用
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll enables both pull directions whenever there are more rows than are
                // visible.
                if (totalItemCount > visibleItemCount) {
                    lv_shops.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        }));
    }

    /**
     * Keeps the part before the first colon of the stored "collect_shops_tag" value and rewrites
     * the part after it with the toggle state; for example, "3:false" becomes "3:true" when the
     * toggle is checked.
     */
    private void initTag() {
        String position = KKeyeSharedPreferences.getInstance().getString(
                "collect_shops_tag", "").split(":")[0];
        if (!tb_favorite.isChecked()) {
            KKeyeSharedPreferences.getInstance().putString("collect_shops_tag",
                    position + ":false");
        } else {
            KKeyeSharedPreferences.getInstance().putString("collect_shops_tag",
                    position + ":true");
        }
    }

    private void initData() {
        LoadMoreData(1);
    }

    long time = 0L;

    /**
     * Requests ten discounted products from the time cursor. iType is passed through, and time is
     * not reset here, unlike in LoadNoDisMoreData.
     */
    private void LoadMoreData(int iType) {
        if (isFirstLoadData) {
            showDialog(mContext);
        }
        questtype = 0;
        if (http == null) {
            http = new Http(this);
        }
        int Cnt = 10;
        http.getDiscountProductList(iType, StringUtils.convertNumber(time), Cnt, si, 0);
    }

    /**
     * Handles the discount list. A supplierinfo fills the shop header. A full page of ten shows
     * its rows directly. A shorter page, or none, means the discount list is used up, so the
     * non-discount list is fetched next; a short page is first held in temp for
     * getNoDisProductListSuccess to merge.
     */
    public void getDiscountProductListSuccess(XiuGouHomeList xiuGouHomeList) {
        if (xiuGouHomeList != null && xiuGouHomeList.getSupplierinfo() != null) { 
            isHeaderSuccess = true;
            initHeaderData(xiuGouHomeList.getSupplierinfo());
        } else {
            isHeaderSuccess = false;
        }

        if (xiuGouHomeList != null && xiuGouHomeList.items() != null
                && xiuGouHomeList.items().size() > 0) {
            // The last item's timestamp becomes the cursor for the next request.
            time = xiuGouHomeList.items().get(
                    xiuGouHomeList.items().size() - 1).getTimestamp();
            // Example: 4 items put all 4 into temp and set temp_tag to 1 and upDown to 0, so the
            // merge branch of getNoDisProductListSuccess later picks temp's first item as the
            // featured product.
            if (xiuGouHomeList.items().size() < 10) {
                temp_tag = 1;
                upDown = 0;
                isFirstLoadData = false;
                temp.clear();
                temp.addAll(xiuGouHomeList.items());
                // LoadNoDisMoreData(1) resets time to 0, so the non-discount list starts from its
                // beginning, not from the discount cursor.
                LoadNoDisMoreData(1);
            } else {
                isRefresh = false;
                hideNetworkError();
                cancelDialog();
                isFirstLoadData = false;
                lv_shops.onRefreshComplete();
                header.setVisibility(View.VISIBLE);

                // First load, pull-down and reload prepend rows; pull-up appends them.
                if (upDown == 1) {
                    addHeaderDataTop(xiuGouHomeList);
                    adapter.addListData(xiuGouHomeList.items(),
                            MSAdapter.ADD_DATA_TO_TOP);
                } else {
                    addHeaderDataBottom(xiuGouHomeList);
                    adapter.addListData(
                            xiuGouHomeList.items(),
                            MSAdapter.ADD_DATA_TO_BOTTOM);
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            isFirstLoadData = false;
            LoadNoDisMoreData(1);
        }
    }

    /**
     * While isFriendNoBuy holds, takes the first item as the featured product and removes it
     * before the caller adds the rest, so it is not shown twice. It runs on every top load, so a
     * refresh replaces the featured product.
     */
    private void addHeaderDataTop(XiuGouHomeList xiuGouHomeList) {
        if (isFriendNoBuy) {
            isfirstResher = false;
            XiuGouItem xiuGouItem = xiuGouHomeList.items().get(0);
            setHeaderLayout(xiuGouItem);
            xiuGouHomeList.items().remove(0);
            rl_shop_jie.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as addHeaderDataTop, but only while isfirstResher is still true, so appended pages
     * never replace a featured product already chosen.
     */
    private void addHeaderDataBottom(XiuGouHomeList xiuGouHomeList) {
        if (isFriendNoBuy && isfirstResher) {
            isfirstResher = false;
            XiuGouItem xiuGouItem = xiuGouHomeList.items().get(0);
            setHeaderLayout(xiuGouItem);
            xiuGouHomeList.items().remove(0);
            rl_shop_jie.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the featured-product area from the item and stores the item as the R.id.tag_first tag,
     * which onClick reads to open its details. It returns 1 when the area is filled and 0 for a
     * null item, leaving the area unchanged.
     */
    private int setHeaderLayout(XiuGouItem xiuGouItem) {
        if (xiuGouItem != null) {
            rl_shop_jie.setVisibility(View.VISIBLE);
            rl_shop_jie.setTag(R.id.tag_first, xiuGouItem);

            String imageUrl = xiuGouItem.getPic();
            AppUtils.displayNetImage(iv_shops_item_icon, imageUrl,
                    progressbar_2, R.drawable.imageloader_default_logo);
            tv_goods_name.setText(xiuGouItem.getTitle());
            // The discount is a percentage: a price of 200 with a discount of 80 shows ￥200.00 as
            // the original and ￥160.00 as the price.
            if (xiuGouItem.getDiscounttype() == 3) {// 沙发
                xiugou_txt_geinin.setText("沙发价：");
                rl_original_money.setVisibility(View.VISIBLE);
                ll_buy_num.setVisibility(View.GONE);
                tv_original_price.setText(String.format("￥%.2f",
                        xiuGouItem.getPrice()));
                tv_money.setText(String.format("￥%.2f", xiuGouItem.getPrice()
                        * xiuGouItem.getDiscount() / 100));
            } else {
                xiugou_txt_geinin.setText("给您：");
                // A discount of zero or less shows only the plain price and hides the
                // original-price and buyer-count rows.
                if (xiuGouItem.getDiscount() > 0) {
                    rl_original_money.setVisibility(View.VISIBLE);
                    ll_buy_num.setVisibility(View.VISIBLE);
                    tv_original_price.setText(String.format("￥%.2f",
                            xiuGouItem.getPrice()));
                    tv_money.setText(String.format("￥%.2f", xiuGouItem.getPrice()
                            * xiuGouItem.getDiscount() / 100));
                } else {
                    rl_original_money.setVisibility(View.GONE);
                    ll_buy_num.setVisibility(View.GONE);
                    tv_money.setText(String.format("￥%.2f",
                            xiuGouItem.getPrice()));
                }
            }

            // Copied into a final local so the click listener below can open FriendShowActivity
            // for this item.
            final long productid = xiuGouItem.getProductid();
            tv_buy_nums.setText(String.format("%d位朋友",
                    xiuGouItem.getDiscountfanscnt()));
            tv_buy_nums.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { // 朋友秀购
                    Intent intent = new Intent();
                    intent.putExtra("pid", productid);
                    intent.setClass(ShopsActivity.this,
                            FriendShowActivity.class);
                    startActivity(intent);
                }
            });
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Fills the header from supplierinfo and keeps it for sharing. It records showupuserid for the
     * private-message button and sets the toggle and count from the server's values, then initTag
     * syncs the stored tag.
     */
    private void initHeaderData(XiuGouHomeList.Supplierinfo supplierinfo) {
        AppUtils.displayNetImage(iv_shop_icon, supplierinfo.getShopimg(),
                null, R.drawable.defalut_touxiang);
        AppUtils.displayNetImageshop(shop_topbackground,
                supplierinfo.getShoplogo(),
                back_progressbar_2);
        this.supplierinfo=supplierinfo;
        favoritecnt = supplierinfo.getFavouritecnt();
        tv_favorite_cnt.setText(String.valueOf(favoritecnt));
        if (supplierinfo.getIsfavourite() == 0) {
            tb_favorite.setChecked(false);
        } else {
            tb_favorite.setChecked(true);
        }
        tv_shops_name.setText(supplierinfo.getShopname());

        shop_discrible.setText(supplierinfo.getShopdesc());

        tv_shops_name.setText(supplierinfo.getShopname());
        showupuserid = String.valueOf(supplierinfo.getShowupuserid());
        // The message button is hidden but keeps its space when the shop's owner is the current
        // user, is removed for source category 4, and is shown otherwise.
        if (showupuserid.equals(KKeyeKeyConfig.getInstance().getString(
                "userid", ""))) {
            title_Text_right.setVisibility(View.INVISIBLE);
        } else {
            if (supplierinfo.getSourcecategories() == 4) {
                title_Text_right.setVisibility(View.GONE);
            } else {
                title_Text_right.setVisibility(View.VISIBLE);
            }
        }
        initTag();
    }

    /**
     * Requests ten non-discount products; iType 1 resets the cursor to start from the beginning,
     * and any other value continues from time.
     */
    private void LoadNoDisMoreData(int iType) {
        if (isFirstLoadData) {
            showDialog(mContext);
        }
        questtype = 1;
        if (http == null) {
            http = new Http(this);
        }
        int Cnt = 10;
        if (iType == 1) {
            time = 0L;
        }
        http.getNoDisProductList(iType, StringUtils.convertNumber(time), Cnt,
                si, 0);
    }

    /**
     * Handles the non-discount list and finishes every load chain: it closes the dialog, shows the
     * header, merges any held discount page, adds the new rows, then clears the merge state.
     */
    public void getNoDisProductListSuccess(XiuGouHomeList xiuGouHomeList) {
        cancelDialog();
        isFirstLoadData = false;
        lv_shops.onRefreshComplete();
        header.setVisibility(View.VISIBLE);
        if (xiuGouHomeList != null && xiuGouHomeList.items().size() > 0) {
            hideNetworkError();
            if (isRefresh) {
                adapter.clearData();
            }
            time = xiuGouHomeList.items()
                    .get(xiuGouHomeList.items().size() - 1).getTimestamp();
            // The held short discount page is merged first. isFriendNoBuy becomes false, so the
            // addHeaderData calls below leave the header alone; the first held item becomes the
            // featured product, and the rest go above this response's rows. Example: 4 held and 10
            // received give one featured item and 13 rows.
            if (temp_tag == 1 && upDown == 0) {
                isFriendNoBuy = false;
                isfirstResher = false;
                XiuGouItem xiuGouItem = temp.get(0);
                setHeaderLayout(xiuGouItem);
                temp.remove(0);
                adapter.addListData(temp, MSAdapter.ADD_DATA_TO_BOTTOM);
            }
            // When upDown is still 1 and nothing is held, as after an empty discount response, the
            // first non-discount item becomes the featured product and the rows are prepended.
            if (upDown == 1) {
                if (temp.size() > 0) {
                    addHeaderDataBottom(xiuGouHomeList);
                    adapter.addListData(xiuGouHomeList.items(), MSAdapter.ADD_DATA_TO_BOTTOM);
                } else {
                    addHeaderDataTop(xiuGouHomeList);
                    adapter.addListData(xiuGouHomeList.items(), MSAdapter.ADD_DATA_TO_TOP);
                }
            } else {
                addHeaderDataBottom(xiuGouHomeList);
                adapter.addListData(xiuGouHomeList.items(), MSAdapter.ADD_DATA_TO_BOTTOM);
            }
            adapter.notifyDataSetChanged();
        } else if (temp != null && temp.size() > 0) {
            if (isRefresh) {
                adapter.clearData();
            }
            if (temp_tag == 1) {
                isFriendNoBuy = false;
                isfirstResher = false;
                XiuGouItem xiuGouItem = temp.get(0);
                setHeaderLayout(xiuGouItem);
                temp.remove(0);
                rl_shop_jie.setVisibility(View.VISIBLE);
                adapter.addListData(temp, MSAdapter.ADD_DATA_TO_BOTTOM);
            }
            adapter.notifyDataSetChanged();
        } else {
            // Nothing from either list and no featured product chosen yet, so its area is hidden.
            if (isfirstResher) {
                rl_shop_jie.setVisibility(View.GONE);
            }
        }
        // Reset after every response so a later page cannot merge the same held items again.
        temp_tag = 0;
        isRefresh = false;
        if(temp!=null){
            temp.clear();
        }

        // The error page appears only for a top load that left the list empty and got no shop
        // header.
        if (adapter.getCount() <= 0 && upDown == 1 && !isHeaderSuccess) {
            showNetworkError();
        }
    }

    /**
     * Reads the shop from a showupshop link's query parameters or from intent extras, and starts
     * BigVInfoAsyncTask when both ids are positive. It then builds the QR url, finds the list and
     * inflates the header; the url must be complete before initHeader encodes it.
     */
    private void initUI() {
        String myUserID = SysPreferences.getString("userid", "");
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null && getString(R.string.showupshop).equals(uri.getScheme())) {
            String si2 = uri.getQueryParameter("si");
            // convertString's result is cast to int for si and kept whole for sui.
            si = (int) StringUtils.convertString(si2);
            String sui2 = uri.getQueryParameter("sui");
            sui = StringUtils.convertString(sui2);
            shop_name = uri.getQueryParameter("shopname");
            // String.valueOf of an int is never empty, so every link with this scheme sets
            // isFromWeb.
            if (!TextUtils.isEmpty(String.valueOf(si))) {// 从网页链接打开
                isFromWeb = true;
            }
        } else {
            sui = intent.getLongExtra("sui", -1);
            si = intent.getIntExtra("si", 0);
            shop_name = intent.getStringExtra("shop_name");
        }
        if (sui > 0 && si > 0) {
            BigVInfoItem bigItem = new BigVInfoItem();
            bigItem.setUserid(myUserID);
            bigItem.setVuserid(sui + "");
            bigItem.setShopid(si + "");
            BigVInfoAsyncTask task = new BigVInfoAsyncTask();
            task.execute(0, bigItem);
        }
        // Example: shop 12 and user 7 append "qrtype=shop&shopid=12&sui=7" to SHOPQRCODEURL.
        url = url.concat("qrtype=shop").concat("&shopid=")
                .concat(String.valueOf(si)).concat("&sui=").concat(myUserID);

        tv_network_down_reload = (IMTextView) findView(R.id.tv_network_down_reload);
        tv_network_down_reload.setOnClickListener(this);

        lv_shops = (PullToRefreshListView) findView(R.id.lv_shops);
        lv_shops.setOnItemClickListener(this);

        initHeader();
    }

    private void initHeader() {
        header = inflateView(R.layout.item_shops_header);

        back_progressbar_2 = (ProgressBar) header.findViewById(R.id.back_progressbar_2);
        rl_shop_menue = (RelativeLayout) header.findViewById(R.id.rl_shop_menue);
        // On API 19 and above, the menu row gets a 20 dp top margin.
        if (Build.VERSION.SDK_INT >= 19) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_shop_menue.getLayoutParams();
            layoutParams.topMargin = Utils.dip2px(mContext, 20);
        }
        rl_shop_jie = (RelativeLayout) header.findViewById(R.id.rl_shop_jie);
        rl_shop_jie.setOnClickListener(this);
        // Hidden until a list response arrives; both list success handlers make it visible.
        header.setVisibility(View.GONE);

        tv_shops_name = (IMTextView) header.findViewById(R.id.tv_shops_name);
        // Shows the name from the launch data until initHeaderData replaces it with the server's
        // name.
        if (TextUtils.isEmpty(shop_name)) {
            tv_shops_name.setText("");
        } else {
            tv_shops_name.setText(shop_name);
        }

        shop_ewm = (ImageView) header.findViewById(R.id.iv_shop_ewm);

        // The QR image is a square two thirds of the screen width, for example 720 px on a 1080 px
        // screen.
        Bitmap ewr = ZxingEncodingHandler.createQRImage(
                url,
                Utils.getScreenWidth(mContext) * 2 / 3,
                Utils.getScreenWidth(mContext) * 2 / 3, false);

        if (ewr != null) {
            ZxingEncodingHandler.createQRCodeBitmapWithPortrait(
                    ewr,
                    ZxingEncodingHandler.initIcon(this));
            shop_ewm.setImageBitmap(ewr);
        }

        shop_discrible = (TextView) header.findViewById(R.id.shop_discrible);
        shop_share = (ImageView) header.findViewById(R.id.shop_to_share);
        shop_share.setOnClickListener(this);

        iv_back = (ImageView) header.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        title_Text_right = header.findViewById(R.id.title_Text_right);
        title_Text_right.setOnClickListener(this);

        iv_shop_icon = (IMImageView) header.findViewById(R.id.iv_shop_icon);
        shop_topbackground = (ImageView) header.findViewById(R.id.shop_topbackground);
        v_favorite = header.findViewById(R.id.v_favorite);
        v_favorite.setOnClickListener(this);
        tv_favorite_cnt = (IMTextView) header.findViewById(R.id.tv_favorite_cnt);
        tb_favorite = (ToggleButton) header.findViewById(R.id.tb_favorite);
        tv_original_price = (IMTextView) header.findViewById(R.id.tv_original_price);
        iv_shops_item_icon = (ImageView) header.findViewById(R.id.iv_shops_item_icon);
        tv_goods_name = (IMTextView) header.findViewById(R.id.tv_goods_name);
        tv_buy_nums = (IMTextView) header.findViewById(R.id.tv_buy_nums);
        tv_money = (IMTextView) header.findViewById(R.id.tv_money);
        progressbar_2 = (ProgressBar) header.findViewById(R.id.progressbar_2);
        rl_original_money = (RelativeLayout) header.findViewById(R.id.rl_original_money);
        ll_buy_num = (LinearLayout) header.findViewById(R.id.ll_buy_num);
        xiugou_txt_geinin = (IMTextView) header.findViewById(R.id.xiugou_txt_geinin);
    }

    @Override
    public void onClick(View v) {
        // When ClickFilter.filter() returns true, the click is dropped before any handler runs,
        // including the base class's.
        if (ClickFilter.filter()) {
            return;
        }
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back: // 返回
                finishSelf();
                break;
            case R.id.shop_to_share: // 分享
                shopToShare(v);
                break;
            case R.id.title_Text_right: // 右上角
                OpenPriMsgActivity();
                break;
            case R.id.v_favorite: // 收藏
                // The toggle is not flipped here; the add and delete success handlers set it from
                // the server's answer.
                if (tb_favorite.isChecked()) {
                    deleteFavoriteSupplier();
                } else {
                    addFavoriteSupplier();
                }
                // Grows the toggle to 140% about its centre over 500 ms while the request runs.
                Animation scaleAnimations = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimations.setDuration(500);
                tb_favorite.startAnimation(scaleAnimations);
                break;
            case R.id.rl_shop_jie: // 头部商品
                goProductDetail((XiuGouItem) v.getTag(R.id.tag_first));
                break;
            case R.id.tv_network_down_reload: // 重新加载网络
                hideNetworkError();
                // Reload restarts as a first top load, so the dialog shows and results are
                // prepended.
                isFirstLoadData = true;
                upDown = 1;
                LoadMoreData(1);
                break;
        }
    }

    private void finishSelf() {
        Intent intent = new Intent();
        // Returns the favourite state as 1 or 0 in the "favorite" extra.
        intent.putExtra("favorite", tb_favorite.isChecked() ? 1 : 0);
        setResult(RESULT_OK, intent);
        finish();
    }


    private ImageView shop_ewm;

    /**
     * 分享
     *
     * @param v 被点击的分享按钮
     */
    private void shopToShare(final View v) {

        // Loads the shop logo at full size, cached on disk but not in memory. When loading
        // completes, a screenshot of the header is saved to a file and a share menu opens at the
        // share button with the logo, shop id and name; a failed load only shows a toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(
                                R.drawable.imageloader_default_logo)// 设置图片下载期间显示的图片
                        .cacheInMemory(false)
                        .cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.NONE)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .build();
                ImageLoader.getInstance().loadImage(supplierinfo != null ? supplierinfo.getShoplogo() : null, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        MimiSunToast.makeText(mContext, "分享失败,网络较慢.稍后再试.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        int[] shop_share = new int[2];
                        // Screen position of the share button; x and y place the menu.
                        v.getLocationOnScreen(shop_share);
                        Bitmap ssBitmap = ImageUtil.loadBitmapFromView(header);
                        String tempFileName = ImageUtil.getfilename();
                        // The screenshot is written before recycle frees its pixels; only its file
                        // path is passed on, through setScreenshotImgUrl.
                        ImageUtil.saveBitmapToFile(ssBitmap, tempFileName, 100);
                        if (ssBitmap != null) {
                            ssBitmap.recycle();
                        }
                        ShareMenu shareMenu = new ShareMenu(mContext,
                                mContext, 1, shop_share[0], 0);
                        ShareContent shareContent;

                        // With no bitmap from the loader, the default logo is decoded and saved to
                        // its own file, and that path is shared instead of the loaded image's uri.
                        if (bitmap == null) {
                            Bitmap bitmap1 = BitmapFactory.decodeResource(ShopsActivity.this.getResources(), R.drawable.imageloader_default_logo);
                            String tempFileName1 = ImageUtil.getfilename();
                            ImageUtil.saveBitmapToFile(bitmap1, tempFileName1, 100);
                            shareContent = new ShareContent(shareAppKeyUtils.SHARE_SHOP,
                                    String.valueOf(si), bitmap1, shop_name,
                                    tempFileName1, 2);
                        } else {
                            shareContent = new ShareContent(shareAppKeyUtils.SHARE_SHOP,
                                    String.valueOf(si), bitmap, shop_name,
                                    s, 2);
                        }
                        shareContent.setDimensionalcode(ShareContent.IMAGE_BITMAP);
                        shareContent.setViewHeight(v.getHeight());
                        shareContent.setScreenshotImgUrl(tempFileName);
                        shareMenu.setContent(shareContent);
                        shareMenu.showAtLocation(v, shop_share[0],
                                shop_share[1]);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });

            }
        });


    }

    /**
     * 右上角私信
     */
    private void OpenPriMsgActivity() {
        // Opens PriMsgItemActivity addressed to showupuserid, which initHeaderData sets from the
        // shop's supplierinfo; until then the field is null.
        OpenPriMsg tmp = new OpenPriMsg();
        // 必传参数
        tmp.setShowid("0");
        tmp.setFid(showupuserid);
        tmp.setHomeImgUrl("");
        tmp.setSunType(1);
        tmp.setIspublic(1);
        tmp.setIsgongkai(0);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("TEMP", tmp);
        intent.putExtras(bundle);
        intent.setClass(this, PriMsgItemActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    private String showupuserid;

    /**
     * 取消收藏
     */
    private void deleteFavoriteSupplier() {
        if (http == null) {
            http = new Http(this);
        }
        // Sends this shop's id as a one-element list; the dialog stays until a success or error
        // handler cancels it.
        List<Long> sis = new ArrayList<Long>();
        sis.add(Long.parseLong(String.valueOf(si)));
        http.getDeleteFavoriteSupplier(sis);
        showDialog(this, "处理中");
    }

    /**
     * 添加收藏
     */
    private void addFavoriteSupplier() {
        if (http == null) {
            http = new Http(this);
        }
        http.getAddFavoriteSupplier(si);
        showDialog(this, "收藏中");
    }

    public void getAddFavoriteSupplierSuccess(HttpJsonResponse object) {
        // Reads the boolean "success" field. On true, the toggle is checked and the count rises by
        // one; on false, the toggle is forced back to unchecked. Either way, the count label and
        // stored tag are refreshed.
        boolean result = object.json.get("success").getAsBoolean();
        cancelDialog();
        if (result) {
            tb_favorite.setChecked(true);
            favoritecnt = favoritecnt + 1;
        } else {
            tb_favorite.setChecked(false);
        }
        tv_favorite_cnt.setText(String.valueOf(favoritecnt));
        initTag();
    }

    public void getDeleteFavoriteSupplierSuccess(HttpJsonResponse object) {
        // Mirror of getAddFavoriteSupplierSuccess: success unchecks the toggle and lowers the
        // count by one, and failure keeps it checked.
        boolean result = object.json.get("success").getAsBoolean();
        cancelDialog();
        if (result) {
            tb_favorite.setChecked(false);
            favoritecnt = favoritecnt - 1;
        } else {
            tb_favorite.setChecked(true);
        }
        tv_favorite_cnt.setText(String.valueOf(favoritecnt));
        initTag();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Rows carry their item under R.id.tag_first; a view without that tag yields null, which
        // goProductDetail ignores.
        XiuGouItem xiuGouItem = (XiuGouItem) view
                .getTag(R.id.tag_first);
        goProductDetail(xiuGouItem);
    }

    private void goProductDetail(XiuGouItem xiuGouItem) {
        // Opens ProductDetailActivity with the product id as "gi" and the group-buy id as "gbid";
        // a null item does nothing.
        if (xiuGouItem != null) {
            Intent intent = new Intent();
            intent.putExtra("gi", xiuGouItem.getProductid());
            intent.putExtra("gbid", xiuGouItem.getGroupbuyid());
            intent.setClass(this, ProductDetailActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onHttpError(String methodName, AjaxStatus status) {
        // Error without a parsed body: the error page appears only when a top load leaves the list
        // empty.
        cancelDialog();
        isFirstLoadData = false;
        lv_shops.onRefreshComplete();
        if (adapter.getCount() <= 0 && upDown == 1) {
            showNetworkError();
        }
    }

    @Override
    public void onHttpError(String methodName, AjaxStatus status,
                            HttpJsonResponse json) {
        // Error with a server response: the list stays as it is and the server's message is shown.
        cancelDialog();
        isFirstLoadData = false;
        lv_shops.onRefreshComplete();
        showMessage(json.getMessage());
    }

    /**
     * 1 while temp holds a short discount page waiting for the non-discount response.
     */
    private int temp_tag = 0;
    /**
     * Discount items held between getDiscountProductListSuccess and getNoDisProductListSuccess;
     * the first becomes the featured product.
     */
    private List<XiuGouItem> temp = new ArrayList<XiuGouItem>();

    @Override
    protected void onDestroy() {
        temp_tag = 0;
        temp.clear();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Opened from a link: Back starts XiuGouActivity and then finishes this page; otherwise
        // finishSelf returns the favourite result.
        if (isFromWeb) {
            Intent intent = new Intent(this, XiuGouActivity.class);
            startActivity(intent);
            finish();
        } else {
            finishSelf();
        }
    }
}
