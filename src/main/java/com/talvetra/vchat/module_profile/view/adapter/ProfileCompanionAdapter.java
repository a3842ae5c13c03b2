/*
 * Feeds a RecyclerView from one flat list of UserProfileItemBean rows whose type field picks the
 * view. Type 0 is a card with up to three profiles, 1 a ranked profile row, 2 a footer, 3 and 4
 * top and bottom padding sized by a ListDataSource, and 5 an empty-list tip. setItems and
 * appendItems fill the list, and a followers list of FollowerEntity is kept in the same order so
 * that relation changes and removals are mirrored there and reused when a profile is opened.
 * updateRelation, updateRelationByUserId and removeUser edit the beans in place, renumber ranks
 * and send narrow change notifications. Binding wires status, more and avatar views to click
 * listeners that read a profile and position back from view tags and report to an
 * OnCompanionActionListener; most methods first offer the call to PatchProxy.proxy and return
 * early when it reports the call as handled.
 */
package com.talvetra.vchat.module_profile.view.adapter;


import com.talvetra.vchat.module_profile.R;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.callback.ListDataSource;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.entity.FollowerEntity;
import com.talvetra.vchat.bb.common.entity.profile.UserProfileItemBean;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.bb.common.widget.CircleImageView;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人资料「陪伴」列表的 RecyclerView 适配器
 * <p>
 * 展示前三名用户的头部卡片（HEADER×1），以及第 4 名起的普通条目（ITEM×N）。
 * 支持关注状态点击、更多操作、滚动触底回调等交互。
 * </p>
 */
public class ProfileCompanionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Handed to every PatchProxy.proxy call in this class; the proxy's result decides whether the
     * method body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Callbacks the host receives from the list. For follow and more taps, the position is the
     * card slot 0 to 2 for card profiles, or the row's rank for plain rows.
     */
    public interface OnCompanionActionListener {
        /**
         * Called on each bind of one of the last two positions, so it can fire many times while
         * the user stays near the end.
         */
        void onReachEnd();
        void onFollowAction(int position, BaseProfileNoCompanionResponse.Profile profile);
        void onMoreAction(int position, BaseProfileNoCompanionResponse.Profile profile);
    }

    /**
     * Each view type is the bean's data type plus one; getItemViewType does the mapping.
     */
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_ITEM = 2;
    private static final int VIEW_TYPE_FOOTER = 3;
    private static final int VIEW_TYPE_TOP_PADDING = 4;
    private static final int VIEW_TYPE_BOTTOM_PADDING = 5;
    private static final int VIEW_TYPE_EMPTY_TIP = 6;

    /**
     * The rows in display order; null until setItems or appendItems creates it. getItems hands out
     * this same list.
     */
    private List<UserProfileItemBean> items;
    /**
     * FollowerEntity copies of the shown profiles, in the order rebuildFollowers received them.
     * Relation updates and removals are mirrored here, so detail navigation can pass an entity
     * with the current relation.
     */
    private ArrayList<FollowerEntity> followers = new ArrayList<>();
    private OnCompanionActionListener listener;
    private Activity activity;

    /**
     * Fixed pixel height of each plain row, read once in the constructor and applied in
     * onCreateViewHolder.
     */
    private int itemHeight;

    /**
     * Top padding height last applied; stays 0 until a top padding holder is created, and
     * refreshHeaderHeight does nothing while it is 0.
     */
    private int headerHeight;

    /**
     * When true, bindHeaderCard hides the card title.
     */
    private boolean hideFirstHeader;
    /**
     * Supplies padding heights and is reset after the last row binds; each use checks it for null.
     */
    private ListDataSource dataSource;

    /**
     * Sends no notification, so the title visibility changes on the next bind of the card.
     */
    public void setHeaderHidden(boolean hidden) {
        this.hideFirstHeader = hidden;
    }

    /**
     * The activity must be non-null: it gives the row height here and is later used by Glide and
     * for page navigation.
     */
    public ProfileCompanionAdapter(Activity activity) {
        this.activity = activity;
        itemHeight = activity.getResources().getDimensionPixelOffset(R.dimen.dimens_65_dp);
    }

    /**
     * Replaces any earlier listener; a null listener makes follow and more taps and the
     * end-of-list callback do nothing.
     */
    public void setListener(OnCompanionActionListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the whole list: the header items go first and the plain items after them, then
     * every row is redrawn. A null or empty list adds nothing. The follower list is cleared and
     * refilled from headerItems, then itemItems.
     */
    public void setItems(List<UserProfileItemBean> headerItems, List<UserProfileItemBean> itemItems) {
        if (PatchProxy.proxy(new Object[]{headerItems, itemItems}, this, changeQuickRedirect, false, 39968, new Class[]{List.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        // Reuses the existing list object, so a caller holding the result of getItems sees the new
        // contents.
        if (items != null) items.clear();
        else items = new ArrayList<>();
        if (headerItems != null && !headerItems.isEmpty()) {
            items.addAll(headerItems);
        }
        // The clearing call comes before the plain items are added, so followers ends up as the
        // card profiles followed by the plain rows.
        rebuildFollowers(true, headerItems);
        if (itemItems != null && !itemItems.isEmpty()) {
            items.addAll(itemItems);
        }
        rebuildFollowers(false, itemItems);
        notifyDataSetChanged();
    }


    /**
     * Adds a page of rows before a trailing footer or bottom padding, so those stay last, and
     * appends their followers. Null or empty input changes nothing.
     */
    public void appendItems(List<UserProfileItemBean> moreItems) {
        if (PatchProxy.proxy(new Object[]{moreItems}, this, changeQuickRedirect, false, 39970, new Class[]{List.class}, Void.TYPE).isSupported || moreItems == null || moreItems.isEmpty()) {
            return;
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        // 移除空列表提示条目（type 5）
        for (int i = 0; i < items.size(); i++) {
            // Only the first empty tip found is removed.
            if (items.get(i).type == 5) {
                items.remove(i);
                break;
            }
        }
        // start is the adapter position where the new rows begin.
        int start;
        if (!items.isEmpty()) {
            UserProfileItemBean lastItem = items.get(items.size() - 1);
            // 末尾是页脚（type 2）或底部留白（type 4）时，插入到它之前
            if (lastItem.type != 2 && lastItem.type != 4) {
                start = items.size();
                items.addAll(moreItems);
            }else{
                start = items.size() - 1;
                items.addAll(items.size()-1,moreItems);
            }
            // With [top padding, bottom padding], start is 1 and the whole list is redrawn. With
            // [top padding, header, row, row, bottom padding] and 2 new rows, start is 4 and only
            // positions 4 and 5 are reported as inserted.
            if (start <= 1) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(start, moreItems.size());
            }
        } else {
            // An empty list has no trailing row to keep last, so the rows go in as they are and
            // everything is redrawn.
            items.addAll(moreItems);
            notifyDataSetChanged();
        }
        // Only the new page is added to followers; existing entries are kept.
        rebuildFollowers(false, moreItems);
    }

    /**
     * Returns the live list rather than a copy, so outside edits change what the adapter shows
     * without any notification.
     */
    public List<UserProfileItemBean> getItems() { return items; }

    /**
     * Sets a relation from the index a listener reported. Indexes 0 to 2 address a card slot. A
     * larger index is turned into an adapter position using the header index and the card's
     * profile count: index 4, with the header at 1 and three card profiles, gives position 2. Does
     * nothing when there is no header.
     */
    public void updateRelation(int index, String userId, String newRelation) {
        if (PatchProxy.proxy(new Object[]{index, userId, newRelation}, this, changeQuickRedirect, false, 39971, new Class[]{Integer.TYPE, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        int headerIndex = findHeaderIndex();
        if (headerIndex < 0) return;
        UserProfileItemBean header = items.get(headerIndex);
        if (index < 3) {
            BaseProfileNoCompanionResponse.Profile p = header.companionHeaderDataList.get(index);
            // After removals have shifted profiles, the slot can hold another user, so a mismatch
            // is settled by searching on the id instead.
            if (!p.userid.equals(userId)) {
                updateRelationByUserId(userId, newRelation);
                return;
            }
            p.relation = newRelation;
            notifyItemChanged(headerIndex);
        } else {
            // Same arithmetic as the example above: headerIndex plus how far the index is past the
            // card's profile count.
            int adapterPos = headerIndex + (index - header.companionHeaderDataList.size());
            UserProfileItemBean bean = items.get(adapterPos);
            BaseProfileNoCompanionResponse.Profile p = bean.companionItemData;
            if (!p.userid.equals(userId)) {
                updateRelationByUserId(userId, newRelation);
                return;
            }
            p.relation = newRelation;
            notifyItemChanged(adapterPos);
        }
        // Reached only when the profile at the index matched; on a mismatch the id search has
        // already updated followers itself.
        updateFollowerRelation(userId, newRelation);
    }

    /**
     * Finds the user by id, first among the card's profiles and then among plain rows after the
     * header, and stops at the first match. A match that already holds newRelation causes no
     * redraw and no follower update. Without a header nothing is searched, even when plain rows
     * exist.
     */
    public void updateRelationByUserId(String userId, String newRelation) {
        if (PatchProxy.proxy(new Object[]{userId, newRelation}, this, changeQuickRedirect, false, 39972, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        int headerIndex = findHeaderIndex();
        if (headerIndex < 0) return;
        List<BaseProfileNoCompanionResponse.Profile> headerProfiles = items.get(headerIndex).companionHeaderDataList;
        for (BaseProfileNoCompanionResponse.Profile p : headerProfiles) {
            if (userId.equals(p.userid)) {
                if (!newRelation.equals(p.relation)) {
                    p.relation = newRelation;
                    notifyItemChanged(headerIndex);
                    updateFollowerRelation(userId, newRelation);
                }
                return;
            }
        }
        // Rows placed before the header are not searched.
        for (int i = headerIndex + 1; i < items.size(); i++) {
            UserProfileItemBean item = items.get(i);
            if (item.type == 1 && userId.equals(item.companionItemData.userid)) {
                if (!newRelation.equals(item.companionItemData.relation)) {
                    item.companionItemData.relation = newRelation;
                    notifyItemChanged(i);
                    updateFollowerRelation(userId, newRelation);
                }
                return;
            }
        }
    }

    /**
     * Changes only the first follower with this userid; when none matches, the list is left as it
     * is.
     */
    private void updateFollowerRelation(String userId, String newRelation) {
        if (PatchProxy.proxy(new Object[]{userId, newRelation}, this, changeQuickRedirect, false, 39973, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        for (FollowerEntity entity : followers) {
            if (entity.userid.equals(userId)) {
                entity.relation = newRelation;
                break;
            }
        }
    }

    /**
     * Removes the first match in display order, either from the card or as a plain row, and then
     * drops the matching follower whether or not a row was found.
     */
    public void removeUser(String userId) {
        if (PatchProxy.proxy(new Object[]{userId}, this, changeQuickRedirect, false, 39975, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            UserProfileItemBean item = items.get(i);
            if (item.type == 0) {
                // A card without the user returns false, so the scan goes on to later rows.
                if (removeUserFromHeader(i, item, userId)) {
                    break;
                }
            } else if (item.type == 1) {
                if (item.companionItemData.userid.equals(userId)) {
                    items.remove(i);
                    // Ranks shift after a removal: taking out rank 5 turns the old rank 6 into 5.
                    // The range change then redraws every row from i to the end so the new ranks
                    // show.
                    renumberRanks();
                    notifyItemRemoved(i);
                    notifyItemRangeChanged(i, getItemCount() - i);
                    break;
                }
            }
        }
        removeFollower(userId);
    }

    /**
     * Returns true when the user was on this card. Once the profile is gone, the card is either
     * replaced by the empty tip or topped up with the next plain row.
     */
    private boolean removeUserFromHeader(int headerIndex, UserProfileItemBean headerItem, String userId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{headerIndex, headerItem, userId}, this, changeQuickRedirect, false, 39976, new Class[]{Integer.TYPE, UserProfileItemBean.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        for (int j = 0; j < headerItem.companionHeaderDataList.size(); j++) {
            if (headerItem.companionHeaderDataList.get(j).userid.equals(userId)) {
                headerItem.companionHeaderDataList.remove(j);
                boolean needPull = false;
                // 头部已空且后面没有普通条目时，换成空列表提示
                if (headerItem.companionHeaderDataList.isEmpty() && items.size() > headerIndex + 1
                        && items.get(headerIndex + 1).type != 1) {
                    // Example: [top padding, header, footer, bottom padding] with the last card
                    // profile removed. The header becomes a new type 5 bean at the same position,
                    // and the footer right after it is dropped. If the header is the last row, the
                    // condition fails and the emptied card stays.
                    items.remove(headerIndex);
                    UserProfileItemBean header = new UserProfileItemBean();
                    header.type = 5;
                    items.add(headerIndex, header);
                    // Reported as a change, not a removal and insert, because a row still sits at
                    // this position.
                    notifyItemChanged(headerIndex);
                    if (items.get(headerIndex + 1).type == 2) {
                        items.remove(headerIndex + 1);
                        notifyItemRemoved(headerIndex + 1);
                    }
                    return true;
                }
                // 头部不足三人时，把下一条普通条目提到头部
                if (headerItem.companionHeaderDataList.size() < 3) {
                    // Card [A, B, C] with rows D (rank 4) and E (rank 5): removing B gives [A, C].
                    // D then moves onto the card as [A, C, D], its row is removed, and
                    // renumberRanks gives E rank 4. Only one row is pulled up per removal.
                    int nextIndex = headerIndex + 1;
                    if (nextIndex < items.size() && items.get(nextIndex).type == 1) {
                        headerItem.companionHeaderDataList.add(items.get(nextIndex).companionItemData);
                        items.remove(nextIndex);
                        needPull = true;
                    }
                }
                renumberRanks();
                notifyItemChanged(headerIndex);
                if (needPull) {
                    // The pulled row is reported removed after the card change, so the notified
                    // count matches items.
                    notifyItemRemoved(headerIndex + 1);
                }
                if (headerIndex + 1 < items.size()) {
                    // Rows after the card are redrawn so their rank labels show the renumbered
                    // values.
                    notifyItemRangeChanged(headerIndex + 1, getItemCount() - headerIndex - 1);
                }
                return true;
            }
        }
        // The user is not on this card, and nothing was changed.
        return false;
    }

    /**
     * Recomputes companionRankIndex for plain rows. Counting starts at 1, a header sets the next
     * rank to one past its profile count, and each plain row takes the next number. With a
     * three-profile card, the rows get 4, 5, 6 and so on.
     */
    private void renumberRanks() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39977, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        int currentRank = 1;
        for (UserProfileItemBean item : items) {
            if (item.type == 0) {
                currentRank = 1 + item.companionHeaderDataList.size();
            } else if (item.type == 1) {
                item.companionRankIndex = currentRank;
                currentRank++;
            }
        }
    }

    private void removeFollower(String userId) {
        if (PatchProxy.proxy(new Object[]{userId}, this, changeQuickRedirect, false, 39978, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        for (FollowerEntity entity : followers) {
            if (entity.userid.equals(userId)) {
                // Breaking right after remove stops the for-each iterator from moving on over the
                // changed list, which an ArrayList iterator would reject.
                followers.remove(entity);
                break;
            }
        }
    }

    /**
     * Turns the given rows into followers. A header adds all its card profiles in order, a plain
     * row adds one entity, and other types add nothing. When clear is set, the list is emptied
     * even if moreItems is null.
     */
    private void rebuildFollowers(boolean clear, List<UserProfileItemBean> moreItems) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf((byte) (clear ? 1 : 0)), moreItems}, this, changeQuickRedirect, false, 39979, new Class[]{Boolean.TYPE, List.class}, Void.TYPE).isSupported) {
            return;
        }
        FollowerEntity entity;
        if (clear) {
            followers.clear();
        }
        if (moreItems == null) return;
        for (UserProfileItemBean item : moreItems) {
            List<FollowerEntity> convertFromBaseProfileList;
            if (item.type == 0) {
                convertFromBaseProfileList = FollowerEntity.convertFromBaseProfileList(item.companionHeaderDataList);
                if (convertFromBaseProfileList != null) {
                    followers.addAll(convertFromBaseProfileList);
                }
            } else if (item.type == 1) {
                entity = FollowerEntity.convertFromBaseProfile(item.companionItemData);
                followers.add(entity);
            }
        }
    }

    /**
     * Position of the first type 0 row, or -1; any later header is never found.
     */
    private int findHeaderIndex() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39980, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).type == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns -1 when no follower matches.
     */
    private int findFollowerIndex(String userId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{userId}, this, changeQuickRedirect, false, 39981, new Class[]{String.class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // A linear scan that returns the first follower with this id, used by detailClickListener.
        for (int i = 0; i < followers.size(); i++) {
            if (followers.get(i).userid.equals(userId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Views are inflated with a null parent, so each one gets RecyclerView.LayoutParams here,
     * where -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Plain rows use the fixed itemHeight,
     * padding rows are empty FrameLayouts sized from dataSource, and an unknown type gets a bare
     * View.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, Integer.valueOf(viewType)}, this, changeQuickRedirect, false, 39982, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        }
        Context context = parent.getContext();
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                View headerView = View.inflate(context, R.layout.profile_user_profile_companion_header, null);
                headerView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                return new CompanionHeaderViewHolder(headerView);
            case VIEW_TYPE_ITEM:
                View itemView = View.inflate(context, R.layout.profile_user_profile_companion_item, null);
                itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, itemHeight));
                return new CompanionItemViewHolder(itemView);
            case VIEW_TYPE_FOOTER:
                View footerView = View.inflate(context, R.layout.profile_user_profile_companion_footer_item, null);
                footerView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                return new CompanionFooterViewHolder(footerView);
            case VIEW_TYPE_TOP_PADDING:
                FrameLayout paddingView = new FrameLayout(context);
                // The top padding takes its pixel height from dataSource.getHeaderHeight(), or 0 when
                // there is no data source. The value is remembered for refreshHeaderHeight.
                headerHeight = dataSource != null? dataSource.getHeaderHeight() : 0;
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(-1, headerHeight);
                paddingView.setId(R.id.profile_companion_recycler_header);
                paddingView.setLayoutParams(lp);
                return new RecyclerView.ViewHolder(paddingView) {
                };
            case VIEW_TYPE_BOTTOM_PADDING:
                VLog.info("testRecyclerScroll", "onCreateViewHolder footer");
                FrameLayout bottomPadding = new FrameLayout(context);
                // The bottom padding takes its height from dataSource.getFooterHeight(). It is
                // clickable, so taps on it are taken by the padding view.
                int footerHeight = dataSource != null? dataSource.getFooterHeight():0;
                RecyclerView.LayoutParams bottomLp = new RecyclerView.LayoutParams(-1, footerHeight);
                bottomPadding.setId(R.id.profile_companion_recycler_footer);
                bottomPadding.setClickable(true);
                bottomPadding.setLayoutParams(bottomLp);
                return new RecyclerView.ViewHolder(bottomPadding) {
                };
            case VIEW_TYPE_EMPTY_TIP:
                View tipView = View.inflate(context, R.layout.profile_home_companion_empty_tip, null);
                tipView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                return new RecyclerView.ViewHolder(tipView) {
                };
            default:
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
        }
    }


    /**
     * Binds by view type. Card and plain rows get their data, padding rows are resized to the data
     * source's current height, and footer and empty-tip rows get nothing. Then every position
     * checks whether to ask for more data and whether it is the last row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, Integer.valueOf(position)}, this, changeQuickRedirect, false, 39983, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        UserProfileItemBean item = items.get(position);
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_HEADER) {
            bindHeaderCard((CompanionHeaderViewHolder) holder, item);
        }else if (viewType == VIEW_TYPE_BOTTOM_PADDING) {
            ViewGroup.LayoutParams p = holder.itemView.getLayoutParams();
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) p;
            if (dataSource != null) {
                // The footer height is clamped at 0, while the header height is used as returned.
                // Layout params are reapplied only on a change, which saves a layout request on
                // each bind.
                int height = Math.max(dataSource.getFooterHeight(), 0);
                if (lp.height != height) {
                    lp.height = height;
                    holder.itemView.setLayoutParams(lp);
                }
            }
        }else if (viewType == VIEW_TYPE_TOP_PADDING) {
            ViewGroup.LayoutParams p = holder.itemView.getLayoutParams();
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) p;
            if (dataSource != null) {
                int height = dataSource.getHeaderHeight();
                if (lp.height != height) {
                    lp.height = height;
                    // headerHeight follows the applied height, so refreshHeaderHeight compares
                    // against what is actually shown.
                    headerHeight = height;
                    holder.itemView.setLayoutParams(lp);
                }
            }
        }else if (viewType == VIEW_TYPE_ITEM) {
            bindItemRow((CompanionItemViewHolder) holder, item);
            // detailClickListener reads this tag back to open the row's profile.
            holder.itemView.setTag(R.id.profile_user_profile_companion_detail, item.companionItemData);
            holder.itemView.setOnClickListener(detailClickListener);
        }
        // With 10 rows, binding position 8 or 9 calls onReachEnd.
        if (position >= getItemCount() - 2 && listener != null) {
            listener.onReachEnd();
        }
        if (position == getItemCount() - 1) {
            VLog.info("testRecyclerScroll", "onBindViewHolder last item");
            // Posted so the reset runs after the current bind, on a later turn of the UI thread.
            holder.itemView.post(() -> {
                refreshHeaderContent();
            });
        }
    }

    /**
     * Asks the data source to reset when one is set; it is reached only through the post from the
     * last row's bind.
     */
    private void refreshHeaderContent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39997, new Class[0], Void.TYPE).isSupported) return;
        if (dataSource != null) {
            dataSource.reset();
        }
    }

    @Override
    public int getItemViewType(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 39984, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // 数据类型 0~5 依次对应视图类型 1~6
        switch (items.get(position).type) {
            case 0:
                return VIEW_TYPE_HEADER;
            case 1:
                return VIEW_TYPE_ITEM;
            case 2:
                return VIEW_TYPE_FOOTER;
            case 3:
                return VIEW_TYPE_TOP_PADDING;
            case 4:
                return VIEW_TYPE_BOTTOM_PADDING;
            case 5:
                return VIEW_TYPE_EMPTY_TIP;
            // The base class returns 0, which matches no case in onCreateViewHolder, so unknown
            // data types get a blank view.
            default:
                return super.getItemViewType(position);
        }
    }

    /**
     * Rebinds position 0 when the data source's header height differs from the height last
     * applied; onBindViewHolder then resizes it if position 0 is the top padding. Does nothing
     * before the first top padding exists (headerHeight 0) or without a data source.
     */
    public void refreshHeaderHeight(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39985, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (headerHeight != 0&&dataSource != null){
            if (dataSource.getHeaderHeight()!=headerHeight){
                notifyItemChanged(0);
            }
        }
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39989, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Reports 0 while items is still null.
        return items != null ? items.size() : 0;
    }

    /**
     * Fills up to three slots from companionHeaderDataList. Missing slots are made INVISIBLE
     * rather than GONE, so the other slots keep their places in the layout. A null or empty list
     * hides all three, and each slot's index 0 to 2 is passed on as its click position.
     */
    private void bindHeaderCard(CompanionHeaderViewHolder holder, UserProfileItemBean item) {
        if (PatchProxy.proxy(new Object[]{holder, item}, this, changeQuickRedirect, false, 39990, new Class[]{CompanionHeaderViewHolder.class, UserProfileItemBean.class}, Void.TYPE).isSupported) {
            return;
        }
        if (hideFirstHeader) {
            holder.titleText.setVisibility(View.GONE);
        } else {
            holder.titleText.setVisibility(View.VISIBLE);
        }
        List<BaseProfileNoCompanionResponse.Profile> profiles = item.companionHeaderDataList;
        if (profiles != null && !profiles.isEmpty()) {
            bindCompanionProfile(holder.firstAvatar, holder.firstTimeText, holder.firstTimeDescText, holder.firstStatusText, holder.firstMoreButton, profiles.get(0), 0);
            holder.firstAvatar.setTag(R.id.profile_user_profile_companion_detail, profiles.get(0));
            holder.firstAvatar.setOnClickListener(detailClickListener);
            holder.firstLayout.setVisibility(View.VISIBLE);
        } else {
            holder.firstLayout.setVisibility(View.INVISIBLE);
        }
        if (profiles != null && profiles.size() > 1) {
            bindCompanionProfile(holder.secondAvatar, holder.secondTimeText, holder.secondTimeDescText, holder.secondStatusText, holder.secondMoreButton, profiles.get(1), 1);
            holder.secondAvatar.setTag(R.id.profile_user_profile_companion_detail, profiles.get(1));
            holder.secondAvatar.setOnClickListener(detailClickListener);
            holder.secondLayout.setVisibility(View.VISIBLE);
        } else {
            holder.secondLayout.setVisibility(View.INVISIBLE);
        }
        if (profiles != null && profiles.size() > 2) {
            bindCompanionProfile(holder.thirdAvatar, holder.thirdTimeText, holder.thirdTimeDescText, holder.thirdStatusText, holder.thirdMoreButton, profiles.get(2), 2);
            holder.thirdAvatar.setTag(R.id.profile_user_profile_companion_detail, profiles.get(2));
            holder.thirdAvatar.setOnClickListener(detailClickListener);
            holder.thirdLayout.setVisibility(View.VISIBLE);
        } else {
            holder.thirdLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads the avatar, using a round placeholder while loading and on error, writes the minutes
     * and relation style, and tags the status and more views with the profile and slot position. A
     * null profile shows an empty avatar URL, "0" minutes and the plain follow style, and both
     * click listeners are cleared so tags left from an earlier bind are not acted on.
     */
    private void bindCompanionProfile(ImageView avatarView, TextView timeText, TextView timeDescText, TextView statusText, ImageView moreButton, BaseProfileNoCompanionResponse.Profile p, int position) {
        if (PatchProxy.proxy(new Object[]{avatarView, timeText, timeDescText, statusText, moreButton, p, Integer.valueOf(position)}, this, changeQuickRedirect, false, 39991, new Class[]{ImageView.class, TextView.class, TextView.class, TextView.class, ImageView.class, BaseProfileNoCompanionResponse.Profile.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        RequestOptions options = new RequestOptions().placeholder(R.drawable.bbc_icon_home_placeholder_circle).error(R.drawable.bbc_icon_home_placeholder_circle);
        Glide.with(activity).load(UrlUtil.getAlbumImageUrl(p == null ? "" : p.avatar, UrlUtil.ImageSizeType.SMALL)).apply(options).into(avatarView);
        // Appending an empty string turns the numeric minutes into text.
        timeText.setText(p == null ? "0" : p.companion_time + "");
        timeDescText.setText("分钟");
        // A missing relation is shown as "none", which is also what applyRelationStyle requires,
        // since it cannot take null.
        String relation = p != null && p.relation != null ? p.relation : "none";
        applyRelationStyle(relation, statusText);
        if (p != null) {
            statusText.setTag(R.id.profile_user_profile_companion_profile, p);
            statusText.setTag(R.id.profile_user_profile_companion_position, position);
            statusText.setOnClickListener(relationClickListener);
            moreButton.setTag(R.id.profile_user_profile_companion_profile, p);
            moreButton.setTag(R.id.profile_user_profile_companion_position, position);
            moreButton.setOnClickListener(moreClickListener);
        } else {
            statusText.setOnClickListener(null);
            moreButton.setOnClickListener(null);
        }
    }

    /**
     * Unlike the card path, this needs a non-null companionItemData. The position tag is the row's
     * rank, not its adapter position, so after a full card the first row reports 4, which
     * updateRelation treats as a plain row.
     */
    private void bindItemRow(CompanionItemViewHolder holder, UserProfileItemBean item) {
        if (PatchProxy.proxy(new Object[]{holder, item}, this, changeQuickRedirect, false, 39992, new Class[]{CompanionItemViewHolder.class, UserProfileItemBean.class}, Void.TYPE).isSupported) {
            return;
        }
        BaseProfileNoCompanionResponse.Profile p = item.companionItemData;
        RequestOptions options = new RequestOptions().placeholder(R.drawable.bbc_icon_home_placeholder_circle).error(R.drawable.bbc_icon_home_placeholder_circle);
        Glide.with(activity).load(UrlUtil.getAlbumImageUrl(p.avatar, UrlUtil.ImageSizeType.SMALL)).apply(options).into(holder.avatar);
        holder.nameText.setText(p.name);
        // The minutes are formatted with the profile_companion_time string resource.
        String timeText = String.format(DeviceInfo.INSTANCE.getString2(R.string.profile_companion_time), p.companion_time);
        holder.timeText.setText(timeText);
        holder.rankText.setText(String.valueOf(item.companionRankIndex));
        String relation = p.relation == null ? "none" : p.relation;
        applyRelationStyle(relation, holder.statusText);
        holder.statusText.setTag(R.id.profile_user_profile_companion_profile, p);
        holder.statusText.setTag(R.id.profile_user_profile_companion_position, item.companionRankIndex);
        holder.statusText.setOnClickListener(relationClickListener);
        holder.moreButton.setTag(R.id.profile_user_profile_companion_profile, p);
        holder.moreButton.setTag(R.id.profile_user_profile_companion_position, item.companionRankIndex);
        holder.moreButton.setOnClickListener(moreClickListener);
    }

    /**
     * Maps the relation to a label and style. "follow" shows 已关注 and "friend" shows 互相关注, both
     * grey and not bold on the follower background. "follower", "none" and any other value show a
     * bold black 关注 on the follow background.
     */
    private void applyRelationStyle(String relation, TextView statusText) {
        if (PatchProxy.proxy(new Object[]{relation, statusText}, this, changeQuickRedirect, false, 39993, new Class[]{String.class, TextView.class}, Void.TYPE).isSupported) {
            return;
        }
        // c keeps the value 65535 when no string matches, which lands in the default branch.
        char c = 65535;
        // Each hash case is confirmed with equals, so another string with the same hash cannot
        // pick a style.
        switch (relation.hashCode()) {
            case -1266283874:
                if (relation.equals("friend")) {
                    c = 1;
                    break;
                }
                break;
            case -1268958287:
                if (relation.equals("follow")) {
                    c = 0;
                    break;
                }
                break;
            case 3387192:
                if (relation.equals("none")) {
                    c = 3;
                    break;
                }
                break;
            case 301801502:
                if (relation.equals("follower")) {
                    c = 2;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                statusText.setTextColor(ContextCompat.getColor(DeviceInfo.INSTANCE.getAppContext2(), R.color.color_20_percent_000000));
                statusText.getPaint().setFakeBoldText(false);
                statusText.setText("已关注");
                statusText.setBackgroundResource(R.drawable.profile_user_profile_companion_follower);
                return;
            case 1:
                statusText.setTextColor(ContextCompat.getColor(DeviceInfo.INSTANCE.getAppContext2(), R.color.color_20_percent_000000));
                statusText.getPaint().setFakeBoldText(false);
                statusText.setText("互相关注");
                statusText.setBackgroundResource(R.drawable.profile_user_profile_companion_follower);
                return;
            case 2:
            default:
                statusText.setTextColor(ContextCompat.getColor(DeviceInfo.INSTANCE.getAppContext2(), R.color.color_000000));
                statusText.getPaint().setFakeBoldText(true);
                statusText.setText("关注");
                statusText.setBackgroundResource(R.drawable.profile_user_profile_companion_follow);
                return;
        }
    }

    /**
     * Reports a follow tap with the profile and position tags set at bind. DoubleClickInterceptor
     * drops repeated taps, which moreClickListener does not do; without a listener the tap is
     * ignored.
     */
    private View.OnClickListener relationClickListener = v -> {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 39996, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) return;
        if (listener != null) {
            BaseProfileNoCompanionResponse.Profile profile = (BaseProfileNoCompanionResponse.Profile) v.getTag(R.id.profile_user_profile_companion_profile);
            // Unboxing needs the position tag to be set; both bind paths set it together with the
            // profile before attaching this listener.
            int pos = (int) v.getTag(R.id.profile_user_profile_companion_position);
            this.listener.onFollowAction(pos, profile);
        }
    };

    /**
     * Reports the more button with the same profile and position tags as the follow tap.
     */
    private View.OnClickListener moreClickListener = v -> {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 39995, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (listener != null) {
            BaseProfileNoCompanionResponse.Profile profile = (BaseProfileNoCompanionResponse.Profile) v.getTag(R.id.profile_user_profile_companion_profile);
            int pos = (int) v.getTag(R.id.profile_user_profile_companion_position);
            this.listener.onMoreAction(pos, profile);
        }
    };

    /**
     * Opens a profile from the tag on an avatar or a row. With no gotoAction, it routes to
     * /profile/other_profile and passes the stored follower, whose relation follows the updates
     * made here, or a fresh conversion when none matches. Otherwise the action string goes to
     * gotoHelperService, and nothing happens when that service is not set.
     */
    private View.OnClickListener detailClickListener = v -> {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 39994, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        BaseProfileNoCompanionResponse.Profile tag = (BaseProfileNoCompanionResponse.Profile) v.getTag(R.id.profile_user_profile_companion_detail);
        if (tag == null) {
            return;
        }
        if (TextUtils.isEmpty(tag.gotoAction)){
            int index = findFollowerIndex(tag.userid);
            ARouter.getInstance().build("/profile/other_profile")
                    .withSerializable("user_profile", index >= 0 ? followers.get(index) : FollowerEntity.convertFromBaseProfile(tag))
                    .withString("bundle_key_4_source", "native_user")
                    .withString("bundle_key_4_traceid", "").navigation();
        } else {
            if (ServiceManager.gotoHelperService != null) {
                ServiceManager.gotoHelperService.gotoPage(activity, tag.gotoAction);
            }
        }
    };

    /**
     * Holds the card title and three slot groups (layout, avatar, minutes, unit, status, more),
     * looked up once per inflated card.
     */
    public static class CompanionHeaderViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        View firstLayout;
        CircleImageView firstAvatar;
        TextView firstTimeText;
        TextView firstTimeDescText;
        TextView firstStatusText;
        ImageView firstMoreButton;

        View secondLayout;
        CircleImageView secondAvatar;
        TextView secondTimeText;
        TextView secondTimeDescText;
        TextView secondStatusText;
        ImageView secondMoreButton;

        View thirdLayout;
        CircleImageView thirdAvatar;
        TextView thirdTimeText;
        TextView thirdTimeDescText;
        TextView thirdStatusText;
        ImageView thirdMoreButton;

        /**
         * Every view must exist in the card layout, because bindHeaderCard uses all of them
         * without null checks.
         */
        CompanionHeaderViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.my_companion_title);
            firstLayout = itemView.findViewById(R.id.companion_first_layout);
            firstAvatar = itemView.findViewById(R.id.companion_first_user_avatar);
            firstTimeText = itemView.findViewById(R.id.companion_first_user_time);
            firstTimeDescText = itemView.findViewById(R.id.companion_first_user_time_desc);
            firstStatusText = itemView.findViewById(R.id.companion_first_user_status);
            firstMoreButton = itemView.findViewById(R.id.companion_first_user_more);

            secondLayout = itemView.findViewById(R.id.companion_second_layout);
            secondAvatar = itemView.findViewById(R.id.companion_second_user_avatar);
            secondTimeText = itemView.findViewById(R.id.companion_second_user_time);
            secondTimeDescText = itemView.findViewById(R.id.companion_second_user_time_desc);
            secondStatusText = itemView.findViewById(R.id.companion_second_user_status);
            secondMoreButton = itemView.findViewById(R.id.companion_second_user_more);

            thirdLayout = itemView.findViewById(R.id.companion_third_layout);
            thirdAvatar = itemView.findViewById(R.id.companion_third_user_avatar);
            thirdTimeText = itemView.findViewById(R.id.companion_third_user_time);
            thirdTimeDescText = itemView.findViewById(R.id.companion_third_user_time_desc);
            thirdStatusText = itemView.findViewById(R.id.companion_third_user_status);
            thirdMoreButton = itemView.findViewById(R.id.companion_third_user_more);
        }
    }

    /**
     * Holds the footer's text view, found once when the footer is inflated.
     */
    public static class CompanionFooterViewHolder extends RecyclerView.ViewHolder {

        TextView footerText;

        CompanionFooterViewHolder(View itemView) {
            super(itemView);
            footerText = itemView.findViewById(R.id.companion_footer_text);
        }
    }

    /**
     * Views of one ranked row, found once per inflated row and refilled by bindItemRow on each
     * bind.
     */
    public static class CompanionItemViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatar;

        TextView rankText;

        TextView nameText;

        TextView timeText;

        TextView statusText;

        ImageView moreButton;

        CompanionItemViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.companion_item_user_avatar);
            rankText = itemView.findViewById(R.id.companion_item_rank_tag);
            nameText = itemView.findViewById(R.id.companion_item_user_name);
            timeText = itemView.findViewById(R.id.companion_item_time_desc);
            statusText = itemView.findViewById(R.id.companion_item_status);
            moreButton = itemView.findViewById(R.id.companion_item_more);
        }
    }
}
