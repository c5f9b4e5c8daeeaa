/*
 * Binds a list of feed posts to rows of a ListView, drawing either one photo or a grid of up to
 * ten photos per post along with avatar, name, date, like and comment counts and text or voice
 * content. Callers fill the shared list through the Add/Update/Delete methods, and the list view
 * then calls getView, which reuses a ViewHolder and hands each row to SetViewData. A photo layout
 * is computed once per post by ImageProviderData, cached as JSON on the item, and saved through a
 * background DB task so later binds only deserialize it. Taps on photos build LoadingZoomItem
 * lists and pass them to HomeActivity.initVP. Most other taps are routed to the hosting activity
 * through view tags.
 */
package com.nornefen.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bm.library.PhotoView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.nornefen.BiaoQianClass.BiaoQianPoint;
import com.nornefen.BiaoQianClass.BiaoQianViewTemp;
import com.nornefen.R;
import com.nornefen.activity.HomeActivity;
import com.nornefen.activity.PackageConfig;
import com.nornefen.bases.BaseActivity;
import com.nornefen.db.ShowupInfoDBAsyncTask;
import com.nornefen.struct.HomeItemImgs;
import com.nornefen.struct.HomeItemLables;
import com.nornefen.struct.HomeListItem;
import com.nornefen.struct.ImageStruct;
import com.nornefen.struct.InImage;
import com.nornefen.struct.KKeyeDBAsyncTask;
import com.nornefen.struct.LoadingZoomItem;
import com.nornefen.struct.OutComposing;
import com.nornefen.struct.OutComposing2;
import com.nornefen.struct.OutImageResult;
import com.nornefen.struct.personalInfoList;
import com.nornefen.struct.primsgfrienditem;
import com.nornefen.utils.AppUtils;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.ImageProviderData;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method that reads or changes listViewData does so inside synchronized(this), apart from
 * SetViewData's later reads, so callers on other threads see whole updates.
 */
public class HomeAdapter extends BaseAdapter {

	/**
	 * Insert modes for AddListData: TOP replaces the list, ADD puts new items at the front, and
	 * BOTTOM, like any other value, appends.
	 */
	public static final int HOME_ITEM_TOP = 0;
	public static final int HOME_ITEM_BOTTOM = 1;
	public static final int HOME_ITEM_ADD=2;

	/**
	 * Both are set to the screen width in the constructor, giving a square default size.
	 */
	private int imagew = 0;
	private int imageh = 0;

	/**
	 * Only stored and returned here; the adapter itself never reads it.
	 */
	private long localTimestamp = 0;

	/**
	 * The backing list for the rows, in display order; index 0 is the top row and the newest post
	 * for the timestamp getters.
	 */
	private List<HomeListItem> listViewData = new ArrayList<HomeListItem>();
	/**
	 * Overwritten on every SetViewData call, so its value belongs to whichever row was bound last;
	 * click handlers read their row's list from the fl_many tag instead.
	 */
	private List<HomeItemImgs> imgs = new ArrayList<HomeItemImgs>();
	
	

	private BaseActivity act;

	/**
	 * Photo options: disk cache, no down-scaling and RGB_565, which halves bitmap memory compared
	 * with ARGB_8888.
	 */
	private DisplayImageOptions options;

	/**
	 * Avatar options: rounded corners of 22dp, so ARGB_8888 is used to keep the transparent
	 * corners that RGB_565 cannot hold.
	 */
	private DisplayImageOptions options_yuan;

	private ImageLoader imgloader;
	private ImageProviderData providerData;
	
	private Handler handler;
	int imageWW = 0;
	int imageHH = 0;
	float v;
	public HomeAdapter(BaseActivity act,Handler handler) {
		this.handler=handler;
		this.act = act;
		imgloader = ImageLoader.getInstance();
		providerData=new ImageProviderData();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.imageloader_default_logo)
				.showImageOnFail(R.drawable.imageloader_default_fail)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// The screen width is used for both sides, so the default image box is a square as wide as
		// the screen.
		imagew = imageh = Utils.getScreenWidth(act);
		options_yuan = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.defalut_touxiang).showImageOnFail(R.drawable.defalut_touxiang)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new RoundedBitmapDisplayer(Utils.dip2px(act, 22))).build();
	}
	
	public long getLocalTimestamp() {
		return localTimestamp;
	}

	public void setLocalTimestamp(long localTimestamp) {
		this.localTimestamp = localTimestamp;
	}

	/**
	 * Parses the first item's sundate and subtracts PackageConfig.timestamp; with sundate "1500"
	 * and an offset of 500 it returns 1000, and 0 when the list is empty. A non-numeric sundate
	 * throws NumberFormatException.
	 */
	public long getMaxTimestamp() {
		return listViewData != null && listViewData.size() > 0 ? Long
				.parseLong(listViewData.get(0).getSundate())
				- PackageConfig.timestamp : 0;
	}

	/**
	 * Same as getMaxTimestamp but for the last item in the list, so it gives the oldest loaded
	 * post's value, or 0 on an empty list.
	 */
	public long getMinTimestamp() {
		return listViewData != null && listViewData.size() > 0 ? Long
				.parseLong(listViewData.get(listViewData.size() - 1).getSundate()) - PackageConfig.timestamp
				: 0;
	}

	/**
	 * Empties the list and asks the VM for a collection; callers still need notifyDataSetChanged
	 * for the rows to update.
	 */
	public void clearNetData() {
		for (HomeListItem item : listViewData) {
		}
		listViewData.clear();
		System.gc();
	}

	public void DeleteData(HomeListItem hlt) {
		synchronized (this) {
			listViewData.remove(hlt);
		}
	}

	/**
	 * Builds a probe item that carries only the showid and removes the first element equal to it,
	 * so whether anything is removed depends on how HomeListItem defines equals.
	 */
	public void DeleteData(String showid) {
		synchronized (this) {
			HomeListItem item = new HomeListItem();
			item.setShowid(showid);
			listViewData.remove(item);
		}
	}

	/**
	 * Takes a value in the same shifted form that getMax/MinTimestamp return and adds
	 * PackageConfig.timestamp back before comparing it with the raw sundate. Every item with that
	 * exact sundate is removed.
	 */
	public void DeleteData(Long time) {
		synchronized (this) {
			if (listViewData != null && listViewData.size() > 0) {
				List<HomeListItem> listtemp = new ArrayList<HomeListItem>();
				// Reverses the offset applied in getMaxTimestamp; a time of 1000 with an offset of
				// 500 matches items whose sundate is "1500".
				Long l = time + PackageConfig.timestamp;
				for (HomeListItem item : listViewData) {
					if (Long.parseLong(item.getSundate()) == l) {
						listtemp.add(item);
					}
				}
				if (listtemp.size() > 0) {
					listViewData.removeAll(listtemp);
				}
			}
		}
	}

	/**
	 * Any exception, for example a null data list, is printed and swallowed, so a failed insert
	 * leaves the list as far as it got.
	 */
	public void AddListData(List<HomeListItem> data, int InsertType) {
		try {
			synchronized (this) {
				// TOP first empties the list, then falls through to the append branch below, so
				// the result is exactly data.
				if (InsertType == HomeAdapter.HOME_ITEM_TOP) {
					clearNetData();
				}
				// Walks data from its end and inserts each new item at index 0, so data keeps its
				// own order at the top. With list [C] and data [A,B]: i=1 gives [B,C], then i=0
				// gives [A,B,C]. An item already present, by equals, is replaced in place and does
				// not move.
				if (InsertType == HomeAdapter.HOME_ITEM_ADD){
					for(int i=data.size()-1;i>=0;i--){
						if(listViewData.contains(data.get(i))){
							listViewData.set(listViewData.indexOf(data.get(i)), data.get(i));
						}else{
							listViewData.add(0, data.get(i));
						}
					}	
				}else{
					// BOTTOM and TOP both append without checking for duplicates.
					listViewData.addAll(data);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Only acts in ADD mode and only when no equal item exists; the item then becomes the top row.
	 */
	public void AddListData(HomeListItem data, int InsertType) {
		try {
			synchronized (this) {
				if (!listViewData.contains(data) && InsertType == HomeAdapter.HOME_ITEM_ADD){
					listViewData.add(0, data);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Replaces the equal element in place, keeping its position; an item not in the list is
	 * ignored.
	 */
	public void UpdateListData(HomeListItem data) {
		try {
			synchronized (this) {
				int indexlist = listViewData.indexOf(data);
				if (indexlist > -1) {
					listViewData.set(indexlist, data);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public int getCount() {
		synchronized (this) {
			int icount = listViewData.size();
			return icount;
		}
	}

	/**
	 * Returns null rather than throwing for a position past the end.
	 */
	public Object getItem(int position) {
		synchronized (this) {
			return listViewData.size() > position ? listViewData.get(position) : null;
		}
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Standard holder reuse: views are looked up once per inflated row and stored in the tag. Any
	 * exception during inflation or binding is swallowed, and whatever view is held is returned.
	 */
	public View getView(int position, View cv, ViewGroup parent) {
		try {
			ViewHolder holder = null;
			if (cv == null) {
				holder = new ViewHolder();
				cv = act.inflateView(R.layout.homeactivity_item);
				holder.rl_home_title_icon = (RelativeLayout) cv
						.findViewById(R.id.rl_home_title_icon);
				holder.iv_ShowImage = (PhotoView) cv
						.findViewById(R.id.iv_home_item_image);
				// Every PhotoView in the row is made non-interactive here, so taps reach the click
				// listeners set in SetViewData rather than being taken for zoom gestures.
				holder.iv_ShowImage.disenable();
				holder.progressbar_2 = (ProgressBar) cv.findViewById(R.id.progressbar_2);
				holder.itemView = cv.findViewById(R.id.rl_home_item);
				holder.tv_home_nickname = (IMTextView) cv
						.findViewById(R.id.tv_home_item_name);
				holder.iv_share = (ImageView) cv
						.findViewById(R.id.iv_share);
				holder.tv_date = (IMTextView) cv
						.findViewById(R.id.tv_home_item_time);
				holder.tv_content = (IMTextView) cv
						.findViewById(R.id.tv_home_item_shuo);
				holder.v_shuoshuo = cv
						.findViewById(R.id.v_shuoshuo);
				holder.iv_playvideo = (ImageView) cv
						.findViewById(R.id.iv_playvideo);
				holder.v_pinglun = cv
						.findViewById(R.id.v_pinglun);
				holder.tv_dp = (IMTextView) cv
						.findViewById(R.id.tv_home_item_pinglun);
				holder.v_dianzan = cv
						.findViewById(R.id.v_dianzan);
				holder.iv_paise = (ImageView) cv
						.findViewById(R.id.iv_home_item_dianz);
				holder.homeactivity_dianz_num = (IMTextView) cv
						.findViewById(R.id.tv_home_item_diannum);
				holder.biaoQianView = (BiaoQianViewTemp) cv.findViewById(R.id.biaoqianview);
				// Makes the label overlay respond to taps in list rows.
				holder.biaoQianView.isClick = true;
				holder.iv_headimg = (ImageView) cv.findViewById(R.id.iv_headimg);
				
				holder.fl_image_item= (FrameLayout) cv.findViewById(R.id.fl_image_item);
				holder.fl_many = (FrameLayout) cv.findViewById(R.id.fl_many);
				holder.iv_1 = (PhotoView) cv.findViewById(R.id.iv_1);
				holder.iv_2 = (PhotoView) cv.findViewById(R.id.iv_2);
				holder.iv_3 = (PhotoView) cv.findViewById(R.id.iv_3);
				holder.iv_4 = (PhotoView) cv.findViewById(R.id.iv_4);
				holder.iv_5 = (PhotoView) cv.findViewById(R.id.iv_5);
				holder.iv_6 = (PhotoView) cv.findViewById(R.id.iv_6);
				holder.iv_7 = (PhotoView) cv.findViewById(R.id.iv_7);
				holder.iv_8 = (PhotoView) cv.findViewById(R.id.iv_8);
				holder.iv_9 = (PhotoView) cv.findViewById(R.id.iv_9);
				holder.iv_10 = (PhotoView) cv.findViewById(R.id.iv_10);
				holder.iv_1.disenable();
				holder.iv_2.disenable();
				holder.iv_3.disenable();
				holder.iv_4.disenable();
				holder.iv_5.disenable();
				holder.iv_6.disenable();
				holder.iv_7.disenable();
				holder.iv_8.disenable();
				holder.iv_9.disenable();
				holder.iv_10.disenable();
				holder.isshow=false;
				holder.adpterIndex =0;
				holder.tv_home_item_num=(IMTextView) cv.findViewById(R.id.tv_home_item_num);
				cv.setTag(holder);
			} else {
				holder = (ViewHolder) cv.getTag();
			}
			// Binding runs for new and recycled rows alike, so SetViewData must reset every view
			// state it might have changed for an earlier item.
			SetViewData(position, holder);			
		} catch (Exception ex) {
		}
		return cv;
	}
	
	/**
	 * Fills one row from the item at position and returns that position, or 0 if the stored item
	 * is null. The item gets the multi-image grid when subimgs holds at least one entry, and the
	 * single-image frame otherwise.
	 */
	public int SetViewData(int position, final ViewHolder vh) {
		final HomeListItem hlt;
		synchronized (this) {
			// Only the lookup is locked; the rest of the method reads hlt and the list without the
			// lock.
			hlt = listViewData.get(position);
		}
		if (hlt == null)
			return 0;
		personalInfoList.getInstance().GetUpdateRemarkList(listViewData);
		// subimgs holds the extra images as JSON; the main image is added to the front of this
		// list further down.
		imgs = new Gson().fromJson(hlt.subimgs, new TypeToken<List<HomeItemImgs>>() {
			}.getType());
		primsgfrienditem personalitem = null;
		boolean ispublic=hlt.getispublic();
		// Only public posts show a real avatar. An empty image triggers a lookup of the owner's
		// profile by the owner id parsed as a long, and the picture found is written back into the
		// item so later binds skip the lookup.
		if(ispublic){
			if (StringUtils.isEmpty(hlt.getImg())) {
				personalitem = personalInfoList.getInstance().getItem(
						Long.parseLong(hlt.getOnwerid()));
				if (personalitem != null) {
					hlt.setImg(personalitem.getPic());
				}
			}
			if (StringUtils.isEmpty(hlt.getImg())) {
				vh.iv_headimg.setImageResource(R.drawable.defalut_touxiang);
			} else {
				imgloader.displayImage(hlt.getImg(), vh.iv_headimg, options_yuan);
			}
		}else{
			vh.iv_headimg.setImageResource(R.drawable.touxiang_niming);
		}
		// Avatar and name taps go to the activity, which gets the post from the view tag.
		vh.iv_headimg.setOnClickListener(act);
		vh.iv_headimg.setTag(hlt);
		
		vh.tv_home_nickname.setOnClickListener(act);
		vh.tv_home_nickname.setTag(hlt);
		
		// Multi-image branch: the post's own imgsrc becomes image 0, followed by the subimgs, so
		// the grid holds 1 + subimgs entries.
		if (imgs != null && imgs.size() > 0) {// 多张图片
			OutComposing2 out = null;
			HomeItemImgs img = new HomeItemImgs();
			img.setImgurl(hlt.imgsrc);
			img.setImgwidth(hlt.getImgW());
			img.setImgheight(hlt.getImgH());
			List<HomeItemLables> label = new Gson().fromJson(hlt.label, new TypeToken<List<HomeItemLables>>() {
				}.getType());
			img.setLabels(label);
			// After this insert, index i in imgs matches index i in the composed layout results
			// and the grid child iv_(i+1).
			imgs.add(0, img);
			
			// When the post carries no size for its main image, every image in the grid is treated
			// as a screen-width square before layout.
			if(hlt.getImgH()<=0&&hlt.getImgW()<=0){
				for(int i=0;i<imgs.size();i++){
					imgs.get(i).setImgwidth(Utils.getScreenWidth(act));
					imgs.get(i).setImgheight(Utils.getScreenWidth(act));
				}
			}
			
			// No cached composing JSON means the layout has never been computed for this post:
			// compute it, derive thumbnail URLs, persist it and cache it on the item. Otherwise it
			// is simply deserialized.
			if(TextUtils.isEmpty(hlt.getComposing())){
				InImage inImage;
				Object[] obj = new Object[imgs.size()];
				for (int i = 0; i < imgs.size(); i++) {
					inImage = new InImage();
					inImage.setImageL(imgs.get(i).getImgwidth());
					inImage.setImageH(imgs.get(i).getImgheight());
					inImage.setImageNo(i + 1);
					inImage.setK(0);
					obj[i] = inImage;
				}
				if(providerData == null){
					providerData = new ImageProviderData();
				}
				// The layout width is the screen width minus the multi-image margin constant; the
				// result gives the container size, the image count and one positioned rectangle
				// per image.
				OutComposing ou=providerData.imageComposing(obj, Utils.getScreenWidth(act)-ImageProviderData.IMAGE_VERTICAL_MANY);
				if (out == null) {
					out = new OutComposing2();
				}
				out.setViewL(ou.getViewL());
				out.setViewH(ou.getViewH());
				out.setOutCount(ou.getOutCount());
				out.getpImageResult().clear();
				for (int i = 0; i < ou.getpImageResult().length; i++) {
					OutImageResult result = (OutImageResult) ou.getpImageResult()[i];
					// oriM is the squared container width and calM is the area of this cell, so
					// the thumbnail chosen for each image depends on how much of the grid that
					// cell fills.
					double oriM = ou.getViewL() * ou.getViewL();
					double calM = result.getImageL() * result.getImageH();
					String calUrl = MimiSunTool.GetThumbnail(
							imgs.get(i).getImgurl(),oriM,calM);
					result.setThumbnail(calUrl);
					out.getpImageResult().add(((OutImageResult) ou.pImageResult[i]));
				}
				String json = new Gson().toJson(out, new TypeToken<OutComposing2>() {
				}.getType());
				// Task type 6 with the showid and layout JSON is run on a background DB task so
				// the layout survives reloads; both result callbacks are empty, so a failed save
				// is ignored.
				KKeyeDBAsyncTask task = new KKeyeDBAsyncTask();
				task.tasktype = 6;
				task.request = hlt.getShowid();
				task.requesttemp = json;
				ShowupInfoDBAsyncTask showupInfoDBAsyncTask = new ShowupInfoDBAsyncTask();
				showupInfoDBAsyncTask.setDataDownloadListener(new ShowupInfoDBAsyncTask.DataDownloadListener() {
							@Override
							public void dataDownloadedSuccessfully(Object data) {
							}
							@Override
							public void dataDownloadFailed() {
							}
						});
				showupInfoDBAsyncTask.execute(new KKeyeDBAsyncTask[] { task });
				// Cached on the item in memory so the next bind of this row takes the deserialize
				// branch.
				hlt.setComposing(json);
			}else{
				out = new Gson().fromJson(hlt.getComposing(), new TypeToken<OutComposing2>() {
						}.getType());
			}
			// Container size comes from the layout, whether freshly computed or read back from the
			// cache.
			ViewGroup.LayoutParams params = vh.fl_many.getLayoutParams();
			params.width = out.getViewL();
			params.height = out.getViewH();
			vh.fl_many.setLayoutParams(params);
			// All ten views are hidden first, because a recycled row may still show cells from a
			// post with more images.
			int imageCount = out.getOutCount();
			vh.iv_1.setVisibility(View.GONE);
			vh.iv_2.setVisibility(View.GONE);
			vh.iv_3.setVisibility(View.GONE);
			vh.iv_4.setVisibility(View.GONE);
			vh.iv_5.setVisibility(View.GONE);
			vh.iv_6.setVisibility(View.GONE);
			vh.iv_7.setVisibility(View.GONE);
			vh.iv_8.setVisibility(View.GONE);
			vh.iv_9.setVisibility(View.GONE);
			vh.iv_10.setVisibility(View.GONE);
			// Each cell gets its width, height and top-left margin from the layout result. Indexes
			// past 9 have no view, leave tempView null, and get no listener or image.
			for (int i = 0; i < imageCount; i++) {
				OutImageResult results=(OutImageResult) out.getpImageResult().get(i);
				FrameLayout.LayoutParams pra=new FrameLayout.LayoutParams(results.getImageL(), results.getImageH());
				pra.setMargins(results.getImageX(), results.getImageY(), 0, 0);
				PhotoView tempView = null;
				if (i == 0) {
					tempView = vh.iv_1;
					vh.iv_1.setLayoutParams(pra);
					vh.iv_1.setScaleType(ScaleType.CENTER_CROP);
					vh.iv_1.setVisibility(View.VISIBLE);
				} else if (i == 1) {
					tempView = vh.iv_2;
					vh.iv_2.setLayoutParams(pra);
					vh.iv_2.setScaleType(ScaleType.CENTER_CROP);
					vh.iv_2.setVisibility(View.VISIBLE);
				} else if (i == 2) {
					tempView = vh.iv_3;
					vh.iv_3.setLayoutParams(pra);
					vh.iv_3.setScaleType(ScaleType.CENTER_CROP);
					vh.iv_3.setVisibility(View.VISIBLE);
				}else if (i == 3) {
					tempView = vh.iv_4;
					vh.iv_4.setLayoutParams(pra);
					vh.iv_4.setScaleType(ScaleType.CENTER_CROP);
					vh.iv_4.setVisibility(View.VISIBLE);
				}else if (i == 4) {
					tempView = vh.iv_5;
					vh.iv_5.setLayoutParams(pra);
					vh.iv_5.setScaleType(ScaleType.CENTER_CROP);
					vh.iv_5.setVisibility(View.VISIBLE);
				}else if (i == 5) {
					tempView = vh.iv_6;
					vh.iv_6.setLayoutParams(pra);
					vh.iv_6.setScaleType(ScaleType.CENTER_CROP);
					vh.iv_6.setVisibility(View.VISIBLE);
				}else if (i == 6) {
					tempView = vh.iv_7;
					vh.iv_7.setLayoutParams(pra);
					vh.iv_7.setScaleType(ScaleType.CENTER_CROP);
					vh.iv_7.setVisibility(View.VISIBLE);
				}else if (i == 7) {
					tempView = vh.iv_8;
					vh.iv_8.setLayoutParams(pra);
					vh.iv_8.setScaleType(ScaleType.CENTER_CROP);
					vh.iv_8.setVisibility(View.VISIBLE);
				}else if (i == 8) {
					tempView = vh.iv_9;
					vh.iv_9.setLayoutParams(pra);
					vh.iv_9.setScaleType(ScaleType.CENTER_CROP);
					vh.iv_9.setVisibility(View.VISIBLE);
				}else if (i == 9) {
					tempView = vh.iv_10;
					vh.iv_10.setLayoutParams(pra);
					vh.iv_10.setScaleType(ScaleType.CENTER_CROP);
					vh.iv_10.setVisibility(View.VISIBLE);
				}
				// Copied to a final local so the anonymous click listener can capture the loop
				// index.
				final int iii = i;
				if (tempView != null) {
					tempView.setTag(R.id.tag_first, hlt);
					tempView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Acts only when ClickFilter.filter() returns false. It hides the
							// tapped child and passes the index plus the row's own image list,
							// read from the fl_many tag rather than the shared imgs field, to
							// handlerData.
							if (!ClickFilter.filter()) {
								vh.fl_many.getChildAt(iii).setVisibility(View.INVISIBLE);
								handlerData(vh.fl_many, iii,(List<HomeItemImgs>) vh.fl_many.getTag(R.id.tag_first),position);
							}
						}
					});
					// The thumbnail is kept on the image entry so handlerData can pass the already
					// loaded URL to the zoom view.
					imgs.get(i).setImgThumbnail(results.Thumbnail);
					AppUtils.displayNetImage(
							tempView,
							results.Thumbnail,
							R.drawable.imageloader_default_logo,
							options);
				}
			}
			// These tags tie the row's image list and the adapter's list to the container, so
			// later clicks and the share handler read them without depending on the shared imgs
			// field.
			vh.fl_many.setTag(R.id.tag_first, imgs);
			vh.fl_many.setTag(R.id.tag_second, listViewData);
			vh.fl_many.setVisibility(View.VISIBLE);
			vh.fl_image_item.setVisibility(View.GONE);
		} else {// 单张图片
			// Single-image branch: the grid is hidden and the single frame is shown.
			vh.fl_many.setVisibility(View.GONE);
			vh.fl_image_item.setVisibility(View.VISIBLE);
			OutComposing2 out = null;
			if(TextUtils.isEmpty(hlt.getComposing())){
				InImage inImage;
				Object[] obj = new Object[1];
				inImage = new InImage();
				// A post with both sides 0 is laid out as a screen-width square.
				if(hlt.getImgH()==0&&hlt.getImgW()==0){
					inImage.setImageL(Utils.getScreenWidth(act));
					inImage.setImageH(Utils.getScreenWidth(act));
				}else{
					inImage.setImageL(hlt.getImgW());
					inImage.setImageH(hlt.getImgH());
				}
				inImage.setImageNo(1);
				inImage.setK(0);
				obj[0] = inImage;
				if(providerData == null){
					providerData = new ImageProviderData();
				}
				// The same composer with one input and the single-image margin constant; its first
				// result gives the image rectangle inside the frame.
				OutComposing ou=providerData.imageComposing(obj, Utils.getScreenWidth(act)-ImageProviderData.IMAGE_VERTICAL_ONE);
				if (out == null) {
					out = new OutComposing2();
				}
				out.setViewL(ou.getViewL());
				out.setViewH(ou.getViewH());
				out.setOutCount(ou.getOutCount());
				out.getpImageResult().clear();
				for (int i = 0; i < ou.pImageResult.length; i++) {
					OutImageResult result = (OutImageResult) ou.pImageResult[i];
					// oriM is 0 here, unlike the grid branch, so only the image area calM drives
					// the thumbnail choice.
					double oriM = 0;
					double calM = result.getImageL() * result.getImageH();
					String calUrl = MimiSunTool.GetThumbnail(hlt.getImgsrc(), oriM, calM);
					result.setThumbnail(calUrl);
					out.getpImageResult().add(result);
				}
				String json = new Gson().toJson(out, new TypeToken<OutComposing2>() {
				}.getType());
				KKeyeDBAsyncTask task = new KKeyeDBAsyncTask();
				task.tasktype = 6;
				task.request = hlt.getShowid();
				task.requesttemp = json;
				ShowupInfoDBAsyncTask showupInfoDBAsyncTask = new ShowupInfoDBAsyncTask();
				showupInfoDBAsyncTask.setDataDownloadListener(new ShowupInfoDBAsyncTask.DataDownloadListener() {
							@Override
							public void dataDownloadedSuccessfully(Object data) {
							}
							@Override
							public void dataDownloadFailed() {
							}
						});
				showupInfoDBAsyncTask.execute(new KKeyeDBAsyncTask[] { task });
				// Cached on the item so later binds reuse the layout, just as in the grid branch.
				hlt.setComposing(json);
			}else{
				out = new Gson().fromJson(hlt.getComposing(), new TypeToken<OutComposing2>() {
						}.getType());
			}
			ViewGroup.LayoutParams params = vh.fl_image_item.getLayoutParams();
			params.width = out.getViewL();
			params.height = out.getViewH();
			vh.fl_image_item.setLayoutParams(params);
			
			// The single layout holds one result, at index 0.
			OutImageResult results=(OutImageResult) out.getpImageResult().get(0);
			FrameLayout.LayoutParams para=(FrameLayout.LayoutParams) vh.iv_ShowImage.getLayoutParams();
			para.setMargins(results.getImageX(), results.getImageY(), 0, 0);
			para.width=results.getImageL();
			para.height=results.getImageH();			
			
			vh.iv_ShowImage.setLayoutParams(para);
			
			vh.iv_ShowImage.setScaleType(ScaleType.CENTER_CROP);
			
			final int tempW = results.getImageL();
			final int tempH = results.getImageH();
			final String sImageSrc = hlt.getImgsrc();
			vh.biaoQianView.setTag(hlt);
			
			// The label overlay is reset and hidden on every bind; it is only shown again once the
			// new image has loaded.
			vh.biaoQianView.init(act, false, null);
			vh.biaoQianView.setVisibility(View.GONE);
			vh.iv_ShowImage.setTag(vh);
			vh.iv_ShowImage.setTag(R.id.tag_first, hlt);
			vh.fl_image_item.setTag(vh);
			final String calUrl = results.getThumbnail();
			final int i = position;
			// The listener left by the previous post on a recycled row is cleared, so the frame
			// does nothing on tap until this image has loaded.
			vh.fl_image_item.setOnClickListener(null);
			// The progress bar is visible while loading and hidden on any outcome. On success the
			// frame becomes tappable and the label overlay may be shown.
			imgloader.displayImage(calUrl, vh.iv_ShowImage, options,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String s, View view) {
							vh.progressbar_2.setVisibility(View.VISIBLE);
						}
						@Override
						public void onLoadingFailed(String s, View view,
								FailReason failReason) {
							vh.progressbar_2.setVisibility(View.GONE);
						}
						@Override
						public void onLoadingComplete(String s, View view,
								Bitmap bitmap) {
							vh.progressbar_2.setVisibility(View.GONE);
							// The tap hides the image and overlay, then opens the zoom view with
							// the full source URL, the label JSON and the loaded thumbnail URL.
							vh.fl_image_item.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											if (!ClickFilter.filter()) {
												vh.iv_ShowImage.setVisibility(View.INVISIBLE);
												vh.biaoQianView.setVisibility(View.GONE);
												onClickView(view, sImageSrc,
														((HomeListItem) vh.biaoQianView.getTag())
																.getLabel(),i,
														calUrl,vh.biaoQianView);
											}
										}
									});
							
							// Portrait images show labels only when wider than half the screen;
							// for a 1080px screen, a 400x800 image gets none and a 600x900 image
							// gets them. Landscape and square images always go to the label check.
							if (tempH > tempW) {
								if (tempW > Utils.getScreenWidth(act) / 2) {
									HomeListItem hlt = (HomeListItem) vh.biaoQianView.getTag();
									String jsonlabel = hlt.getLabel();
									// Label JSON of 10 characters or fewer is treated as having no
									// labels. A parse failure is printed and leaves pointlist
									// null, which is still passed to init.
									if(jsonlabel!=null&&jsonlabel.length()>10){
										List<BiaoQianPoint> pointlist = null;										
										try {
											pointlist = new Gson().fromJson(
													jsonlabel,
													new TypeToken<List<BiaoQianPoint>>() {
													}.getType());
										} catch (JsonParseException e) {
											e.printStackTrace();
										}										
										// The overlay is sized from the image view's measured
										// size, which is known by now because the image has
										// loaded.
										vh.biaoQianView.init(act,null,false,pointlist,
												vh.iv_ShowImage.getWidth(),vh.iv_ShowImage.getHeight(),
												Utils.getScreenWidth(act),vh.iv_ShowImage.getHeight());
										vh.biaoQianView.setVisibility(View.VISIBLE);
									}else{
										vh.biaoQianView.init(act,false, null);
										vh.biaoQianView.setVisibility(View.GONE);
									}
								}
							}else{
								HomeListItem hlt = (HomeListItem) vh.biaoQianView.getTag();
								String jsonlabel = hlt.getLabel();
								if(jsonlabel!=null&&jsonlabel.length()>10){
									List<BiaoQianPoint> pointlist = null;										
									try {
										pointlist = new Gson().fromJson(
												jsonlabel,
												new TypeToken<List<BiaoQianPoint>>() {
												}.getType());
									} catch (JsonParseException e) {
										e.printStackTrace();
									}										
									vh.biaoQianView.init(act,null,false,pointlist,
											vh.iv_ShowImage.getWidth(),vh.iv_ShowImage.getHeight(),
											Utils.getScreenWidth(act),vh.iv_ShowImage.getHeight());
									vh.biaoQianView.setVisibility(View.VISIBLE);
								}else{
									vh.biaoQianView.init(act,false, null);
									vh.biaoQianView.setVisibility(View.GONE);
								}
							}
						}
						@Override
						public void onLoadingCancelled(String s, View view) {
							vh.progressbar_2.setVisibility(View.GONE);
						}
					});
		}
		/* 设置显示昵称 */
		String dText = "匿名朋友";
		// Non-public posts keep the anonymous default name; public ones use the item's nickname,
		// or one filled in from the owner's profile.
		if(ispublic){
			// Reuses the profile from the avatar lookup when there was one; otherwise it is
			// fetched here.
			if (StringUtils.isEmpty(hlt.nickname)) {
				if (personalitem == null) {
					personalitem = personalInfoList.getInstance().getItem(
							Long.parseLong(hlt.getOnwerid()));
				}
				if (personalitem != null) {
					// A remark set on the profile wins over its nickname, and the choice is cached
					// on the item so later binds skip the lookup.
					if (StringUtils.isNotEmpty(personalitem.remark)) {
						hlt.nickname = personalitem.remark;
					} else {
						hlt.nickname = personalitem.nickname;
					}
				}
				// When neither the item nor the profile has a name, a fixed fallback text is shown
				// instead of an empty label.
				if (StringUtils.isEmpty(hlt.nickname)) {
					dText = "您朋友真懒,昵称都没留!";
				} else {
					dText = hlt.nickname;
				}
			} else {
				dText = hlt.getNickname();
			}
		}
	    vh.tv_home_nickname.setText(dText);
		// sundate is stored as a string and formatted for display by StringUtils.convertDate.
		String sDate = StringUtils.convertDate(hlt.getSundate());
		vh.tv_date.setText(sDate);
		
		vh.iv_share.setOnClickListener(act);
		vh.adpterIndex=position;
		vh.iv_share.setTag(hlt);
		// The share handler gets the post and whichever image container this row shows, grid or
		// single frame.
		if (imgs != null && imgs.size() > 0) {
			vh.iv_share.setTag(R.id.tag_first,vh.fl_many);
		}else{
			vh.iv_share.setTag(R.id.tag_first,vh.fl_image_item);
		}
		vh.iv_share.setVisibility(View.VISIBLE);
		
		vh.rl_home_title_icon.setTag(hlt);
		vh.rl_home_title_icon.setOnClickListener(act);
		// The like icon reflects the item's liked flag on each bind, so a recycled row never keeps
		// the previous post's state.
		if (hlt.getLiked()) {
			vh.iv_paise
					.setImageResource(R.drawable.home_item_dianzguo);
		} else {
			vh.iv_paise
					.setImageResource(R.drawable.home_item_dianz);
		}
		// Bundles the post with the like count view and icon so the activity's click handler can
		// update both in place.
		PariseData pariseData = new PariseData();
		pariseData.hlt = hlt;
		pariseData.homeactivity_dianz_num = vh.homeactivity_dianz_num;
		pariseData.iv_paise = vh.iv_paise;
		vh.v_dianzan.setOnClickListener(act);
		vh.v_dianzan.setTag(pariseData);
		// The count is always visible, showing the parsed count when it is above 0 and a literal 0
		// otherwise.
		if (StringUtils.convertString(hlt.getPraisecount()) > 0) {
			vh.homeactivity_dianz_num.setVisibility(View.VISIBLE);
			vh.homeactivity_dianz_num.setText(String.format("赞 %s",
					hlt.getPraisecount()));
		} else {
			vh.homeactivity_dianz_num.setVisibility(View.VISIBLE);
			vh.homeactivity_dianz_num.setText("赞 0");
		}
		vh.homeactivity_dianz_num.setOnClickListener(act);
		vh.homeactivity_dianz_num.setTag(hlt);
		vh.tv_dp.setText(String.format("评论 %s", hlt.getDpcount()));
		vh.v_pinglun.setOnClickListener(act);
		vh.v_pinglun.setTag(hlt);
		
		// The "1/N" badge is shown for posts whose imgcount is 2 or more.
		if(hlt.getImgcount()<=1){
			vh.tv_home_item_num.setVisibility(View.GONE);
		}else{
			vh.tv_home_item_num.setVisibility(View.VISIBLE);
			String imgCount = "1/" + StringUtils.convertNumber(hlt.getImgcount());
			vh.tv_home_item_num.setText(imgCount);
		}
		// Grid rows hide the badge again, because every image is already visible.
		if (imgs != null && imgs.size() > 0) {
			vh.tv_home_item_num.setVisibility(View.GONE);
		}
		String sContent = hlt.getContent();
		String sVoice = hlt.getVoicedescription();
		vh.iv_playvideo.setTag(hlt);// 设置播放tag
		vh.iv_playvideo.setOnClickListener(act);
		// Text and voice share one block: it is hidden when both are empty, and otherwise the play
		// button and text are shown for whichever parts are present.
		if (StringUtils.isEmpty(sContent) && StringUtils.isEmpty(sVoice)) {
			vh.v_shuoshuo.setVisibility(View.GONE);
		} else {
			vh.tv_content.setOnClickListener(act);
			vh.tv_content.setOnLongClickListener((View.OnLongClickListener) act);
			// Re-reads the list at position instead of using hlt; both give the same item unless
			// the list changed during the bind.
			vh.tv_content.setTag(listViewData.get(position));
			vh.v_shuoshuo.setVisibility(View.VISIBLE);
			if (StringUtils.isEmpty(sVoice)) {
				vh.iv_playvideo.setVisibility(View.GONE);
				vh.tv_content.setVisibility(View.VISIBLE);
				vh.tv_content.setText(sContent);
			} else if (StringUtils.isEmpty(sContent)) {
				vh.iv_playvideo.setVisibility(View.VISIBLE);
				vh.tv_content.setVisibility(View.GONE);
			} else {
				vh.iv_playvideo.setVisibility(View.VISIBLE);
				vh.tv_content.setVisibility(View.VISIBLE);
				vh.tv_content.setText(sContent);
			}
		}
		return position;
	}

	/**
	 * Passed to the activity through the like view's tag.
	 */
	public class PariseData {
		public IMTextView homeactivity_dianz_num;
		public ImageView iv_paise;
		public HomeListItem hlt;
	}
	
	/**
	 * Caches one row's views, so findViewById runs once per inflated row. adpterIndex holds the
	 * position last bound.
	 */
	private class ViewHolder {
		public FrameLayout fl_image_item,fl_many;
		public BiaoQianViewTemp biaoQianView;
		public View itemView;
		public RelativeLayout rl_home_title_icon;
		public IMTextView tv_home_nickname;
		public ImageView iv_share;
		public IMTextView tv_date;
		public PhotoView iv_ShowImage;
		public ProgressBar progressbar_2;
		public IMTextView tv_content;
		public View v_shuoshuo;
		public ImageView iv_playvideo;
		public View v_pinglun;
		public IMTextView tv_dp;
		public View v_dianzan;
		public ImageView iv_paise;
		public IMTextView homeactivity_dianz_num;
		public ImageView iv_headimg;
		public PhotoView iv_1;
		public PhotoView iv_2;
		public PhotoView iv_3;
		public PhotoView iv_4;
		public PhotoView iv_5;
		public PhotoView iv_6;
		public PhotoView iv_7;
		public PhotoView iv_8;
		public PhotoView iv_9;
		public PhotoView iv_10;
		public boolean isshow;
		public int adpterIndex;
		public IMTextView tv_home_item_num;
	}
	
	/**
	 * Builds one zoom item per grid image and opens the viewer at posi. It reads each cell's
	 * rendered size from fl_many child ii, so the container's first children must be the grid
	 * views in image order. The host activity must be a HomeActivity.
	 */
	public void handlerData(FrameLayout fff, int posi,List<HomeItemImgs> imgs,int position) {
		List<LoadingZoomItem> items = new ArrayList<LoadingZoomItem>();
		if(imgs!=null&&imgs.size()>0){
			for (int ii = 0; ii < imgs.size(); ii++) {
				LoadingZoomItem item = new LoadingZoomItem();
				// The on-screen size comes from the view and the original size from the image
				// entry; the viewer receives both to map between the two scales.
				PhotoView vvv = (PhotoView) fff.getChildAt(ii);
				int calW = vvv.getWidth();
				int calH = vvv.getHeight();
				item.setCalW(calW);
				item.setCalH(calH);
				item.setOriH(imgs.get(ii).getImgheight());
				item.setOriW(imgs.get(ii).getImgwidth());
				
				List<HomeItemLables> lables=imgs.get(ii).getLabels();
				List<BiaoQianPoint> pointlist = new ArrayList<BiaoQianPoint>();
				if(lables!=null&&lables.size()>0){
					for(int iii=0;iii<lables.size();iii++){
						BiaoQianPoint biaoQianPoint=new BiaoQianPoint();
						biaoQianPoint.setX(lables.get(iii).getX());
						biaoQianPoint.setY(lables.get(iii).getY());
						biaoQianPoint.setItype(lables.get(iii).getT());
						biaoQianPoint.setMarkTempId(lables.get(iii).getId());
						biaoQianPoint.setVideoStr(lables.get(iii).getVs());
						biaoQianPoint.setMarkStr(lables.get(iii).getS());
						pointlist.add(biaoQianPoint);
					}
				}				
				item.setPosition(position);
				item.setLabels(pointlist);
				item.setIv(vvv);
				item.setImgThumbnail(imgs.get(ii).imgThumbnail);
				// Every grid view carries the post under tag_first, set in SetViewData, so each
				// zoom item can refer back to it.
				item.setListViewData((HomeListItem) vvv.getTag(R.id.tag_first));
				items.add(item);
				item.setImgurl(imgs.get(ii).imgurl);
			}
			// The cast fails with ClassCastException if the adapter is hosted by any activity
			// other than HomeActivity.
			HomeActivity homeActivity=(HomeActivity) act;
			homeActivity.initVP(items, posi);
		}
	}
	
	/**
	 * Builds a single zoom item for the one-image frame and opens the viewer at index 0. view must
	 * be the frame, whose first child is taken to be the photo view tagged with its post.
	 */
	public void onClickView(View view, String sImageSrc,String jsonlabel,int position, 
			String calUrl,BiaoQianViewTemp biaoQianViewTemp) {		
		List<LoadingZoomItem> items = new ArrayList<LoadingZoomItem>();
		LoadingZoomItem item = new LoadingZoomItem();
		item.setImgurl(sImageSrc);
		FrameLayout fl = (FrameLayout) view;
		// The PhotoView's tag_first holds the post, which gives the original size and the item
		// passed on to the viewer.
		PhotoView iv = (PhotoView) fl.getChildAt(0);
		item.setListViewData((HomeListItem) iv.getTag(R.id.tag_first));
		item.setPosition(position);
		item.setImgThumbnail(calUrl);
		item.setCalW(iv.getWidth());
		item.setCalH(iv.getHeight());
		HomeListItem itemss=(HomeListItem) iv.getTag(R.id.tag_first);
		item.setOriH(itemss.getImgH());
		item.setOriW(itemss.getImgW());
		List<BiaoQianPoint> pointlist = null;
		try {
			pointlist = new Gson().fromJson(
					jsonlabel,
					new TypeToken<List<BiaoQianPoint>>() {
					}.getType());
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		item.setLabels(pointlist);
		// The overlay view is handed on only when at least one label parsed; null or empty JSON
		// leaves it unset.
		if(pointlist!=null&&pointlist.size()>0){
			item.setBiaoQianViewTemp(biaoQianViewTemp);
		}
		item.setIv(iv);
		items.add(item);
		
		HomeActivity homeActivity=(HomeActivity) act;
		homeActivity.initVP(items, 0);
	}
	
	/**
	 * Fits an image of the given size to the screen width using MimiSunTool. As a side effect it
	 * stores the fitted size in imageWW and imageHH, and it returns the scale type to use.
	 */
	private ScaleType calueWH(int imgW, int imgH) {
		int viewL = Utils.getScreenWidth(act);
		ImageStruct imt = MimiSunTool.GetImageCalueWH(imgW, imgH, viewL);
		imageWW = imt.imageW;
		imageHH = imt.imageH;
		return imt.scaleType;
	}

	int resizeW=0;
	int resizeH=0;

}
