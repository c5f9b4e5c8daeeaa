/*
 * Keeps a stack of CardModel cards for an Android adapter view and exposes them reversed, so
 * position 0 is the last list element, the top card. getView wraps each card view built by the
 * subclass in a FrameLayout with a card background, and reuses recycled frames. Swiping moves the
 * top card from mData into tempXiua and tempXunHuan. Then the hosting FoundNewActivity is either
 * asked for more cards when ten remain, or tempXunHuan is reinserted under the remaining cards so
 * swiped cards come round again. mLock guards changes to mData.
 */
package com.nornefen.view.andtinder.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nornefen.R;
import com.nornefen.activity.FoundNewActivity;
import com.nornefen.activity.PackageConfig;
import com.nornefen.struct.NearList;
import com.nornefen.struct.UserPopList;
import com.nornefen.view.andtinder.model.CardModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class CardStackAdapter extends BaseCardStackAdapter {
    /**
     * Compared with PackageConfig.requestFoundHotcnt when a card tagged 2 or 4 is swiped; equality
     * selects the branch that can request another batch.
     */
    public int LOAD_DATA_NUM;

    public void setLOAD_DATA_NUM(int LOAD_DATA_NUM) {
        this.LOAD_DATA_NUM = LOAD_DATA_NUM;
    }

    public int tag = 0;
    private final Context mContext;
    /**
     * Java monitors are reentrant, so Remove can call addAll while already holding this lock.
     */
    private final Object mLock = new Object();
    /**
     * Swiped cards, newest first; counted by getAddCount and isHasData, and its first element
     * supplies the tag sent to the activity after each swipe.
     */
    public ArrayList<CardModel> tempXiua = new ArrayList<>();
    /**
     * Swiped cards waiting to be reused, newest first; after they are reinserted into mData this
     * list is cleared so the same cards are not added twice.
     */
    public ArrayList<CardModel> tempXunHuan = new ArrayList<>();
    /**
     * The last element is the top card (position 0); index 0 is the bottom card, shown last.
     */
    private ArrayList<CardModel> mData;
    private boolean mShouldFillCardBackground = false;

    public CardStackAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<>();
    }

    public CardStackAdapter(Context context, Collection<? extends CardModel> items) {
        mContext = context;
        mData = new ArrayList<>(items);
    }

    /**
     * With background filling on, the hierarchy is frame > inner content FrameLayout > card view;
     * otherwise it is frame > card view.
     */
    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        FrameLayout frameLayout = (FrameLayout) v;

        // A null convert view means there is no recycled frame, so the whole wrapper is built
        // here.
        if (v == null) {
            frameLayout = new FrameLayout(mContext);
            frameLayout.setBackgroundResource(R.drawable.icon_found_card_bg);//卡片背景
            FrameLayout container = frameLayout;
            if (shouldFillCardBackground()) {
                FrameLayout content = new FrameLayout(mContext);
                content.setBackgroundColor((mContext.getResources().getColor(R.color.card_bg)));
                frameLayout.addView(content);
                container = content;
            }

            CardModel cardModel = getCardModel(position);
            View contentView = getCardView(position, cardModel, null, parent);
            container.addView(contentView);

        } else {
            // Reuse assumes the recycled frame was built with the same fill setting; otherwise
            // child 0 would be the card view and not the inner FrameLayout.
            FrameLayout container = frameLayout;
            if (shouldFillCardBackground()) {
                container = ((FrameLayout) (frameLayout.getChildAt(0)));
            }
            View contentView = container.getChildAt(0);

            CardModel cardModel = getCardModel(position);
            View newContentView = getCardView(position, cardModel, contentView, parent);

            // Children are swapped only when the subclass returned a different view, so a reused
            // view stays attached.
            if (newContentView != contentView) {
                container.removeView(contentView);
                container.addView(newContentView);
            }
        }

        return frameLayout;
    }

    /**
     * Get the view for the card in the specified position
     *
     * @param position    position of card
     * @param model       model at the position
     * @param contentView Old view (or null). You can reuse old view or return a completely different one.
     * @param parent      parent view
     * @return The new or reused view representing the new CardModel
     */
    protected abstract View getCardView(int position, CardModel model, View contentView, ViewGroup parent);

    /**
     * Returns the value just set; it applies only to frames built or reused after the call.
     */
    public boolean setShouldFillCardBackground(boolean isShouldFillCardBackground) {
        return mShouldFillCardBackground = isShouldFillCardBackground;
    }

    public boolean shouldFillCardBackground() {
        return mShouldFillCardBackground;
    }

    public void add(CardModel object) {
        synchronized (mLock) {
            mData.add(object);
        }
        notifyDataSetChanged();
    }

    public void addAll(List<CardModel> list) {
        addAll(list, false);
    }

    /**
     * With isInsert the items go to list index 0, the bottom of the stack, so they show only after
     * every current card; both inner branches give the same list.
     */
    public void addAll(List<CardModel> items, boolean isInsert) {
        synchronized (mLock) {
            if (isInsert) {
                if (mData.size() > 0) {
                    this.mData.addAll(0, items);
                } else {
                    this.mData.addAll(items);
                }
            } else {
                this.mData.addAll(items);
            }
        }
        // Inserts skip notifyDataSetChanged, so the view is refreshed only by a later change.
        if (!isInsert) {
            notifyDataSetChanged();
        }
    }

    /**
     * 追加一个CardModel到末尾,不调用notifyDataSetChanged
     *
     * @param item
     */
    public void addItem(CardModel item) {
        synchronized (mLock) {
            mData.add(item);
        }
    }

    /**
     * remove一个CardModel,返回删除的这个CardModel
     *
     * @return 被删除的CardModel
     */
    public CardModel pop() {
        // Removes the top card (position 0); on an empty mData, remove(-1) throws
        // IndexOutOfBoundsException.
        CardModel obj;
        synchronized (mLock) {
            obj = mData.remove(mData.size() - 1);
        }
        notifyDataSetChanged();
        return obj;
    }

    @Override
    public Object getItem(int position) {
        return getCardModel(position);
    }

    /**
     * Get the CardModel for a specific position
     *
     * @param position position to get model from
     * @return CardModel at position
     */
    public CardModel getCardModel(int position) {
        // Maps position to a reversed index: with 5 cards, position 0 reads index 4 and position 4
        // reads index 0; an out-of-range position throws.
        synchronized (mLock) {
            return mData.get(mData.size() - 1 - position);
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    public int getAddCount() {
        return getAddCount(false);
    }

    /**
     * 返回数据条数,非firstLoad且只剩一条时返回1
     *
     * @param firstLoad
     */
    public int getAddCount(boolean firstLoad) {
        // Returns 1 only for a non-first load when the total is below requestFoundHotcnt and
        // exactly one card is left; for example, 1 card and 3 swiped below the limit gives 1, not
        // 4.
        int cnt;
        if (!firstLoad) {
            if (mData.size() + tempXiua.size() < PackageConfig.requestFoundHotcnt) {
                if (mData.size() == 1) {
                    cnt = 1;
                } else {
                    cnt = mData.size() + tempXiua.size();
                }
            } else {
                cnt = mData.size() + tempXiua.size();
            }

        } else {
            cnt = mData.size() + tempXiua.size();
        }
        return cnt;
    }

    /**
     * 判断adapter是否有数据.
     */
    public boolean isHasData() {
        // True when either the live stack or the swiped-card list holds a card.
        boolean isnoEmpty = false;
        if (mData.size() > 0 || tempXiua.size() > 0) {
            isnoEmpty = true;
        }

        return isnoEmpty;
    }

    @Override
    public long getItemId(int position) {
        // The id is the model's hashCode, so models with equal hashes share an id.
        return getItem(position).hashCode();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 移除对应位置的CardModel并存入cache中
     *
     * @param layoutPosition
     */
    public void Remove(int layoutPosition) {
        // layoutPosition is a raw list index here, not mapped through the reversal in
        // getCardModel; the removed card goes to the front of tempXiua.
        synchronized (mLock) {
            if (mData != null && mData.size() > layoutPosition) {
                tempXiua.add(0, mData.remove(layoutPosition));
            }
        }
    }

    /**
     * Removes the top card whenever layoutPosition is in range, since the position is only
     * bounds-checked, then chooses by the card's tag whether to fetch more cards or recycle swiped
     * ones.
     */
    public void Remove(int layoutPosition, float scaleX, float scaleY) {
        synchronized (mLock) {
            if (mData != null && mData.size() > layoutPosition) {

                CardModel model = mData.get(mData.size() - 1);
                int modelTag = model.getTag();
                model.setSx(scaleX);
                model.setSy(scaleY);
                //保存滑动过的cardModel,做上滑处理
                if (tempXiua.contains(model)) {
                    tempXiua.remove(model);
                }
                tempXiua.add(0, model);
                tempXunHuan.add(0, model);
                mData.remove(mData.size() - 1);

                // Element 0 is the card just swiped, so the activity receives its tag; mContext
                // must be a FoundNewActivity, or the cast throws ClassCastException.
                if (tempXiua.size() > 0) {
                    FoundNewActivity act = ((FoundNewActivity) mContext);
                    int sdate = tempXiua.get(0).getTag();
                    act.updateImageBackSdate(sdate, 1);
                }

                if (modelTag == 3) {                                     //===>附近的人的类型
                    // A positive NearList count leads to a request only when exactly ten cards
                    // remain, for example when this swipe takes the stack from 11 to 10; the
                    // bottom card's tag is passed along.
                    if (NearList.getInstance().getcnt() > 0) {//如果请求到服务器端有数据增加数据
                        if (mData.size() == 10) {
                            ((FoundNewActivity) mContext).loadMoreData(mData.get(0).getTag());
                        }
                    } else {//如果服务器端没有数据了,使用本地缓存数据.
                        // With a zero count, the swiped cards are put back under the remaining
                        // cards so the stack does not run out.
                        if (tempXiua.size() > 0) {
                            addAll(tempXunHuan, true);
                            tempXunHuan.clear();
                        }
                    }

                }

                // Tag 1 follows the same rule, using the UserPopList count.
                if (modelTag == 1) {
                    if (UserPopList.getInstance().getcnt() > 0) {//如果请求到服务器端有数据增加数据
                        if (mData.size() == 10) {
                            ((FoundNewActivity) mContext).loadMoreData(mData.get(0).getTag());
                        }
                    } else {//如果服务器端没有数据了
                        if (tempXiua.size() > 0) {
                            addAll(tempXunHuan, true);
                            tempXunHuan.clear();
                        }
                    }
                }
                if (modelTag == 2 || modelTag == 4) {

                    // After a full batch, more cards are requested when ten remain, and swiped
                    // cards are recycled when three remain.
                    if (LOAD_DATA_NUM == PackageConfig.requestFoundHotcnt) {

                        if (mData.size() == 10) {
                            ((FoundNewActivity) mContext).loadMoreData(mData.get(0).getTag());
                        }else if (mData.size() == 3  && tempXiua.size() > 0){
                            addAll(tempXunHuan, true);
                            tempXunHuan.clear();
                        }

                    } else {//热点条数不足时,会从缓存中取数据
                        if (modelTag == 4) {
                            if (mData.size() <= 0) {
                                if (tempXiua.size() > 0) {
                                }
                            }
                        } else if (modelTag == 2) {
                            // After a short batch, tag 2 recycles swiped cards only once exactly
                            // three cards remain.
                            if (mData.size() == 3 && tempXiua.size() > 0) {
                                addAll(tempXunHuan, true);
                                tempXunHuan.clear();
                            }
                        }
                    }
                }
            }
        }

    }
}
