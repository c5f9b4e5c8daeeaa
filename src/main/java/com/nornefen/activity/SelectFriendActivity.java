/*
 * Shows the user's friends sorted by pinyin, with a letter side bar, so that one friend can be
 * chosen as the target of MimiSunTool.ShareShowUp. Friends are first loaded from local data
 * through FriendAsyncTask. After that first load ends, whether it succeeds or fails, a worker
 * thread fetches the server list, and a non-empty result repeats the local load once. Tapping a
 * row marks it selected, stores it in the adapter's static tempData and opens a confirm dialog
 * with request code 52. Confirm shares and finishes, while the neutral button undoes the
 * selection; isClicked blocks further taps until one of them runs.
 */
package com.nornefen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nornefen.R;
import com.nornefen.adapter.SelectFriendAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.db.FriendAsyncTask;
import com.nornefen.module.AddressBookTool;
import com.nornefen.struct.AddBookListItem;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.PinyinComparator;
import com.nornefen.utils.StringUtils;
import com.nornefen.view.IMTextView;
import com.nornefen.view.SideBar;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.Collections;
import java.util.List;

/**
 * 选择好友
 */
public class SelectFriendActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, ISimpleDialogListener {

	private SelectFriendAdapter pAdapter;
	private PinyinComparator pinyinComparator;

	private ImageView iv_back;
	private IMTextView title_Text;

	private ListView lv_select_friend;

	/**
	 * Taken from the "pic" intent extra and passed unchanged to ShareShowUp.
	 */
	private String pic;
	
	/**
	 * 秀id
	 */
	private String showid;
	
	/**
	 * Taken from the "tp" intent extra, 0 when absent, and forwarded to ShareShowUp.
	 */
	private int tp;
	
	private SideBar sidebar;
	private IMTextView dialog;
	/**
	 * Lets only the first local load trigger loadServerData; the repeated load sees false, so the
	 * two loads do not call each other forever.
	 */
	private boolean isFirst = true;
	
	/**
	 * Row index of the pending pick, kept so onNeutralButtonClicked can clear the same row.
	 */
	private int position;           //条目位置
	private boolean isClicked = false;   //防止多次点击在联系人列表的条目弹出对话框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_select);
		initUI();
		initData();
		setTheme(R.style.CustomLightThemezdy);
	}

	private void initData() {
		pic = getIntent().getStringExtra("pic");
		showid = getIntent().getStringExtra("showid");
		tp = getIntent().getIntExtra("tp", 0);

		pinyinComparator = new PinyinComparator();
		pAdapter = new SelectFriendAdapter(this);
		// tempData is static and can still hold a pick from an earlier screen, so it is emptied
		// before anything can be shared.
		SelectFriendAdapter.tempData.clear();
		lv_select_friend.setAdapter(pAdapter);
		// This progress dialog is dismissed by both callbacks of the local load.
		this.showDialog(this);
		loadLocalData();
	}

	private void initUI() {
		lv_select_friend = (ListView) this.findView(R.id.lv_select_friend);
		lv_select_friend.setOnItemClickListener(this);
		iv_back = (ImageView) this.findView(R.id.iv_back);
		iv_back.setOnClickListener(this);
		title_Text = (IMTextView) this.findView(R.id.title_Text);
		title_Text.setText(R.string.select_friend_title);
		
		sidebar = (SideBar) this.findView(R.id.sidrbar);
		dialog = (IMTextView) this.findView(R.id.dialog);
		sidebar.setTextView(dialog);
		sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Passes the first character of the touched letter; -1 means no friend falls under
				// it, so the list stays where it is.
				int position = pAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					lv_select_friend.setSelection(position);
				}
			}
		});
		
	}
	
	
	/**
	 * fn:本地数据加载
	 */
	private void loadLocalData() {
		FriendAsyncTask task = new FriendAsyncTask();
		task.setDataDownloadListener(new FriendAsyncTask.DataDownloadListener() {

			@Override
			public void dataDownloadedSuccessfully(Object data) {
				SelectFriendActivity.this.cancelDialog();
				// Unchecked cast; FriendAsyncTask must deliver a List of AddBookListItem here.
				List<AddBookListItem> list = (List<AddBookListItem>) data;
				if (list != null && list.size() > 0) {
					// The display name is the remark, else the contact name, else the nickname,
					// else "未设置"; for example, an empty remark with contact name "Li" gives "Li".
					String nickName;
					for (AddBookListItem item : list) {
						nickName = item.getRemark();
						if (StringUtils.isEmpty(nickName)) {
							nickName = item.getContactname();
						}
						if (StringUtils.isEmpty(nickName)) {
							nickName = item.getNickname();
						}
						if (StringUtils.isEmpty(nickName)) {
							nickName = "未设置";
						}
						item.setNickname(nickName);
						// The sort key is built from the resolved name, so the comparator and the
						// side bar use the same text the row shows.
						item.setSortLetters(item.getNickname());
					}
					Collections.sort(list, pinyinComparator);
				}
				
				pAdapter.clearData();
				pAdapter.addListData(list);
				pAdapter.notifyDataSetChanged();
				
				// Runs after either outcome of the first load, so a failed local read still gets a
				// server refresh.
				if (isFirst) {
					isFirst = false;
					loadServerData();
				}
			}

			@Override
			public void dataDownloadFailed() {
				SelectFriendActivity.this.cancelDialog();
				pAdapter.clearData();
				pAdapter.notifyDataSetChanged();
				
				if (isFirst) {
					isFirst = false;
					loadServerData();
				}
			}
		});
		task.execute(1, "");
	}

	public void loadServerData() {
		// The server fetch runs off the UI thread; only a non-empty result repeats the local load
		// to refresh the list.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<AddBookListItem> serverList = AddressBookTool.getInstance()
						.loadServerFriendList();
				if (serverList != null && serverList.size() > 0) {
					loadLocalData();
				}
			}
		}).start();
	}


	@Override
	public void onClick(View v) {
        // 防止多次点击
        if (ClickFilter.filter())
            return;
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		if(!isClicked){
		// The row's AddBookListItem is read from the view tag tag_first, which the adapter sets.
		AddBookListItem item = (AddBookListItem) view.getTag(R.id.tag_first);
		this.position = position;
		
		item.setIsSelected(true);
		
		// Only one friend is kept at a time, so the confirm loop shares with exactly that friend.
		SelectFriendAdapter.tempData.clear();
		SelectFriendAdapter.tempData.add(item);

		pAdapter.updateItem(position, item.isSelected());
		pAdapter.notifyDataSetChanged();
		
		// The dialog is not cancelable, so one of its buttons always runs and resets isClicked;
		// request code 52 links it to the callbacks below.
		SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
        .setCancelable(false)
        .setMessage("您确定要分享给"+item.getNickname()+"吗？")
        .setPositiveButtonText(" 确定")
        .setNeutralButtonText("取消")
        .setRequestCode(52)
        .show();
			
		isClicked = true;
		}
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		if(requestCode == 52){
			
		// Each entry in tempData gets one ShareShowUp call with pic, the friend id as a string,
		// showid and tp.
		for (int i = 0; i < SelectFriendAdapter.tempData.size(); i++) {
			AddBookListItem item = SelectFriendAdapter.tempData.get(i);

			MimiSunTool.ShareShowUp(pic,
					String.valueOf(item.getId()), showid, tp);
		}

		finish();
		
		// finish() does not end this method, so the flag is still reset.
		isClicked = false;
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		
	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {
		if(requestCode == 52){
			
			
			// Relies on onItemClick having stored exactly one item before this dialog could
			// appear.
			AddBookListItem item = SelectFriendAdapter.tempData.get(0);
			item.setIsSelected(false);
			pAdapter.updateItem(position, item.isSelected());
			pAdapter.notifyDataSetChanged();
			
			isClicked = false;
		}
		
	}
}
