package com.nornefen.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornefen.R;
import com.nornefen.db.PriMsgDBHelper;
import com.nornefen.struct.PriMsgHomeListItem;
import com.nornefen.struct.TouXiangList;
import com.nornefen.struct.personalInfoList;
import com.nornefen.struct.primsgfrienditem;
import com.nornefen.struct.primsgpubliclist;
import com.nornefen.struct.primsgpublistitem;
import com.nornefen.utils.AppUtils;
import com.nornefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The conversation list of PriMsgActivity: one row per conversation (type 0) and one per kind of
 * notice (its type), newest first. A row shows the other side (named once public, else the
 * anonymous nick of that show), the last message, its time, the unread count and the show's
 * picture. The avatar and the picture carry the item as their tag and call the activity's
 * onClick.
 */
public class PriMsgHomeAdapter extends BaseAdapter {
	public static int ADD_DATA_TO_TOP = 0x01;

	private List<PriMsgHomeListItem> listViewData = new ArrayList<PriMsgHomeListItem>();

	private Activity act;

	public PriMsgHomeAdapter(Activity act) {
		this.act = act;
	}

	/**
	 * ADD_DATA_TO_TOP replaces the list. Any other value merges: an item of a conversation already
	 * shown (same show and owner) replaces it, others are added, and the list is ordered by the
	 * last message time again, so reloading the newest conversations never doubles a row.
	 */
	public void AddListData(List<PriMsgHomeListItem> data, int insertType) {
		synchronized (this) {
			if (insertType == ADD_DATA_TO_TOP) {
				listViewData.clear();
			}
			if (data != null) {
				for (PriMsgHomeListItem item : data) {
					put(item);
				}
			}
			Collections.sort(listViewData, new Comparator<PriMsgHomeListItem>() {
				@Override
				public int compare(PriMsgHomeListItem lhs, PriMsgHomeListItem rhs) {
					return Long.valueOf(rhs.getMsgData()).compareTo(lhs.getMsgData());
				}
			});
		}
	}

	/**
	 * A conversation pushed by the IM service: it replaces the row of the same show and owner, or
	 * comes first.
	 */
	public void Adddata(PriMsgHomeListItem data) {
		synchronized (this) {
			int index = listViewData.indexOf(data);
			if (index >= 0) {
				listViewData.set(index, data);
			} else {
				listViewData.add(0, data);
			}
		}
	}

	private void put(PriMsgHomeListItem item) {
		int index = listViewData.indexOf(item);
		if (index >= 0) {
			listViewData.set(index, item);
		} else {
			listViewData.add(item);
		}
	}

	public void clearNetData() {
		synchronized (this) {
			listViewData.clear();
		}
	}

	/**
	 * Removes the conversation from the list and, with its messages, from the database.
	 */
	public void delete(PriMsgHomeListItem data) {
		synchronized (this) {
			listViewData.remove(data);
		}
		PriMsgDBHelper.getInstance().delPriMsgHomeItem(data);
	}

	/**
	 * Marks the conversations that the server reports public and takes the other side's name and
	 * avatar from its answer.
	 */
	public void updatedata(primsgpubliclist pplist) {
		synchronized (this) {
			for (primsgpublistitem pub : pplist.items()) {
				if (!pub.ispublic) {
					continue;
				}
				for (PriMsgHomeListItem item : listViewData) {
					if (StringUtils.convertString(item.getShowID()) == pub.showid
							&& StringUtils.convertString(item.getFOnwerID()) == pub.toid) {
						item.setIsGongKai(1);
						if (pub.friendinfo != null) {
							item.setNickname(pub.friendinfo.getNickname());
							item.setPic(pub.friendinfo.getPic());
						}
					}
				}
			}
		}
	}

	@Override
	public int getCount() {
		synchronized (this) {
			return listViewData.size();
		}
	}

	/**
	 * Null outside the list, e.g. for the list's header row.
	 */
	@Override
	public Object getItem(int position) {
		synchronized (this) {
			return position >= 0 && position < listViewData.size() ? listViewData.get(position) : null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		if (cv == null) {
			cv = act.getLayoutInflater().inflate(R.layout.primsg_home_item, parent, false);
			ViewHolder vh = new ViewHolder();
			vh.iv_primsg_si_tx = (ImageView) cv.findViewById(R.id.iv_primsg_si_tx);
			vh.tv_primsg_name = (TextView) cv.findViewById(R.id.tv_primsg_name);
			vh.tv_primsg_msg = (TextView) cv.findViewById(R.id.tv_primsg_msg);
			vh.tv_primsg_time = (TextView) cv.findViewById(R.id.tv_primsg_time);
			vh.tv_primsg_tipnum = (TextView) cv.findViewById(R.id.tv_primsg_tipnum);
			vh.iv_primsg_image = (ImageView) cv.findViewById(R.id.iv_primsg_image);
			cv.setTag(vh);
		}
		SetViewData((PriMsgHomeListItem) getItem(position), (ViewHolder) cv.getTag());
		return cv;
	}

	private void SetViewData(PriMsgHomeListItem hlt, ViewHolder vh) {
		if (hlt.getIsGongKai() > 0 || hlt.getIspublic() > 0) {
			String name = hlt.getNickname();
			String pic = hlt.getPic();
			primsgfrienditem user = personalInfoList.getInstance().getItemShowNiceName(
					StringUtils.convertString(hlt.getFOnwerID()));
			if (user != null) {
				name = user.getNickname();
				pic = user.getPic();
			}
			vh.tv_primsg_name.setText(name);
			AppUtils.displayNetImage(vh.iv_primsg_si_tx, pic, null, R.drawable.defalut_touxiang);
		} else {
			vh.tv_primsg_name.setText(TouXiangList.getInstance().get(StringUtils.convertString(hlt.getShowID()),
					StringUtils.convertString(hlt.getFOnwerID())).getNick());
			vh.iv_primsg_si_tx.setImageResource(R.drawable.touxiang_niming);
		}
		vh.tv_primsg_msg.setText(hlt.getMsgInfo());
		vh.tv_primsg_time.setText(StringUtils.ToMHS(hlt.getMsgData()));

		long tipNum = StringUtils.convertString(hlt.getTipNum());
		vh.tv_primsg_tipnum.setVisibility(tipNum > 0 ? View.VISIBLE : View.GONE);
		vh.tv_primsg_tipnum.setText(String.valueOf(tipNum));

		if (StringUtils.isNotEmpty(hlt.getImageUrl())) {
			vh.iv_primsg_image.setVisibility(View.VISIBLE);
			AppUtils.displayNetImage(vh.iv_primsg_image, hlt.getImageUrl(), null, R.drawable.imageloader_default_logo);
		} else {
			vh.iv_primsg_image.setVisibility(View.GONE);
		}

		vh.iv_primsg_si_tx.setTag(hlt);
		vh.iv_primsg_si_tx.setOnClickListener((View.OnClickListener) act);
		vh.iv_primsg_image.setTag(hlt);
		vh.iv_primsg_image.setOnClickListener((View.OnClickListener) act);
	}

	private final class ViewHolder {
		ImageView iv_primsg_si_tx;
		TextView tv_primsg_name;
		TextView tv_primsg_msg;
		TextView tv_primsg_time;
		TextView tv_primsg_tipnum;
		ImageView iv_primsg_image;
	}
}
