/*
 * Lets the user enter a new shipping address, or edit one passed in as the "ADDRESS" extra,
 * including a chained province, city and county picker. onCreate binds the views, then initData
 * sets the edit mode, countryid and the picker mode sxs, fills the form and requests the country
 * list. Region lists come back through GetRegionsSuccess, and sxs decides which level each list
 * fills. Several levels share one popup, and clickWho records which level the next pick belongs
 * to. On submit, checkSave checks the form and copies it into itemSave, which is sent as an add or
 * a modify; the success handlers then return the address to the caller through setResult.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.nornefen.R;
import com.nornefen.adapter.AreaPopupAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.XGAddressItem;
import com.nornefen.struct.XGRegpathitem;
import com.nornefen.struct.XGRegpathitemList;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMEditText;
import com.nornefen.view.IMTextView;

import java.util.ArrayList;
import java.util.List;

public class AddressManagementActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private Http http = null;
    /**
     * Zero selects the three-level layout (resetCountry and onItemClick treat id 0 as China), and
     * any other id selects the province-only layout. Every region request carries this value.
     */
    private long countryid = 0;// 国家ID
    /**
     * Also tells addSSXData which list the next region response fills, so it must be set before
     * each getRegionpathList call.
     */
    private int sxs = 0;// 0:选省 1:选了省，正在选市的过程。2:选了省市，选县  10:非中国地区，只选省
    /**
     * Read on submit to choose between http.AddAdress and http.ModifyAdress.
     */
    private int changAddress = 0;// 0:添加新地址 1:修改地址
    private IMTextView tv_country;// 国家
    private IMTextView tv_sheng_i; // 直辖市名称
    private IMTextView tv_sheng;
    private IMTextView tv_shi;
    private IMTextView tv_xian;// 县
    private IMEditText et_name;
    private IMEditText et_phone;
    private IMEditText et_zipcode;// 邮政编码
    private IMEditText et_detail;// 详细地址
    private List<XGRegpathitem> countryList = new ArrayList<XGRegpathitem>();
    private List<XGRegpathitem> shengList = new ArrayList<XGRegpathitem>();
    private List<XGRegpathitem> shiList = new ArrayList<XGRegpathitem>();
    private List<XGRegpathitem> xianList = new ArrayList<XGRegpathitem>();
    /**
     * Holds the address being edited: checkSave writes the form and region path into it, and the
     * same object is sent to the server and put into the result intent.
     */
    private XGAddressItem itemSave;// 用于保存当前地址
    /**
     * Current pick at each level; checkSave builds the region path from whichever of these three
     * are non-null.
     */
    private XGRegpathitem item_sheng = null;
    private XGRegpathitem item_shi = null;
    private XGRegpathitem item_xian = null;
    private View v_country;// 国家  layout
    private View v_sheng;// 省  layout
    private View v_shengshixian;// 省市县  layout
    private AreaPopupAdapter adapter = null;
    private PopupWindow popupWindow;
    /**
     * Each once flag stays 0 until the saved address's entry at that level has been matched once.
     * After that, every reload of the level defaults to its first item with blank text. onceSheng
     * is shared by modes 0 and 10.
     */
    private int onceSheng = 0;
    private int onceShi = 0;
    private int onceXian = 0;
    /**
     * Which list the popup is showing: 0 country, 1 province (either layout), 2 city, 3 county.
     * onClick sets it and onItemClick reads it.
     */
    private int clickWho = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** 设置view */
        setContentView(R.layout.address_management);

        initUI();

        /** 初始化数据 */
        initData();
    }

    /**
     * Asks for the children of parentregion within the current countryid; an empty XGRegpathitem
     * requests the top level.
     */
    private void getRegionpathList(XGRegpathitem parentregion) {
        http.GetRegions(parentregion, countryid);
    }

    private void initData() {
        http = new Http(this);
        Intent intent = getIntent();
        // Defaults to PAGE_FROM_SELECTADDRESS (0) when the caller passes no "PAGEFROM" extra.
        pagefrom = intent.getIntExtra("PAGEFROM", PAGE_FROM_SELECTADDRESS);
        itemSave = (XGAddressItem) intent.getSerializableExtra("ADDRESS");
        if (itemSave == null) {
            itemSave = new XGAddressItem();
            changAddress = 0;
            // 加拿大版本添加新地址时默认国家ID为1
            if (PackageConfig.isCanada()) {
                countryid = 1;
            }
        } else {
            changAddress = 1;
            countryid = itemSave.getCountryid();
        }
        // For example, an address saved with countryid 5 starts in mode 10, so only one province
        // list is loaded.
        sxs = countryid == 0 ? 0 : 10;
        // Must come after countryid is set, because resetCountry picks the layout, and possibly
        // sends the first region request, from it.
        initLayout();
        // Fetched in both modes so that the country name can be shown, even when the country row
        // is hidden.
        http.getCountries();
    }

    /**
     * 获取到国家
     *
     * @param list
     */
    public void getCountriesSuccess(List<XGRegpathitem> list) {
        // This list also backs the country popup opened from tv_country.
        countryList = list;
        if (countryList != null && countryList.size() > 0) {
            for (XGRegpathitem xgRegpathitem : countryList) {
                if (xgRegpathitem.getId() == countryid) {
                    // 国家的layout显示则表示在显示国家的数据
                    if (v_country.getVisibility() == View.VISIBLE) {
                        tv_country.setText(xgRegpathitem.getName());
                        getRegionpathList(new XGRegpathitem());
                    } else {
                        tv_country.setText(xgRegpathitem.getName());
                    }
                    break;
                }
            }
        }
    }

    private void initLayout() {
        resetCountry(countryid == 0);
        if (itemSave != null) {
            et_name.setText(itemSave.getName());
            et_phone.setText(itemSave.getMobile());
            et_zipcode.setText(itemSave.getZipcode());
            et_detail.setText(itemSave.getAdress());
        }
    }

    public void GetRegionsSuccess(XGRegpathitemList list) {
        hideMessage();
        if (list != null) {
            addSSXData(list);
        }
    }

    /**
     * Fills one level and walks down. For provinces and cities it picks an item and at once
     * requests the next level, so one top-level request cascades through province, city and
     * county. Mode 10 stops at the province.
     */
    private void addSSXData(XGRegpathitemList list) {

        // One top-level request leads, through repeated responses, to the whole chain being
        // loaded. For example, editing an address whose path is [A, B, C]: the province list
        // arrives, A is matched and shown, and its cities are requested; then B is matched and its
        // counties requested; then C is shown.
        switch (sxs) {
        /** 加省 */
            case 0:
                shengList.clear();
                shengList.addAll(0, list.items());
                // With no saved entry at this level, or once preselection has been used, the first
                // item becomes the working choice but the text stays blank. checkSave then rejects
                // the form until the user picks. The cascade still goes on, so the lower lists are
                // loaded.
                if (itemSave == null || itemSave.getRegionpath() == null || itemSave.getRegionpath().size() <= 0 || itemSave.getRegionpath().get(0) == null || onceSheng != 0) {
                    item_sheng = shengList.get(0);
                    tv_sheng.setText("");
                    sxs = 1;
                    getRegionpathList(item_sheng);
                } else {
                    // If the saved id is not in the list, the loop selects nothing, sxs stays 0
                    // and no city request is sent, so the chain stops here.
                    onceSheng = 1;
                    for (int i = 0; i < shengList.size(); i++) {
                        if (itemSave.getRegionpath().get(0).getId() == shengList.get(i).getId()) {
                            item_sheng = shengList.get(i);
                            tv_sheng.setText(item_sheng.getName());
                            sxs = 1;
                            getRegionpathList(item_sheng);
                            break;
                        }
                    }
                }
                break;
            /** 加市 */
            case 1:
                shiList.clear();
                shiList.addAll(0, list.items());
                // With no cities the chain ends: sxs stays 1, no county request goes out, and
                // checkSave skips the city check because shiList is empty.
                if (shiList.size() == 0) {
                    tv_shi.setText("");
                    break;
                }
                if (itemSave == null || itemSave.getRegionpath() == null || itemSave.getRegionpath().size() <= 1 || itemSave.getRegionpath().get(1) == null || onceShi != 0) {
                    item_shi = shiList.get(0);
                    tv_shi.setText("");
                    sxs = 2;
                    getRegionpathList(item_shi);
                } else {
                    onceShi = 1;
                    for (int i = 0; i < shiList.size(); i++) {
                        if (itemSave.getRegionpath().get(1).getId() == shiList.get(i).getId()) {
                            item_shi = shiList.get(i);
                            tv_shi.setText(item_shi.getName());
                            sxs = 2;
                            getRegionpathList(item_shi);
                            break;
                        }
                    }
                }
                break;
            /** 加县 */
            case 2:
                xianList.clear();
                // INVISIBLE keeps the county slot's space in the layout. xianList is left empty,
                // so checkSave does not require a county.
                if (list.items().size() == 0) {// 该市没县的数据 就隐藏县选择
                    tv_xian.setText("");
                    tv_xian.setVisibility(View.INVISIBLE);
                } else {
                    tv_xian.setVisibility(View.VISIBLE);
                    xianList.addAll(0, list.items());
                    // Same rule as the province and city levels, except that this is the last
                    // level, so no further request follows.
                    if (itemSave == null || itemSave.getRegionpath() == null || itemSave.getRegionpath().size() <= 2 || itemSave.getRegionpath().get(2) == null || onceXian != 0) {
                        item_xian = xianList.get(0);
                        tv_xian.setText("");
                    } else {
                        onceXian = 1;
                        for (int i = 0; i < xianList.size(); i++) {
                            if (itemSave.getRegionpath().get(2).getId() == xianList.get(i).getId()) {
                                item_xian = xianList.get(i);
                                tv_xian.setText(item_xian.getName());
                                break;
                            }
                        }
                    }
                }
                break;
            /** 加直属城市的省 */
            case 10:
                shengList.clear();
                shengList.addAll(0, list.items());
                // With an empty list the province text is cleared and checkSave skips the province
                // check; item_sheng keeps its old value.
                if (shengList.size() == 0) {
                    tv_sheng_i.setText("");
                    break;
                }
                // Mode 10 only has provinces, so nothing more is requested.
                if (itemSave == null || itemSave.getRegionpath() == null || itemSave.getRegionpath().size() <= 0 || itemSave.getRegionpath().get(0) == null || onceSheng != 0) {
                    item_sheng = shengList.get(0);
                    tv_sheng_i.setText("");
                } else {
                    onceSheng = 1;
                    for (int i = 0; i < shengList.size(); i++) {
                        if (itemSave.getRegionpath().get(0).getId() == shengList.get(i).getId()) {
                            item_sheng = shengList.get(i);
                            tv_sheng_i.setText(item_sheng.getName());
                            break;
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * initPopupWindow must run here, because onClick uses its adapter and popup.
     */
    private void initUI() {
        v_country = findView(R.id.v_country);
        tv_country = (IMTextView) findView(R.id.tv_country);
        tv_country.setOnClickListener(this);
        v_sheng = findView(R.id.v_sheng);
        v_shengshixian = findView(R.id.v_shengshixian);
        et_name = (IMEditText) findView(R.id.et_name);
        et_phone = (IMEditText) findView(R.id.et_phone);
        et_zipcode = (IMEditText) findView(R.id.et_zipcode);
        et_detail = (IMEditText) findView(R.id.et_detail);
        findView(R.id.v_submit).setOnClickListener(this);
        findView(R.id.collect_back).setOnClickListener(this);
        /**直属市name*/
        tv_sheng_i = (IMTextView) findView(R.id.tv_sheng_i);
        tv_sheng_i.setOnClickListener(this);
        /**省*/
        tv_sheng = (IMTextView) findView(R.id.tv_sheng);
        tv_sheng.setOnClickListener(this);
        /**市*/
        tv_shi = (IMTextView) findView(R.id.tv_shi);
        tv_shi.setOnClickListener(this);
        /**县*/
        tv_xian = (IMTextView) findView(R.id.tv_xian);
        tv_xian.setOnClickListener(this);

        initPopupWindow();

        Utils.setHintSize(et_name, 12);
        Utils.setHintSize(et_phone, 12);
        Utils.setHintSize(et_zipcode, 12);
        Utils.setHintSize(tv_country, 12);
        Utils.setHintSize(tv_sheng_i, 12);
        Utils.setHintSize(tv_sheng, 12);
        Utils.setHintSize(tv_shi, 12);
        Utils.setHintSize(tv_xian, 12);

        // Each clear icon is tied to its own field: MyTextWatcher shows it only while the field
        // has text, and onClick empties the field and hides the icon.
        View iv_cancel = findView(R.id.iv_cancel_name);
        iv_cancel.setOnClickListener(this);
        et_name.addTextChangedListener(new MyTextWatcher(iv_cancel));

        iv_cancel = findView(R.id.iv_cancel_phone);
        iv_cancel.setOnClickListener(this);
        et_phone.addTextChangedListener(new MyTextWatcher(iv_cancel));

        iv_cancel = findView(R.id.iv_cancel_zipcode);
        iv_cancel.setOnClickListener(this);
        et_zipcode.addTextChangedListener(new MyTextWatcher(iv_cancel));

        iv_cancel = findView(R.id.iv_cancel_detail);
        iv_cancel.setOnClickListener(this);
        et_detail.addTextChangedListener(new MyTextWatcher(iv_cancel));
    }

    /**
     * @param isChina true:选择中国
     */
    private void resetCountry(boolean isChina) {
        // When the China-version check is false, the country row stays visible and
        // getCountriesSuccess sends the top-level request once the countries arrive. Only the
        // China-version case sends it here.
        if (isChina) {
            // 中国地区，并且是中国版本的APP，就不显示国家，并选择中国地区
            if (PackageConfig.isChinaVer()) {
                v_country.setVisibility(View.GONE);
                getRegionpathList(new XGRegpathitem());
            } else {
                v_country.setVisibility(View.VISIBLE);
            }
            v_sheng.setVisibility(View.GONE);
            v_shengshixian.setVisibility(View.VISIBLE);
        } else {
            v_country.setVisibility(View.VISIBLE);
            v_sheng.setVisibility(View.VISIBLE);
            v_shengshixian.setVisibility(View.GONE);
        }
    }

    /**
     * @param isChina true:选择中国
     */
    private void resetShengShiXian(boolean isChina) {
        // Switches the same layouts as resetCountry but sends no request; onItemClick sends its
        // own after a country pick.
        if (isChina) {
            v_sheng.setVisibility(View.GONE);
            v_shengshixian.setVisibility(View.VISIBLE);
        } else {
            v_sheng.setVisibility(View.VISIBLE);
            v_shengshixian.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // When ClickFilter.filter() returns true, the click is ignored entirely, including the
        // base class handling.
        if (!ClickFilter.filter()) {
            super.onClick(v);
            switch (v.getId()) {
            /** 返回 */
                case R.id.collect_back:
                    finish();
                    break;
                case R.id.iv_cancel_name:
                    et_name.setText("");
                    v.setVisibility(View.GONE);
                    break;
                case R.id.iv_cancel_phone:
                    et_phone.setText("");
                    v.setVisibility(View.GONE);
                    break;
                case R.id.iv_cancel_zipcode:
                    et_zipcode.setText("");
                    v.setVisibility(View.GONE);
                    break;
                case R.id.iv_cancel_detail:
                    et_detail.setText("");
                    v.setVisibility(View.GONE);
                    break;
                // Every picker case hides the keyboard, points the one shared adapter at that
                // level's list and records the level in clickWho before showing the popup.
                case R.id.tv_country:
                    hideSoftKeyboard();
                    clickWho = 0;
                    adapter.setDataList(countryList);
                    adapter.notifyDataSetChanged();
                    popupWindow.showAtLocation(tv_country, Gravity.CENTER, 0, 0);
                    break;
                case R.id.tv_sheng:
                    hideSoftKeyboard();
                    clickWho = 1;
                    adapter.setDataList(shengList);
                    adapter.notifyDataSetChanged();
                    popupWindow.showAtLocation(tv_sheng, Gravity.CENTER, 0, 0);
                    break;
                case R.id.tv_shi:
                    hideSoftKeyboard();
                    clickWho = 2;
                    adapter.setDataList(shiList);
                    adapter.notifyDataSetChanged();
                    // With Gravity.CENTER and zero offsets the anchor view only supplies the
                    // window token, so using tv_sheng here still centers the popup in the window.
                    popupWindow.showAtLocation(tv_sheng, Gravity.CENTER, 0, 0);
                    break;
                case R.id.tv_xian:
                    hideSoftKeyboard();
                    clickWho = 3;
                    adapter.setDataList(xianList);
                    adapter.notifyDataSetChanged();
                    popupWindow.showAtLocation(tv_sheng, Gravity.CENTER, 0, 0);
                    break;
                case R.id.tv_sheng_i:
                    hideSoftKeyboard();
                    clickWho = 1;
                    adapter.setDataList(shengList);
                    adapter.notifyDataSetChanged();
                    popupWindow.showAtLocation(tv_sheng, Gravity.CENTER, 0, 0);
                    break;
                case R.id.v_submit:
                    // checkSave both validates and fills itemSave, so the request below always
                    // sends freshly copied form data.
                    boolean able = checkSave();
                    if (able) {
                        showDialog(mContext, "保存中...");
                        if (changAddress == 0)
                            http.AddAdress(itemSave);
                        else
                            http.ModifyAdress(itemSave);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup closes before the pick is applied; position indexes the list that clickWho
        // names.
        popupWindow.dismiss();
        switch (clickWho) {
            case 0:
                XGRegpathitem item_country = countryList.get(position);
                // Id 0 is handled as China and gets the three-level layout; any other id gets the
                // province-only layout.
                boolean isChina = item_country.getId() == 0 ? true : false;
                countryid = item_country.getId();
                resetShengShiXian(isChina);
                tv_shi.setText("");
                tv_xian.setText("");

                // All lower lists and picks are cleared so that nothing from the previous country
                // can reach checkSave's region path.
                shengList.clear();
                shiList.clear();
                xianList.clear();
                item_sheng = null;
                item_shi = null;
                item_xian = null;

                tv_country.setText(item_country.getName());
                sxs = isChina ? 0 : 10;
                getRegionpathList(new XGRegpathitem());
                break;
            case 1:
                item_sheng = shengList.get(position);
                // The province-only row is visible in mode 10, where provinces have no children,
                // so the pick is just shown. In the three-level layout, the city and county are
                // reset and the cities of the new province are requested.
                if (v_sheng.getVisibility() == View.VISIBLE) {
                    tv_sheng_i.setText(item_sheng.getName());
                } else {
                    tv_shi.setText("");
                    tv_xian.setText("");
                    shiList.clear();
                    xianList.clear();
                    item_shi = null;
                    item_xian = null;

                    tv_sheng.setText(item_sheng.getName());
                    sxs = 1;
                    getRegionpathList(item_sheng);
                }
                break;
            case 2:
                // A new city invalidates the county, so the county is cleared before that city's
                // counties are requested with sxs 2.
                tv_xian.setText("");
                xianList.clear();
                item_xian = null;

                item_shi = shiList.get(position);
                tv_shi.setText(item_shi.getName());
                sxs = 2;
                getRegionpathList(item_shi);
                break;
            case 3:
                item_xian = xianList.get(position);
                tv_xian.setText(item_xian.getName());
                break;

            default:
                break;
        }
    }

    /**
     * One window and one adapter serve all four levels; onClick swaps the adapter's data before
     * each show.
     */
    private void initPopupWindow() {
        View view = inflateView(R.layout.area_dialog);

        popupWindow = new PopupWindow(this);
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable is set so that touches outside the window can dismiss it on
        // platform versions that need one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        final int screenWidth = Utils.getScreenWidth(this);
        // Three quarters of the screen width; for example, 1080 px gives 810.
        popupWindow.setWidth(screenWidth * 3 / 4);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        ListView listView = (ListView) view.findViewById(R.id.area_listview);
        adapter = new AreaPopupAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * 返回添加新地址是否成功
     *
     * @param id
     */
    public void AddAdressSuccess(Long id) {
        hideMessage();

        // A null id leaves the user on the screen with only the progress message hidden.
        if (id != null) {
            MimiSunToast.makeText(this, "新地址添加成功", Toast.LENGTH_SHORT).show();
            itemSave.setAdressid(id);
            itemSave.setCountryid(countryid);
            /** 从结算页面过来的先设为默认地址 */
            if (pagefrom == PAGE_FROM_CONFIRMORDER) {
                setDefaultAdress(itemSave);
            } else {
                Intent intent = new Intent();
                intent.putExtra("address", itemSave);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    private void setDefaultAdress(XGAddressItem address) {
        http.SetDefaultAdress(address);
    }

    /**
     * Returns the address as separate extras instead of the object; nothing is returned unless the
     * response's "success" field is true.
     */
    public void SetDefaultAdressSuccess(HttpJsonResponse re) {
        hideMessage();
        if (re != null) {
            boolean success = re.getNameBoolean(re.json, "success");
            if (success) {
                Intent intent = new Intent();
                intent.putExtra("username", itemSave.getName());
                intent.putExtra("mobile", itemSave.getMobile());
                intent.putExtra("addressid", itemSave.getAdressid());
                intent.putExtra("countryid", itemSave.getCountryid());
                ArrayList<XGRegpathitem> list = itemSave.getRegionpath();
                // Region names are joined with two spaces before the detail text, and regionid is
                // the deepest level's id. For example, path [P, C] with detail "X" gives "P  C  X"
                // and C's id. A path longer than three adds neither extra.
                switch (list.size()) {
                    case 0:
                        intent.putExtra("address", itemSave.getAdress());
                        break;
                    case 1:
                        intent.putExtra("address", list.get(0).getName() + "  " + itemSave.getAdress());
                        intent.putExtra("regionid", list.get(0).getId());
                        break;
                    case 2:
                        intent.putExtra("address", list.get(0).getName() + "  " + list.get(1).getName() + "  " + itemSave.getAdress());
                        intent.putExtra("regionid", list.get(1).getId());
                        break;
                    case 3:
                        intent.putExtra("address", list.get(0).getName() + "  " + list.get(1).getName() + "  " + list.get(2).getName() + "  " + itemSave.getAdress());
                        intent.putExtra("regionid", list.get(2).getId());
                        break;

                    default:
                        break;
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    public void ModifyAdressSuccess(HttpJsonResponse success) {
        hideMessage();
        if (success != null) {
            boolean is = success.getNameBoolean(success.json, "success");
            // On success the updated itemSave goes back under "address", the same key the
            // add-address path uses.
            if (is) {
                MimiSunToast.makeText(this, "地址更新成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("address", itemSave);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows a toast and returns
     * false. Only the name and phone are trimmed; the name needs at least 2 characters and the
     * phone at least 7.
     */
    public boolean checkSave() {
        boolean flag = false;

        /** 收货人姓名 */
        String name = et_name.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            MimiSunToast.makeText(this, "收货人名字不能为空", Toast.LENGTH_SHORT).show();
        } else if (name.length() < 2) {
            MimiSunToast.makeText(this, "名字字数过少", Toast.LENGTH_SHORT).show();
        } else {
            /** 电话号码 */
            String phone = et_phone.getText().toString().trim();
            if (StringUtils.isEmpty(phone)) {
                MimiSunToast.makeText(this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
            } else if (phone.length() < 7) {
                MimiSunToast.makeText(this, "电话号码格式不对", Toast.LENGTH_SHORT).show();
            } else {
                String zipcode = et_zipcode.getText().toString();
                // The zip code is optional, but when present it must be exactly 6 characters; it
                // is not trimmed, so spaces count.
                if (!StringUtils.isEmpty(zipcode) && zipcode.length() != 6) {
                    MimiSunToast.makeText(this, "请填写6位邮政编码", Toast.LENGTH_SHORT).show();
                } else {
                    /** 判断省市区的选择 */
                    if (v_sheng.getVisibility() == View.VISIBLE) {
                        String shengName = tv_sheng_i.getText().toString().trim();
                        if (shengList.size() != 0 && StringUtils.isEmpty(shengName)) {
                            MimiSunToast.makeText(this, "请选择  省", Toast.LENGTH_SHORT).show();
                            return flag;
                        }
                    } else {
                        /** 省 */
                        String shengName = tv_sheng.getText().toString().trim();
                        if (shengList.size() != 0 && StringUtils.isEmpty(shengName)) {
                            MimiSunToast.makeText(this, "请选择  省  市  县", Toast.LENGTH_SHORT).show();
                            return flag;
                        }
                        /** 市 */
                        String shiName = tv_shi.getText().toString().trim();
                        if (shiList.size() != 0 && StringUtils.isEmpty(shiName)) {
                            MimiSunToast.makeText(this, "请选择  市  县", Toast.LENGTH_SHORT).show();
                            return flag;
                        }
                        /** 县 */
                        String xianName = tv_xian.getText().toString().trim();
                        if (xianList.size() != 0 && StringUtils.isEmpty(xianName)) {
                            MimiSunToast.makeText(this, "请选择  县", Toast.LENGTH_SHORT).show();
                            return flag;
                        }
                    }
                    /** 国家 */
                    itemSave.setCountryid(countryid);
                    itemSave.setName(name);
                    itemSave.setMobile(phone);
                    itemSave.setZipcode(zipcode);
                    String detail = et_detail.getText().toString().trim();
                    if (StringUtils.isEmpty(detail)) {
                        MimiSunToast.makeText(this, "请填写详细地址", Toast.LENGTH_SHORT).show();
                    } else {
                        itemSave.setAdress(detail);
                        // item_sheng is only null when no province list has loaded, so this
                        // rejects saving before the regions arrive.
                        if (item_sheng == null) {
                            MimiSunToast.makeText(this, "无数据，请检查网络", Toast.LENGTH_SHORT).show();
                        } else {
                            // The form is only accepted when a non-empty "userid" is stored in
                            // KKeyeKeyConfig.
                            String userid = KKeyeKeyConfig.getInstance().getString("userid", "");
                            if (StringUtils.isEmpty(userid)) {
                                MimiSunToast.makeText(this, "登录状态错误，请重新登录！", Toast.LENGTH_SHORT).show();
                            } else {
                                // Copies only id and name of each non-null pick, in province,
                                // city, county order, and each step overwrites regionid. For
                                // example, province 11 and city 1101 with no county give a path of
                                // two entries and regionid 1101.
                                ArrayList<XGRegpathitem> regionpath = new ArrayList<XGRegpathitem>();
                                if (item_sheng != null) {
                                    XGRegpathitem rp = new XGRegpathitem();
                                    rp.setId(item_sheng.getId());
                                    rp.setName(item_sheng.getName());
                                    regionpath.add(rp);
                                    itemSave.setRegionid(item_sheng.getId());
                                }
                                if (item_shi != null) {
                                    XGRegpathitem rp = new XGRegpathitem();
                                    rp.setId(item_shi.getId());
                                    rp.setName(item_shi.getName());
                                    regionpath.add(rp);
                                    itemSave.setRegionid(item_shi.getId());
                                }
                                if (item_xian != null) {
                                    XGRegpathitem rp = new XGRegpathitem();
                                    rp.setId(item_xian.getId());
                                    rp.setName(item_xian.getName());
                                    regionpath.add(rp);
                                    itemSave.setRegionid(item_xian.getId());
                                }
                                itemSave.setRegionpath(regionpath);
                                flag = true;
                            }
                        }
                    }
                }
            }
        }
        return flag;
    }

    // 从结算页面过来的
    public static final int PAGE_FROM_CONFIRMORDER = 0X1;
    // 从选择中选择地址
    public static final int PAGE_FROM_SELECTADDRESS = 0X0;
    /**
     * Set from the intent in initData and read in AddAdressSuccess to decide whether the address
     * is made the default before returning.
     */
    private int pagefrom;

    /**
     * Watches one edit field and toggles its clear icon.
     */
    public class MyTextWatcher implements TextWatcher {
        private View ivcancel;

        public MyTextWatcher(View _ivcancel) {
            ivcancel = _ivcancel;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The icon is shown only while the field has text; every change also hides the base
            // class message.
            if (s.length() == 0)
                ivcancel.setVisibility(View.GONE);
            else
                ivcancel.setVisibility(View.VISIBLE);
            hideMessage();
        }

    }
}
