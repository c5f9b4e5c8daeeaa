/*
 * Lists the user's delivery addresses from Http.AdressList in a swipe-menu list and sends one back
 * to the caller when the screen closes. A swipe deletes an address after a confirm dialog, tapping
 * a row opens AddressManagementActivity to edit it (request 110), and the submit button opens it
 * to add one (request 120). Tapping a row's default image asks the server to make that address the
 * default. curPosition and curItem carry the target of a pending delete or default change from the
 * request to its Http success callback. Leaving through the back key or the back button returns
 * the first adapter item.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.baoyz.swipemenulistview.DefaultSwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.nornefen.R;
import com.nornefen.adapter.SelectAddressAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.XGAddressItem;
import com.nornefen.struct.XGAddressItemList;
import com.nornefen.struct.XGRegpathitem;
import com.nornefen.utils.ClickFilter;
import com.nornefen.view.IMTextView;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressActivity extends BaseActivity implements
        SwipeMenuListView.OnMenuItemClickListener, AdapterView.OnItemClickListener, ISimpleDialogListener {
    private SwipeMenuListView listView;
    public SelectAddressAdapter adapter;
    private Http http;
    private IMTextView loading_tip_txt;
    private LinearLayout ll_data_loading;
    /**
     * Set by the swipe menu and read by the delete confirmation and its success callback; it stays
     * -1 until a menu item is chosen, and the confirmation does nothing while it is negative.
     */
    private int curPosition = -1;
    /**
     * The address being made default; SetDefaultAdressSuccess marks it in the adapter once the
     * server reports success.
     */
    private XGAddressItem curItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_address);
        setTheme(R.style.CustomLightThemezdy);
        initUI();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initUI() {

        ll_data_loading = (LinearLayout) this.findViewById(R.id.ll_data_loading);
        loading_tip_txt = (IMTextView) findView(R.id.loading_tip_txt);
        this.findViewById(R.id.collect_back).setOnClickListener(this);
        listView = (SwipeMenuListView) findViewById(R.id.listView);

        // 实例化一个创建者
        SwipeMenuCreator creator = new DefaultSwipeMenuCreator(
                SelectAddressActivity.this);
        // The creator supplies each row's swipe menu, and a press on it reaches onMenuItemClick.
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(this);
        listView.setOnItemClickListener(this);
        this.findViewById(R.id.select_address_submit).setOnClickListener(this);
    }


    private void initData() {
        adapter = new SelectAddressAdapter(this);
        listView.setAdapter(adapter);
        if (http == null) {
            http = new Http(this);
        }
        // The list arrives in AdressListSuccess, which also dismisses the dialog shown next.
        http.AdressList(0L);
        showDialog(this);
    }


    @Override
    public void onClick(View v) {
        if (ClickFilter.filter()) {
            return;
        }
        super.onClick(v);
        switch (v.getId()) {
            case R.id.collect_back:
                selectAddress();
                break;
            case R.id.select_address_submit: {
                Intent intent = new Intent(this, AddressManagementActivity.class);
                intent.putExtra("PAGEFROM", 0);
                startActivityForResult(intent, 120);
            }
            break;
            // The view's tag carries the row's XGAddressItem. A request is sent only when the item
            // is not already the default (isdefault 0), so tapping the current default does
            // nothing.
            case R.id.select_address_default_image:
                curItem = (XGAddressItem) v.getTag();
                if (curItem != null && curItem.getIsdefault() == 0) {
                    if (http == null) {
                        http = new Http(this);
                    }
                    http.SetDefaultAdress(curItem);
                    showDialog(mContext, "地址更新中");
                }

                break;
            default:
                break;
        }
    }

    private void showNoData(String text) {
        listView.setVisibility(View.GONE);
        ll_data_loading.setVisibility(View.VISIBLE);
        loading_tip_txt.setText(text);
    }

    private void hideNoData() {
        listView.setVisibility(View.VISIBLE);
        ll_data_loading.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing back returns a selection and is consumed; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            selectAddress();
        } else {
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    /**
     * Always finishes with RESULT_OK; with an empty list the intent carries no extras. Otherwise
     * it uses adapter item 0. The address is the region names and the street joined by two spaces,
     * and regionid is the id of the last region entry. For example, a path [A, B] gives "A  B
     * street" and B's id. With more than three entries, neither address nor regionid is set.
     */
    private void selectAddress() {
        Intent intent = new Intent();

        if (adapter.getCount() > 0) {
            XGAddressItem xgAddressItem = (XGAddressItem) adapter.getItem(0);
            intent.putExtra("username", xgAddressItem.getName());
            intent.putExtra("mobile", xgAddressItem.getMobile());
            intent.putExtra("addressid", xgAddressItem.getAdressid());
            intent.putExtra("countryid", xgAddressItem.getCountryid());
            ArrayList<XGRegpathitem> regionpath = xgAddressItem.getRegionpath();
            switch (regionpath.size()) {
                case 0:
                    intent.putExtra("address", xgAddressItem.getAdress());
                    break;
                case 1:
                    intent.putExtra("address", regionpath.get(0).getName() + "  " + xgAddressItem.getAdress());
                    intent.putExtra("regionid", regionpath.get(0).getId());
                    break;
                case 2:
                    intent.putExtra("address", regionpath.get(0).getName() + "  " + regionpath.get(1).getName() + "  " + xgAddressItem.getAdress());
                    intent.putExtra("regionid", regionpath.get(1).getId());
                    break;
                case 3:
                    intent.putExtra("address", regionpath.get(0).getName() + "  " + regionpath.get(1).getName() + "  " + regionpath.get(2).getName() + "  " + xgAddressItem.getAdress());
                    intent.putExtra("regionid", regionpath.get(2).getId());
                    break;
                default:
                    break;
            }

        }
        setResult(RESULT_OK, intent);
        finish();
    }

    // 选择后的监听器
    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Only records the row and asks for confirmation with request code 12. The delete request
        // is sent from onPositiveButtonClicked; the neutral "cancel" button does nothing because
        // its handler is empty.
        curPosition = position;
        SimpleDialogFragment.createBuilder(
                this, getSupportFragmentManager()).
                setCancelable(true).setMessage(
                        "您确定要删除该收货地址吗？").
                setPositiveButtonText(" 确定").
                setNeutralButtonText("取消").setRequestCode(12).
                show();
        return false;
    }


    /**
     * Replaces the adapter's contents with the server list and switches between the list and the
     * "no data" panel. A null result leaves the list as it was, but the dialog is still dismissed.
     */
    public void AdressListSuccess(XGAddressItemList xgAddressItemList) {
        hideMessage();
        cancelDialog();
        if (xgAddressItemList != null) {
            adapter.clearData();
            adapter.addListData(xgAddressItemList.items());
            adapter.notifyDataSetChanged();
            if (adapter.getCount() == 0) {
                showNoData("暂无数据");
            } else {
                hideNoData();
            }
        }
    }

    public void SetDefaultAdressSuccess(HttpJsonResponse response) {
        hideMessage();
        cancelDialog();
        if (response != null) {
            // The change is applied locally only when the response JSON has a true "success"
            // field.
            boolean success = response.getNameBoolean(response.json, "success");
            if (success && curItem != null) {
                //修改列表默认显示
                adapter.UpdateDefaultAdress(curItem);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * After a confirmed delete, removes the row at curPosition. If that leaves nothing, the "no
     * data" panel is shown. If the deleted row was position 0, the new first item is sent to
     * SetDefaultAdress, and the list is redrawn when SetDefaultAdressSuccess reports success. Any
     * other position is redrawn at once.
     */
    public void DeleteAdressSuccess(HttpJsonResponse response) {
        hideMessage();
        cancelDialog();
        if (response != null) {
            boolean success = response.getNameBoolean(response.json, "success");
            if (success) {
                adapter.remove(curPosition);
                if (adapter.getCount() == 0) {
                    adapter.clearData();
                    adapter.notifyDataSetChanged();
                    showNoData("暂无数据");
                } else {
                    if (curPosition == 0) {
                        //如果默认地址被删除，把队列中的第一个默认
                        if (http == null) {
                            http = new Http(this);
                        }
                        curItem = (XGAddressItem) adapter.getItem(0);
                        http.SetDefaultAdress(curItem);
                        showDialog(mContext, "地址更新中");
                    } else {
                        adapter.notifyDataSetChanged();
                    }

                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the editor with the tapped address; the edited item comes back through
        // onActivityResult under request code 110.
        XGAddressItem item = (XGAddressItem) adapter.getItem(position);
        Intent intent = new Intent(this, AddressManagementActivity.class);
        intent.putExtra("PAGEFROM", 0);
        intent.putExtra("ADDRESS", item);
        startActivityForResult(intent, 110);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == 12 && curPosition >= 0) {
            //处理删除
            XGAddressItem xgAddressItem = (XGAddressItem) adapter.getItem(curPosition);
            List<XGAddressItem> xgAddressItems = new ArrayList<>();
            xgAddressItems.add(xgAddressItem);
            XGAddressItemList xgAddressItemList = new XGAddressItemList();
            xgAddressItemList.setItems(xgAddressItems);
            if (http == null) {
                http = new Http(this);
            }
            http.DeleteAdress(xgAddressItemList);
            showDialog(mContext, "正在删除...");
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            XGAddressItem item = (XGAddressItem) data.getSerializableExtra("address");
            if (item != null) {
                if (requestCode == 110) {//更新列表
                    adapter.updateListData(item);
                    adapter.notifyDataSetChanged();
                } else if (requestCode == 120) {//新增
                    adapter.addListData(item);
                    if (adapter.getCount() == 1) {
                        //第一个地址自动默认
                        hideNoData();
                        curItem = item;
                        http.SetDefaultAdress(item);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
