/*
 * Drives an ExpandableListView of feed comments with two levels: top-level comments as groups and
 * their replies as children. The adapter keeps two parallel lists whose indexes must stay aligned.
 * groupList holds each comment with every reply loaded so far. displayGroupList holds per-group
 * copies whose child_lists contain only the visible replies, plus an optional footer entry that
 * folds or unfolds. Footer clicks expand from local data or ask LoadMoreListener for another page,
 * which comes back through appendChildren. addComment and removeComment keep both lists,
 * totalCount and addedCommentIds in step, and mutations normally finish with expandAllGroups
 * followed by notifyDataSetChanged.
 */
package com.talvetra.vchat.feed.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.bb.common.widget.CircleImageView;
import com.talvetra.vchat.bb.common.widget.CityRetryDialog;
import com.talvetra.vchat.feed.R;
import com.talvetra.vchat.feed.entity.ChildListStatus;
import com.talvetra.vchat.feed.entity.FeedCommentListChildInfo;
import com.talvetra.vchat.feed.entity.FeedCommentListInfo;
import com.talvetra.vchat.feed.model.data.response.FeedCommentResponse;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.ClipboardUtil;
import com.talvetra.vchat.framework.util.DateUtil;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.ScreenUtil;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.satistics.log.RoomMessageLogger;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 实现二级列表
 */

public class FeedCommentAdapter extends BaseExpandableListAdapter {
    /**
     * Static redirect slot read by PatchProxy.proxy at the top of most methods. When the proxy
     * reports isSupported, the method returns the proxy's result (or just returns) and skips its
     * own body; otherwise the body runs normally.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 最开始的comment数据
     */
    private List<FeedCommentListInfo> groupList;

    /**
     * 用来显示展开的groupList
     */
    private List<FeedCommentListInfo> displayGroupList;

    /**
     * Captured lazily from the parent of the first group view built in getGroupView. The profile,
     * menu and dialog code below uses it, so it is null until at least one group row has been
     * created.
     */
    private Context context;

    /**
     * Reply input supplied from outside by setInputEditText. Reply clicks only change its hint to
     * name the person being answered; the adapter never reads its text or moves focus to it.
     */
    private EditText inputEditText;

    /**
     * 回复的点击事件，不是回复框的事件
     */
    private CommentActionListener actionListener;

    /**
     * 子类的展开列表的加载更多事件
     */
    private LoadMoreListener loadMoreListener;

    /**
     * Bound by setListView. While it is null, expandAllGroups loops without expanding anything, so
     * groups show collapsed.
     */
    private ExpandableListView listView;
    /**
     * Holds the long-press menu opened most recently; each long press builds a new dialog and
     * overwrites this reference.
     */
    private CityRetryDialog menuDialog;

    /**
     * 评论总数统计
     */
    private int totalCount;

    /**
     * 是额外记录已经回复过的评论
     */
    private Set<String> addedCommentIds;

    /**
     * 绑定列表，分组点击不折叠
     */
    public void setListView(ExpandableListView listView) {
        // A supported proxy result replaces the whole method, so neither the field nor the group
        // click listener is set in that case.
        if (PatchProxy.proxy(new Object[]{listView}, this, changeQuickRedirect, false, 22302, new Class[]{ExpandableListView.class}, Void.TYPE).isSupported) {
            return;
        }
        this.listView = listView;
        if (this.listView != null) {
            // Returning true consumes every group header tap, so ExpandableListView never toggles
            // a group itself. Together with expandAllGroups this keeps every group permanently
            // open; folding is done only through the footer child row.
            this.listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });
        }
    }

    /**
     * 追加一级评论
     */
    public void addGroupComments(List<FeedCommentListInfo> list) {
        // Entry point for each page of top-level comments, including the first; the list must be
        // non-null.
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 22304, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // The three collections are created lazily here. addGroupComments (or addChildCommentAt
        // for the id set) has to run before appendChildren, filterRepliedChildren,
        // getReplyAddedCount or removeComment, because those use the collections without a null
        // check.
        if (this.groupList == null) {
            this.groupList = new ArrayList<>();
        }
        if (this.displayGroupList == null) {
            this.displayGroupList = new ArrayList<>();
        }
        if (addedCommentIds == null) {
            addedCommentIds = new HashSet<>();
        }

        //将groupList加入
        appendToGroupList(list);
        //默认展开
        expandAllGroups();
        //通知刷新
        notifyDataSetChanged();
    }

    /**
     * Appends the page to groupList as is and builds one display copy per item, in the same order.
     * This keeps index i in both lists pointing at the same comment. Every later lookup by
     * position depends on that alignment.
     */
    private void appendToGroupList(List<FeedCommentListInfo> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 22305, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // An empty page changes nothing here, although addGroupComments still re-expands the
        // groups and notifies afterwards.
        if (list.isEmpty()) {
            return;
        }

        this.groupList.addAll(list);

        int size = list.size();
        for (int i = 0; i < size; i++) {
            FeedCommentListInfo originItem = list.get(i);
            FeedCommentListInfo displayItem;

            // The test uses child_count, the server's reply total, rather than how many replies
            // were loaded. For example, child_count 7 with 5 loaded replies gives the display list
            // [r0, r1, footer], and the footer text reports 7 replies. A group with 2 or fewer
            // replies is shown whole with no footer.
            if (originItem.child_count > 2) {//取子评论的前两个+二级列表按钮显示
                //前两个
                List<FeedCommentListChildInfo> childList = sublistCopy(originItem.child_lists, 0, 2);

                //添加二级列表按钮
                FeedCommentListChildInfo footerTagItem = new FeedCommentListChildInfo();

                footerTagItem.footerInfo = String.format("共%s条回复", originItem.child_count);
                // FOLD_ALL marks the collapsed state. onFoldToggleClick treats every footerType
                // other than UNFOLD as a request to show more.
                footerTagItem.footerType = ChildListStatus.FOLD_ALL;

                childList.add(footerTagItem);//没有全部回复

                // The display copy's child_count becomes the visible entry count including the
                // footer, here 3, instead of the reply total. onFoldToggleClick relies on
                // displaySize - 1 being the number of replies on screen.
                displayItem = copyGroupWithChildren(originItem, childList);
            } else {//直接copy下来添加到displayGroupList中
                displayItem = copyGroupWithChildren(originItem, null);
            }

            displayGroupList.add(displayItem);
        }


    }

    /**
     * 复制一级评论，list不为空时用它作为子评论
     */
    private FeedCommentListInfo copyGroupWithChildren(FeedCommentListInfo originItem, List<FeedCommentListChildInfo> list) {
        // Creates a fresh FeedCommentListInfo carrying the same field values. Objects such as
        // owner and the reply entries are shared references. The child_lists ArrayList itself is
        // new, so inserting into or removing from the display list never changes groupList's list,
        // while edits to a shared reply object show in both.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{originItem, list}, this, changeQuickRedirect, false, 22306, new Class[]{FeedCommentListInfo.class, List.class}, FeedCommentListInfo.class);
        if (result.isSupported) {
            return (FeedCommentListInfo) result.result;
        }

        FeedCommentListInfo displayItem = new FeedCommentListInfo();
        displayItem.commentid = originItem.commentid;
        displayItem.content = originItem.content;
        displayItem.createtime = originItem.createtime;
        displayItem.feedid = originItem.feedid;
        displayItem.owner = originItem.owner;
        displayItem.type = originItem.type;

        // A supplied list defines both the visible children and the count, footer included.
        // Without one, the original's children and child_count are carried over as they are.
        if (list != null) {//复制数据
            displayItem.child_lists = new ArrayList<>(list);
            displayItem.child_count = list.size();
        } else {//复制原数据的子评论列表
            // A null child list becomes an empty one so the display copy can always be sized,
            // appended to and cleared without null checks.
            displayItem.child_lists = originItem.child_lists == null ? new ArrayList<>() : new ArrayList<>(originItem.child_lists);
            displayItem.child_count = originItem.child_count;
        }
        return displayItem;
    }

    /**
     * Expands groups 0 to groupList.size() - 1 on the bound list. This runs again after each data
     * change so that newly added or shifted groups show their children; group taps are consumed,
     * so nothing else would open them.
     */
    private void expandAllGroups() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22307, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        for (int i = 0; i < groupList.size(); i++) {
            if (listView != null) {
                listView.expandGroup(i);
            }
        }
        VLog.error("touchbottom", "展开触发了到达底部...");
    }

    @Override
    public int getGroupCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22308, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Group count comes from groupList, while child rows are read from displayGroupList. The
        // two lists stay the same length only because every group add and remove in this adapter
        // updates both.
        return groupList != null ? groupList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(groupPosition)}, this, changeQuickRedirect, false, 22309, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Counts the display copy's entries, so a visible footer counts as one child. An
        // out-of-range group reports 0 children.
        if (displayGroupList != null && displayGroupList.size() > groupPosition) {
            FeedCommentListInfo info = displayGroupList.get(groupPosition);

            return info.child_lists == null ? 0 : info.child_lists.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(groupPosition)}, this, changeQuickRedirect, false, 22310, new Class[]{Integer.TYPE}, Object.class);
        if (result.isSupported) {
            return result.result;
        }
        // Returns the full original comment, not its display copy; out-of-range positions give
        // null.
        return (groupList != null && groupList.size() > groupPosition) ? groupList.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(groupPosition), new Integer(childPosition)}, this, changeQuickRedirect, false, 22311, new Class[]{Integer.TYPE, Integer.TYPE}, Object.class);
        if (result.isSupported) {
            return result.result;
        }
        if (displayGroupList != null && displayGroupList.size() > groupPosition) {
            FeedCommentListInfo info = displayGroupList.get(groupPosition);

            // Returns the display entry, which may be the footer placeholder rather than a real
            // reply. Only the group index is range-checked here; childPosition goes straight to
            // List.get.
            return info != null ? info.child_lists != null ? info.child_lists.get(childPosition) : null : null;
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so after a group is removed every later group takes the id of
        // the one before it.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(groupPosition), new Integer(childPosition)}, this, changeQuickRedirect, false, 22312, new Class[]{Integer.TYPE, Integer.TYPE}, Long.TYPE);
        if (result.isSupported) {
            return (Long) result.result;
        }
        // BaseExpandableListAdapter packs the group and child values into one long id.
        return getCombinedChildId(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getGroupType(int groupPosition) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(groupPosition)}, this, changeQuickRedirect, false, 22313, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return super.getGroupType(groupPosition);
    }

    @Override
    public int getChildTypeCount() {
        // Two child row kinds: 1 for the footer and 0 for a normal reply. This has to match
        // getChildType, so that a recycled convertView always carries the holder class
        // getChildView casts its tag to.
        return 2;//底部视图和普通视图
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(groupPosition), new Byte(isExpanded ? (byte) 1 : (byte) 0), convertView, parent}, this, changeQuickRedirect, false, 22314, new Class[]{Integer.TYPE, Boolean.TYPE, View.class, ViewGroup.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // Only set once; later rows reuse the first parent's context.
        if (context == null) {
            context = parent.getContext();
        }

        GroupViewHolder groupHolder;
        // Standard holder recycling. There is a single group view type, so a recycled view's tag
        // is always a GroupViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_item_feed_comment_detail_group, parent, false);

            groupHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }

        // An out-of-range position returns the inflated or recycled view without binding any data
        // to it.
        if (groupList != null && groupList.size() > groupPosition) {

            FeedCommentListInfo group = groupList.get(groupPosition);
            bindGroupView(group, groupHolder);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(groupPosition), new Integer(childPosition)}, this, changeQuickRedirect, false, 22315, new Class[]{Integer.TYPE, Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }

        FeedCommentListChildInfo info;
        //不存在的，取0,0 任意
        if (displayGroupList == null || displayGroupList.size() <= groupPosition) {
            return 0;
        } else {
            FeedCommentListInfo listInfo = displayGroupList.get(groupPosition);

            if (listInfo == null) {
                return 0;
            }

            List<FeedCommentListChildInfo> lists = listInfo.child_lists;
            if (lists == null || lists.size() <= childPosition) {
                return 0;
            }
            info = lists.get(childPosition);
        }
        // A child counts as a footer exactly when footerInfo is non-empty. getChildView applies
        // the same test, so the view type and the holder cast agree.
        return !TextUtils.isEmpty(info.footerInfo) ? 1 : 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(groupPosition), new Integer(childPosition), new Byte(isLastChild ? (byte) 1 : (byte) 0), convertView, parent}, this, changeQuickRedirect, false, 22316, new Class[]{Integer.TYPE, Integer.TYPE, Boolean.TYPE, View.class, ViewGroup.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // Looks up the display entry for this position. A footer entry gets the footer layout;
        // anything else, including a missing entry (childInfo null), gets the reply layout.
        // bindChildView returns early on null, so such a row keeps whatever a recycled view
        // showed.
        FeedCommentListInfo info = null;
        FeedCommentListChildInfo childInfo = null;

        if (displayGroupList != null && displayGroupList.size() > groupPosition) {
            info = displayGroupList.get(groupPosition);

            if (info != null) {
                List<FeedCommentListChildInfo> flatInfoList = info.child_lists;
                if (flatInfoList != null && flatInfoList.size() > childPosition) {
                    childInfo = flatInfoList.get(childPosition);
                }
            }
        }
        if (childInfo != null && !TextUtils.isEmpty(childInfo.footerInfo)) {
            FooterViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_item_feed_comment_detail_footer, parent, false);

                holder = new FooterViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (FooterViewHolder) convertView.getTag();
            }
            bindFooter(holder, childInfo, groupPosition);
        } else {
            ChildViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_item_feed_comment_detail_child, parent, false);

                holder = new ChildViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            // The group's commentid travels with each reply so that reply and delete actions can
            // name the parent. A missing group passes an empty string.
            bindChildView(info, info == null ? "" : info.commentid, childInfo, holder);
        }

        return convertView;
    }

    /**
     * The click listener is rebound on every bind and captures the footer entry object itself.
     * expandMoreChildren and expandChildren change that same object's footerType and text in
     * place, so the next click sees the updated state.
     */
    private void bindFooter(FooterViewHolder holder, FeedCommentListChildInfo info, final int groupPosition) {
        if (PatchProxy.proxy(new Object[]{holder, info, new Integer(groupPosition)}, this, changeQuickRedirect, false, 22317, new Class[]{FooterViewHolder.class, FeedCommentListChildInfo.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        holder.footerText.setText(info.footerInfo);
        holder.root.setOnClickListener(v -> onFoldToggleClick(groupPosition, info, v));
    }

    /**
     * 底部折叠/展开按钮的点击
     */
    private void onFoldToggleClick(int groupPosition, FeedCommentListChildInfo info, View v) {
        if (PatchProxy.proxy(new Object[]{new Integer(groupPosition), info, v}, this, changeQuickRedirect, false, 22340, new Class[]{Integer.TYPE, FeedCommentListChildInfo.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Repeated taps are dropped before any data is touched, so one tap cannot fire two loads
        // or expansions.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }

        // Guards against a position that went stale after a removal while the row was still on
        // screen.
        if (groupList.size() <= groupPosition || displayGroupList.size() <= groupPosition) {
            return;
        }

        // parentSize is the server total for the group. displaySize counts the visible entries
        // including the footer, so displaySize - 1 replies are on screen. For example, a collapsed
        // group of 25 gives parentSize 25 and displaySize 3.
        int parentSize = groupList.get(groupPosition).child_count/*parent的所有回复的size*/;
        int displaySize = displayGroupList.get(groupPosition).child_count/*当前的显示的子评论size*/;


        // The UNFOLD footer belongs to the fully expanded state. Clicking it rebuilds the display
        // list as the first two loaded replies plus a new FOLD_ALL footer showing the total, which
        // discards the old footer object.
        if (info.footerType == ChildListStatus.UNFOLD) {//折叠到只显示两条
            FeedCommentListChildInfo footerTagItem = new FeedCommentListChildInfo();

            footerTagItem.footerInfo = String.format("共%s条回复", groupList.get(groupPosition).child_count);
            footerTagItem.footerType = ChildListStatus.FOLD_ALL;

            displayGroupList.get(groupPosition).child_lists.clear();
            displayGroupList.get(groupPosition).child_lists.addAll(sublistCopy(groupList.get(groupPosition).child_lists, 0, 2));
            displayGroupList.get(groupPosition).child_lists.add(footerTagItem);

            // Fixed at 3, meaning two replies plus the footer. This is the value the show-more
            // branch subtracts 1 from.
            displayGroupList.get(groupPosition).child_count = 3;//注意 +1
            //重新展开
            expandAllGroups();
            //刷新
            notifyDataSetChanged();
        } else {
            /**
             * 如果小于10，直接把parent剩余的给显示完,如果parent剩下的回复，数量本来就小于10
             */
            int parentLeftRemain = parentSize - (displaySize - 1);
            if (parentLeftRemain <= 10) {


                // Every reply has been loaded when the local list size equals the server total, so
                // the rest can be shown at once. Otherwise a page is requested, and nothing
                // changes on screen until appendChildren delivers it.
                if (groupList.get(groupPosition).child_lists.size() == groupList.get(groupPosition).child_count) {
                    expandChildren(groupPosition, info, parentSize, displaySize);
                    //重新展开
                    expandAllGroups();
                    notifyDataSetChanged();
                } else {//加载更多
                    requestMoreReplies(displayGroupList.get(groupPosition), groupPosition);
                }


            } else {//本地数据足够则直接展开，否则加载更多
                // Local data is used only when at least displaySize + 10 replies are loaded. For
                // example, displaySize 3 needs 13 loaded replies before replies 2 to 11 are
                // revealed without a request.
                if (groupList.get(groupPosition).child_lists.size() >= displaySize + 10) {
                    expandMoreChildren(groupPosition, info, displaySize);
                    //重新展开
                    expandAllGroups();
                    notifyDataSetChanged();
                } else {//加载更多
                    requestMoreReplies(displayGroupList.get(groupPosition), groupPosition);
                }
            }
        }
    }

    /**
     * 加载更多子评论
     */
    private void requestMoreReplies(FeedCommentListInfo listInfo, int groupPosition) {
        // Does nothing without a listener or for a stale position. Only feedid and commentid are
        // read from listInfo, and these equal the original group's values because
        // copyGroupWithChildren copies them.
        if (PatchProxy.proxy(new Object[]{listInfo, new Integer(groupPosition)}, this, changeQuickRedirect, false, 22318, new Class[]{FeedCommentListInfo.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (loadMoreListener != null && groupList != null && groupList.size() > groupPosition) {
            // The start offset leaves out replies this client added itself to this group, which
            // addedCommentIds records, so the server page lines up with its own order. The page
            // size is 10. For example, 12 loaded with 2 added locally gives start 10.
            loadMoreListener.onLoadMoreReplies(listInfo.feedid, groupList.get(groupPosition).child_lists.size() - getReplyAddedCount(groupList.get(groupPosition).child_lists)/*这里需要减去已经回复过的评论*/, 10, listInfo.commentid);
        }
    }

    /**
     * Counts the replies in the given list that this client added itself.
     */
    private int getReplyAddedCount(List<FeedCommentListChildInfo> children) {
        // Linear scan of the group's full reply list. It expects addedCommentIds to exist already,
        // which addGroupComments or addChildCommentAt ensures.
        int count = 0;
        for (FeedCommentListChildInfo child : children) {
            if (child != null && addedCommentIds.contains(child.commentid)) {
                count++;
            }
        }
        return count;
    }

    /**
     * 从本地数据再展开10条
     */
    private void expandMoreChildren(int groupPosition, FeedCommentListChildInfo info, int displaySize) {
        // Inserts up to ten more loaded replies just before the footer. It copies groupList
        // children from index displaySize - 1 (the first hidden reply) up to displaySize + 9 and
        // inserts them at displaySize - 1, the footer's position. For example, displaySize 3 takes
        // r2 to r11 and gives [r0..r11, footer], 13 entries. This assumes the visible replies are
        // the same prefix as the full list.
        if (PatchProxy.proxy(new Object[]{new Integer(groupPosition), info, new Integer(displaySize)}, this, changeQuickRedirect, false, 22321, new Class[]{Integer.TYPE, FeedCommentListChildInfo.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (displayGroupList != null && displayGroupList.size() > groupPosition) {
            if (groupList == null || groupList.size() <= groupPosition) {
                return;
            }

            FeedCommentListInfo commentInfo = displayGroupList.get(groupPosition);

            List<FeedCommentListChildInfo> childLists = commentInfo.child_lists;

            childLists.addAll(displaySize - 1, sublistCopy(groupList.get(groupPosition).child_lists, displaySize - 1, displaySize - 1 + 10));

            // The count is taken from the list size, so it counts the footer again and stays
            // usable as displaySize on the next click.
            commentInfo.child_count = commentInfo.child_lists.size();

            // The same footer object becomes a partial-expansion footer. Its type is not UNFOLD,
            // so the next click again goes down the show-more path.
            info.footerInfo = "展开更多回复";
            info.footerType = ChildListStatus.FOLD_PART;
        }
    }

    /**
     * 直接展开parent所有的child
     */
    private void expandChildren(int groupPosition, FeedCommentListChildInfo info, int parentSize, int displaySize) {
        // Inserts every remaining reply from index displaySize - 1 up to parentSize before the
        // footer; indexes beyond the loaded list are skipped. For example, 5 replies with
        // displaySize 3 copies r2 to r4, giving [r0..r4, footer], and 6 entries turn the footer
        // into a "收起" UNFOLD footer.
        if (PatchProxy.proxy(new Object[]{new Integer(groupPosition), info, new Integer(parentSize), new Integer(displaySize)}, this, changeQuickRedirect, false, 22320, new Class[]{Integer.TYPE, FeedCommentListChildInfo.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (displayGroupList != null && displayGroupList.size() > groupPosition) {
            if (groupList == null || groupList.size() <= groupPosition) {
                return;
            }

            FeedCommentListInfo commentInfo = displayGroupList.get(groupPosition);

            List<FeedCommentListChildInfo> childLists = commentInfo.child_lists;

            childLists.addAll(displaySize - 1, sublistCopy(groupList.get(groupPosition).child_lists, displaySize - 1, parentSize));

            commentInfo.child_count = commentInfo.child_lists.size();

            //少于3条，直接取出该条数据
            if (commentInfo.child_count <= 3) {
                // With at most three entries left there are two replies or fewer, so nothing needs
                // folding and the footer is dropped. The removal is by object identity, so info
                // must be the footer held in this list.
                commentInfo.child_lists.remove(info);

                commentInfo.child_count--;
            } else {
                info.footerInfo = "收起";
                info.footerType = ChildListStatus.UNFOLD;
            }

        }
    }


    /**
     * 绑定parent项的数据
     */
    private void bindGroupView(FeedCommentListInfo info, GroupViewHolder holder) {
        // Runs on every bind because group views are recycled. Each listener closes over this
        // row's info and profile, so rebinding replaces the previous comment's handlers.
        if (PatchProxy.proxy(new Object[]{info, holder}, this, changeQuickRedirect, false, 22322, new Class[]{FeedCommentListInfo.class, GroupViewHolder.class}, Void.TYPE).isSupported) {
            return;
        }
        if (info == null || holder == null) {
            return;
        }

        BaseProfileNoCompanionResponse.Profile profile = info.owner;

        // If there is no owner, none of the avatar, name or click handlers are set in this call;
        // only the text and time below are updated.
        if (profile != null) {
            if (!TextUtils.isEmpty(profile.avatar)) {
                //头像
                String avatar = UrlUtil.getAlbumImageUrl(profile.avatar, UrlUtil.ImageSizeType.SMALL);
                loadAvatar(avatar, holder.portrait, R.drawable.bbc_icon_home_placeholder_circle);
            }
            //昵称
            holder.nickName.setText(profile.name);
            //昵称点击
            holder.nickName.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 22358, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                        return;
                    }
                    openProfile(profile, context);
                }

            });
            //展示点击个人信息页
            holder.portrait.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 22359, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                        return;
                    }
                    if (actionListener != null) {//上报点击的uid
                        actionListener.onUserClick(profile.userid);
                    }
                    openProfile(profile, context);
                }
            });
            //文本区域的所有的点击事件
            holder.commentDesc.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 22360, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                        return;
                    }
                    logClick(holder.itemView);//打印日志
                    //设置回复提示
                    if (inputEditText != null) {
                        inputEditText.setHint("回复".concat(profile.name));
                    }
                    //回复点击
                    if (actionListener != null) {
                        //评论ID   动态ID   评论人ID   评论ID
                        actionListener.onReplyComment(info.commentid, info.feedid, profile.userid, info.commentid);
                    }
                }
            });
            holder.commentTime.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 22361, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                        return;
                    }
                    logClick(holder.itemView);//打印日志
                    //设置回复提示
                    if (inputEditText != null) {
                        inputEditText.setHint("回复".concat(profile.name));
                    }
                    //回复点击
                    if (actionListener != null) {
                        //评论ID   动态ID   评论人ID   评论ID
                        actionListener.onReplyComment(info.commentid, info.feedid, profile.userid, info.commentid);
                    }
                }
            });
            if (holder.itemView != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 22362, new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                            return;
                        }
                        logClick(holder.itemView);//打印日志
                        //设置回复提示
                        if (inputEditText != null) {
                            inputEditText.setHint("回复".concat(profile.name));
                        }
                        //回复点击
                        if (actionListener != null) {
                            //评论ID   动态ID   评论人ID   评论ID
                            actionListener.onReplyComment(info.commentid, info.feedid, profile.userid, info.commentid);
                        }
                    }
                });
                // Long press opens a menu. In manage mode both delete and report are offered.
                // Otherwise your own comment offers delete and anyone else's offers report. Copy
                // appears only when the text is not blank. Returning true consumes the press, so
                // the row's click does not also fire.
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public boolean onLongClick(View v) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 22363, new Class[]{View.class}, Boolean.TYPE);
                        if (result.isSupported) {
                            return (Boolean) result.result;
                        }
                        if (actionListener != null) {

                            String deleteValue = null;
                            String reportValue = null;
                            if (manageMode) {//管理员模式,能看见所有
                                deleteValue = "删除";
                                reportValue = "举报";
                            } else {//不是管理员模式，自己的评论可删除，他人的可举报
                                // The own-comment check needs an owner and an account service. If
                                // either is missing, the menu offers report instead of delete.
                                if (info.owner != null && ServiceManager.accountRouterService != null && ServiceManager.accountRouterService.getCurrentUserId().equals(info.owner.userid)/*判断是不是自己的评论*/) {
                                    deleteValue = "删除";
                                } else {
                                    reportValue = "举报";
                                }
                            }

                            // The text is captured when the press happens, and onCopy uses this
                            // value rather than its content argument.
                            String commentDescContent = holder.commentDesc.getText().toString().trim();
                            menuDialog = new CityRetryDialog(context,
                                    "",
                                    deleteValue,
                                    reportValue,
                                    "复制",

                                    new CityRetryDialog.RetryCallback() {
                                        public static ChangeQuickRedirect changeQuickRedirect;

                                        @Override
                                        public void onRetry(String confirm) {
                                            if (PatchProxy.proxy(new Object[]{confirm}, this, changeQuickRedirect, false, 22364, new Class[]{String.class}, Void.TYPE).isSupported) {
                                                return;
                                            }
                                            // Delete of a top-level comment: group is true and
                                            // both ids are this comment's id, matching
                                            // removeComment's group path, which only uses
                                            // commentId.
                                            actionListener.onDeleteComment(true, info.commentid, info.commentid);
                                        }

                                        @Override
                                        public void onHide(String confirm) {
                                            if (PatchProxy.proxy(new Object[]{confirm}, this, changeQuickRedirect, false, 22365, new Class[]{String.class}, Void.TYPE).isSupported) {
                                                return;
                                            }
                                            actionListener.onReportComment(info.feedid, info.commentid, info.owner == null ? "" : info.owner.name);
                                        }

                                        @Override
                                        public void onCopy(String content) {
                                            if (PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 22366, new Class[]{String.class}, Void.TYPE).isSupported) {
                                                return;
                                            }
                                            // Copy uses the long-pressed view's context.
                                            // ClipboardUtil's boolean result chooses between the
                                            // success and failure toast.
                                            boolean success = ClipboardUtil.copyText(v.getContext(), commentDescContent);

                                            RoomMessageLogger.INSTANCE.showRoomCopyMsg("");

                                            if (success) {
                                                ToastUtil.show("复制文字成功");
                                            } else {
                                                ToastUtil.show("复制文字失败");
                                            }
                                        }

                                        @Override
                                        public void onFocusGained() {

                                        }

                                    });
                            // A null label hides the matching entry, so the dialog shows only the
                            // actions picked above.
                            menuDialog.setRetryVisible(deleteValue != null);
                            menuDialog.setHideVisible(reportValue != null);
                            menuDialog.setShowCopy(!TextUtils.isEmpty(commentDescContent));
                            menuDialog.show();
                        }
                        return true;

                    }
                });

                // The comment text has its own click listener, so it handles touches itself and a
                // long press on it would not reach the row. The same menu is therefore attached to
                // the text view as well.
                holder.commentDesc.setOnLongClickListener(new View.OnLongClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public boolean onLongClick(View v) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 22367, new Class[]{View.class}, Boolean.TYPE);
                        if (result.isSupported) {
                            return (Boolean) result.result;
                        }
                        if (actionListener != null) {
                            String deleteValue = null;
                            String reportValue = null;
                            if (manageMode) {//管理员模式
                                deleteValue = "删除";
                                reportValue = "举报";
                            } else {//不是管理员模式
                                // Unlike the row handler, this check reads the account service and
                                // owner directly.
                                if (ServiceManager.accountRouterService.getCurrentUserId().equals(info.owner.userid)) {
                                    deleteValue = "删除";
                                } else {
                                    reportValue = "举报";
                                }
                            }

                            String commentDescContent = holder.commentDesc.getText().toString().trim();

                            menuDialog = new CityRetryDialog(context
                                    , ""
                                    , deleteValue
                                    , reportValue
                                    , "复制"

                                    , new CityRetryDialog.RetryCallback() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onRetry(String confirm) {
                                    if (PatchProxy.proxy(new Object[]{confirm}, this, changeQuickRedirect, false, 22368, new Class[]{String.class}, Void.TYPE).isSupported) {
                                        return;
                                    }
                                    actionListener.onDeleteComment(true, info.commentid, info.commentid);
                                }

                                @Override
                                public void onHide(String confirm) {
                                    if (PatchProxy.proxy(new Object[]{confirm}, this, changeQuickRedirect, false, 22369, new Class[]{String.class}, Void.TYPE).isSupported) {
                                        return;
                                    }
                                    actionListener.onReportComment(info.feedid, info.commentid, info.owner.name);
                                }

                                @Override
                                public void onCopy(String content) {
                                    if (PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 22370, new Class[]{String.class}, Void.TYPE).isSupported) {
                                        return;
                                    }
                                    boolean success = ClipboardUtil.copyText(v.getContext(), commentDescContent);

                                    RoomMessageLogger.INSTANCE.showRoomCopyMsg("");

                                    if (success) {
                                        ToastUtil.show("复制文字成功");
                                    } else {
                                        ToastUtil.show("复制文字失败");
                                    }
                                }

                                @Override
                                public void onFocusGained() {

                                }

                            });

                            menuDialog.setRetryVisible(deleteValue != null);
                            menuDialog.setHideVisible(reportValue != null);
                            menuDialog.setShowCopy(!TextUtils.isEmpty(commentDescContent));
                            menuDialog.show();
                        }

                        return true;
                    }
                });
            }
        }
        //设置评论文字
        holder.commentDesc.setText(info.content);

        // createtime is multiplied by 1000 to give milliseconds for formatTimeAgo. The L suffix
        // makes the product a long. For example, 1,700,000,000 seconds becomes 1,700,000,000,000
        // ms.
        String CommentAt = DateUtil.formatTimeAgo(info.createtime * 1000L);

        // The time label is prefixed with the reply word and doubles as a reply button through the
        // click handlers above.
        holder.commentTime.setText("回复 " + CommentAt);
    }

    /**
     * 绑定childView
     */
    private void bindChildView(FeedCommentListInfo groupInfo, String groupCommentId, FeedCommentListChildInfo childInfo, ChildViewHolder holder) {
        // Binds one reply row, which has two layouts. A reply aimed at someone (touser set) shows
        // the author, an arrow and the addressee, with both names shortened to fit one line. A
        // direct reply hides the arrow and addressee. Content, time and the reply and menu
        // handlers are bound in both cases. A null child or holder leaves the row untouched.
        if (PatchProxy.proxy(new Object[]{groupInfo, groupCommentId, childInfo, holder}, this, changeQuickRedirect, false, 22323, new Class[]{FeedCommentListInfo.class, String.class, FeedCommentListChildInfo.class, ChildViewHolder.class}, Void.TYPE).isSupported) {
            return;
        }
        if (childInfo == null || holder == null) {
            return;
        }

        if (childInfo.touser != null) {//回复了某人的子评论
            if (childInfo.owner != null) {

                //回复人的文本宽度
                int v = holder.nickNameParent.getWidth();
                int w = ScreenUtil.INSTANCE.getScreenWidth(AppEnvironment.context) - DensityUtil.dp2px(AppEnvironment.context, 171.0F);//默认比较窄
                if (v == 0) {
                    v = w;
                }

                v -= DensityUtil.dp2px(AppEnvironment.context, 29.0F);//预留宽度

                // Estimates how many wide characters fit by dividing the width by the measured
                // width of one CJK glyph. For example, 300px available and 15px per glyph gives f
                // = 20.
                int f = (int) (1.0f * v / holder.nickName.getPaint().measureText("国"));//可容纳的汉字个数

                //昵称长度
                int l1 = (!TextUtils.isEmpty(childInfo.owner.name) ? childInfo.owner.name.length() : 0) + (!TextUtils.isEmpty(childInfo.touser.name) ? childInfo.touser.name.length() : 0);

                try {
                    if (f >= l1) {
                        holder.nickName.setText(childInfo.owner.name);
                        holder.replyNickName.setText(childInfo.touser.name);
                    } else {
                        // dl is the number of characters over budget. A shortened name keeps
                        // length - dl - 3 characters and gets "..." appended, and the 3 makes room
                        // for the dots.
                        int dl = l1 - f;
                        int ml1 = !TextUtils.isEmpty(childInfo.owner.name) ? childInfo.owner.name.length() : 0;
                        int ml2 = !TextUtils.isEmpty(childInfo.touser.name) ? childInfo.touser.name.length() : 0;

                        // A short author name (4 or fewer) is kept whole and only the addressee is
                        // cut. For example, author 3 chars, addressee 20, f 16: l1 23, dl 7, so
                        // the addressee keeps 20 - 7 - 3 = 10 characters plus "...".
                        if (ml1 <= 4) {//显示最后昵称,被回复的昵称省略
                            holder.nickName.setText(childInfo.owner.name);
                            holder.replyNickName.setText(childInfo.touser.name.substring(0, childInfo.touser.name.length() - dl - 3) + "...");
                        } else if (ml2 <= 4) {//自己昵称省略
                            holder.replyNickName.setText(childInfo.touser.name);
                            holder.nickName.setText(childInfo.owner.name.substring(0, childInfo.owner.name.length() - dl - 3) + "...");
                        } else {
                            //计算占比,就是都要省略
                            int dl1 = (int) (ml1 * 1.0f * dl / l1);
                            holder.nickName.setText(childInfo.owner.name.substring(0, childInfo.owner.name.length() - dl1 - 3) + "...");

                            int dl2 = dl - dl1;//都要截取
                            holder.replyNickName.setText(childInfo.touser.name.substring(0, childInfo.touser.name.length() - dl2 - 3) + "...");
                        }
                    }
                } catch (Exception e) {
                    VLog.printError(e.toString());
                    holder.nickName.setText(childInfo.owner.name);
                    holder.replyNickName.setText(childInfo.touser.name);
                }
                //箭头图标
                holder.replyLogo.setVisibility(View.VISIBLE);
                holder.replyNickName.setVisibility(View.VISIBLE);

                //设置昵称点击
                holder.nickName.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 22371, new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                            return;
                        }
                        openProfile(childInfo.owner, context);
                    }
                });

                //被回复人昵称点击
                holder.replyNickName.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 22343, new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                            return;
                        }
                        openProfile(childInfo.touser, context);
                    }
                });

                // Without an avatar, Glide.clear cancels any load still targeting this recycled
                // view, the placeholder is set, and the stale click listener is removed.
                if (!TextUtils.isEmpty(childInfo.owner.avatar)) {
                    //头像
                    String avatar = UrlUtil.getAlbumImageUrl(childInfo.owner.avatar, UrlUtil.ImageSizeType.SMALL);
                    loadAvatar(avatar, holder.portrait, R.drawable.bbc_icon_home_placeholder_circle);

                    //展示点击个人信息页
                    holder.portrait.setOnClickListener(new View.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(View v) {
                            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 22344, new Class[]{View.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                                return;
                            }
                            if (actionListener != null) {//上报点击的uid
                                actionListener.onUserClick(childInfo.owner.userid);
                            }
                            openProfile(childInfo.owner, context);
                        }
                    });
                } else {
                    Glide.with(holder.portrait).clear(holder.portrait);
                    holder.portrait.setImageResource(R.drawable.bbc_icon_home_placeholder_circle);
                    holder.portrait.setOnClickListener(null);
                }
            }
        } else {//直接回复一级评论的子评论
            //箭头图标
            holder.replyLogo.setVisibility(View.GONE);
            holder.replyNickName.setVisibility(View.GONE);

            if (childInfo.owner != null) {
                holder.nickName.setText(childInfo.owner.name);

                //设置昵称点击
                holder.nickName.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 22345, new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                            return;
                        }
                        openProfile(childInfo.owner, context);
                    }
                });

                if (!TextUtils.isEmpty(childInfo.owner.avatar)) {
                    //头像
                    String avatar = UrlUtil.getAlbumImageUrl(childInfo.owner.avatar, UrlUtil.ImageSizeType.SMALL);
                    loadAvatar(avatar, holder.portrait, R.drawable.bbc_icon_home_placeholder_circle);

                    //展示点击个人信息页
                    holder.portrait.setOnClickListener(new View.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(View v) {
                            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 22346, new Class[]{View.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                                return;
                            }
                            if (actionListener != null) {//上报点击的uid
                                actionListener.onUserClick(childInfo.owner.userid);
                            }
                            openProfile(childInfo.owner, context);
                        }
                    });
                } else {
                    Glide.with(holder.portrait).clear(holder.portrait);
                    holder.portrait.setImageResource(R.drawable.bbc_icon_home_placeholder_circle);
                    holder.portrait.setOnClickListener(null);
                }
            }
        }

        //设置评论文字
        holder.commentContent.setText(childInfo.content);

        // Same seconds-to-milliseconds conversion as the group row.
        String CommentAt = DateUtil.formatTimeAgo(childInfo.createtime * 1000L);

        holder.commentTime.setText("回复 " + CommentAt);

        //文本区域的所有的点击事件
        holder.commentContent.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 22347, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                    return;
                }
                logClick(holder.itemView);//打印日志
                //设置回复提示
                if (inputEditText != null) {
                    inputEditText.setHint("回复".concat(childInfo.owner.name));
                }
                //回复点击
                if (actionListener != null) {
                    actionListener.onSubReply(groupInfo.commentid, childInfo.feedid, childInfo.owner.userid, groupCommentId);
                }
            }
        });
        holder.commentTime.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 22348, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                    return;
                }
                logClick(holder.itemView);//打印日志
                //设置回复提示
                if (inputEditText != null) {
                    inputEditText.setHint("回复".concat(childInfo.owner.name));
                }
                //回复点击
                if (actionListener != null) {
                    actionListener.onSubReply(groupInfo.commentid, childInfo.feedid, childInfo.owner.userid, groupCommentId);
                }
            }
        });
        if (holder.itemView != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 22349, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                        return;
                    }
                    logClick(holder.itemView);//打印日志
                    //设置回复提示
                    if (inputEditText != null) {
                        inputEditText.setHint("回复".concat(childInfo.owner.name));
                    }
                    //回复点击
                    if (actionListener != null) {
                        actionListener.onSubReply(groupInfo.commentid, childInfo.feedid, childInfo.owner.userid, groupCommentId);
                    }
                }
            });
            // Same menu rules as the group row. Deleting here reports group false with the parent
            // id and this reply's id, which is the form removeComment's reply path expects.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean onLongClick(View v) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 22350, new Class[]{View.class}, Boolean.TYPE);
                    if (result.isSupported) {
                        return (Boolean) result.result;
                    }
                    if (actionListener != null) {

                        String deleteValue = null;
                        String reportValue = null;
                        if (manageMode) {//管理员模式
                            deleteValue = "删除";
                            reportValue = "举报";
                        } else {//不是管理员模式
                            // In this branch the own-reply check reads the account service and the
                            // reply's owner directly.
                            if (ServiceManager.accountRouterService.getCurrentUserId().equals(childInfo.owner.userid)) {
                                deleteValue = "删除";
                            } else {
                                reportValue = "举报";
                            }
                        }

                        String commentDescContent = holder.commentContent.getText().toString().trim();

                        menuDialog = new CityRetryDialog(context,
                                "",
                                deleteValue,
                                reportValue,
                                "复制",

                                new CityRetryDialog.RetryCallback() {
                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    @Override
                                    public void onRetry(String confirm) {
                                        if (PatchProxy.proxy(new Object[]{confirm}, this, changeQuickRedirect, false, 22351, new Class[]{String.class}, Void.TYPE).isSupported) {
                                            return;
                                        }
                                        actionListener.onDeleteComment(false, groupInfo.commentid, childInfo.commentid);
                                    }

                                    @Override
                                    public void onHide(String confirm) {
                                        if (PatchProxy.proxy(new Object[]{confirm}, this, changeQuickRedirect, false, 22352, new Class[]{String.class}, Void.TYPE).isSupported) {
                                            return;
                                        }
                                        actionListener.onReportComment(childInfo.feedid, childInfo.commentid, childInfo.owner.name);
                                    }

                                    @Override
                                    public void onCopy(String content) {
                                        if (PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 22353, new Class[]{String.class}, Void.TYPE).isSupported) {
                                            return;
                                        }
                                        boolean success = ClipboardUtil.copyText(v.getContext(), commentDescContent);

                                        // The copy event is logged only when the logger instance
                                        // exists, then the outcome is shown as a toast.
                                        if (RoomMessageLogger.INSTANCE != null) {
                                            RoomMessageLogger.INSTANCE.showRoomCopyMsg("");
                                        }

                                        if (success) {
                                            ToastUtil.show("复制文字成功");
                                        } else {
                                            ToastUtil.show("复制文字失败");
                                        }
                                    }

                                    @Override
                                    public void onFocusGained() {

                                    }
                                });
                        menuDialog.setRetryVisible(deleteValue != null);
                        menuDialog.setHideVisible(reportValue != null);
                        menuDialog.setShowCopy(!TextUtils.isEmpty(commentDescContent));
                        menuDialog.show();
                    }
                    return true;
                }
            });

            // Duplicated on the text view for the same reason as on the group row: the text
            // consumes its own touches.
            holder.commentContent.setOnLongClickListener(new View.OnLongClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean onLongClick(View v) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 22354, new Class[]{View.class}, Boolean.TYPE);
                    if (result.isSupported) {
                        return (Boolean) result.result;
                    }
                    if (actionListener != null) {

                        String deleteValue = null;
                        String reportValue = null;
                        if (manageMode) {//管理员模式
                            deleteValue = "删除";
                            reportValue = "举报";
                        } else {//不是管理员模式
                            if (ServiceManager.accountRouterService.getCurrentUserId().equals(childInfo.owner.userid)) {
                                deleteValue = "删除";
                            } else {
                                reportValue = "举报";
                            }
                        }

                        String commentDescContent = holder.commentContent.getText().toString().trim();

                        menuDialog = new CityRetryDialog(context
                                , ""
                                , deleteValue
                                , reportValue
                                , "复制"
                                , new CityRetryDialog.RetryCallback() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onRetry(String confirm) {
                                if (PatchProxy.proxy(new Object[]{confirm}, this, changeQuickRedirect, false, 22355, new Class[]{String.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                actionListener.onDeleteComment(false, groupInfo.commentid, childInfo.commentid);
                            }

                            @Override
                            public void onHide(String confirm) {
                                if (PatchProxy.proxy(new Object[]{confirm}, this, changeQuickRedirect, false, 22356, new Class[]{String.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                actionListener.onReportComment(childInfo.feedid, childInfo.commentid, childInfo.owner.name);
                            }

                            @Override
                            public void onCopy(String content) {
                                if (PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 22357, new Class[]{String.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                boolean success = ClipboardUtil.copyText(v.getContext(), commentDescContent);

                                if (RoomMessageLogger.INSTANCE != null) {
                                    RoomMessageLogger.INSTANCE.showRoomCopyMsg("");
                                }

                                if (success) {
                                    ToastUtil.show("复制文字成功");
                                } else {
                                    ToastUtil.show("复制文字失败");
                                }
                            }

                            @Override
                            public void onFocusGained() {

                            }

                        });
                        menuDialog.setRetryVisible(deleteValue != null);
                        menuDialog.setHideVisible(reportValue != null);
                        menuDialog.setShowCopy(!TextUtils.isEmpty(commentDescContent));
                        menuDialog.show();
                    }
                    return true;
                }
            });
        }
    }


    /**
     * 追加数据到指定的Children
     */
    public void appendChildren(List<FeedCommentListChildInfo> list, boolean isLoadMore, String parentId) {
        // Receives a page of replies for the group whose commentid equals parentId. Replies
        // already inserted locally are filtered out, the rest are appended to the full list, and
        // the display list is extended. A show-more page reveals up to ten more (isLoadMore);
        // otherwise everything loaded is shown. An unknown parentId is ignored.
        if (PatchProxy.proxy(new Object[]{list, new Byte(isLoadMore ? (byte) 1 : (byte) 0), parentId}, this, changeQuickRedirect, false, 22324, new Class[]{List.class, Boolean.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // An empty page returns before any filtering, so the display stays as it was.
        if (list.isEmpty()) {
            return;
        }

        //把已经加入的评论过滤出来，防止重复显示
        filterRepliedChildren(list);

        //找出指定id
        for (int i = 0; i < groupList.size(); i++) {
            final FeedCommentListInfo info = groupList.get(i);

            //判断当前的是不是本条
            if (TextUtils.equals(parentId, info.commentid)) {
                //插入child
                List<FeedCommentListChildInfo> flatInfoList = info.child_lists;

                // The page goes to the end of the group's full list, on the assumption that the
                // server returns replies in the same order used for the start offset.
                flatInfoList.addAll(list);

                //处理显示的数据
                if (displayGroupList.size() > i) {//有结果
                    List<FeedCommentListChildInfo> lastList = displayGroupList.get(i).child_lists;
                    int lastSize = lastList.size();

                    // A group with no visible entries keeps the new data only in groupList, and
                    // nothing is redrawn.
                    if (lastSize == 0) {
                        return;
                    }

                    // The last visible entry is taken to be the footer; both expand methods insert
                    // before it and rewrite its state.
                    FeedCommentListChildInfo lastItem = lastList.get(lastSize - 1);

                    if (isLoadMore) {
                        expandMoreChildren(i, lastItem, lastSize);
                    } else {
                        // The loaded reply count, rather than child_count, is passed as the end
                        // index, so everything now loaded gets shown.
                        expandChildren(i, lastItem, flatInfoList.size(), lastSize);
                    }

                    expandAllGroups();
                    notifyDataSetChanged();
                }

                return;
            }
        }
    }

    /**
     * 过滤掉本地已添加过的评论，避免重复展示
     */
    private void filterRepliedChildren(List<FeedCommentListChildInfo> list) {
        // Removes replies whose ids are in addedCommentIds, using the iterator's remove so the
        // scan does not throw ConcurrentModificationException. An empty id set returns at once.
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 22325, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (addedCommentIds.isEmpty()) {
            return;
        }

        Iterator<FeedCommentListChildInfo> iterator = list.iterator();

        while (iterator.hasNext()) {
            FeedCommentListChildInfo info = iterator.next();

            if (addedCommentIds.contains(info.commentid)) {
                iterator.remove();
            }
        }
    }

    /**
     * 加载头像，地址为空或控件为空时不加载
     */
    private void loadAvatar(String avatar, ImageView imageView, int resId) {
        // Skips an empty url or missing view, so in those cases the previous image stays in place.
        if (PatchProxy.proxy(new Object[]{avatar, imageView, new Integer(resId)}, this, changeQuickRedirect, false, 22326, new Class[]{String.class, ImageView.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(avatar) || imageView == null) {
            return;
        }

        // Options are built from a bitmap transform, with the placeholder resource resId passed to
        // both c and b.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.g_2())
                .e()
                .c(resId)
                .b(resId);

        // Glide.with(imageView) ties the request to the view, and a later load or clear on the
        // same view replaces it.
        Glide.with(imageView)
                .load(avatar)
                .apply(requestOptions)
                .into(imageView);


    }

    /**
     * Either listener may be null, since each use checks first. The data lists stay null until
     * addGroupComments runs, so the count methods return 0 before then.
     */
    public FeedCommentAdapter(CommentActionListener listener, LoadMoreListener moreListener) {
        this.actionListener = listener;
        this.loadMoreListener = moreListener;
    }

    /**
     * Read when a long-press menu is built, not when rows are bound, so setManageMode affects
     * every menu opened after the call without a redraw.
     */
    private boolean manageMode;//角色类型，是不是管理员，能删除所有的评论

    /**
     * Does nothing without a user id. With no gotoAction, it routes to the other-user profile page
     * with the id in a Bundle. Otherwise it hands gotoAction to gotoHelperService, and only that
     * path uses context.
     */
    private void openProfile(BaseProfileNoCompanionResponse.Profile piece, Context context) {
        if (PatchProxy.proxy(new Object[]{piece, context}, this, changeQuickRedirect, false, 22327, new Class[]{BaseProfileNoCompanionResponse.Profile.class, Context.class}, Void.TYPE).isSupported) {
            return;
        }
        if (piece != null && !TextUtils.isEmpty(piece.userid)) {
            if (TextUtils.isEmpty(piece.gotoAction)) {
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_4_user_id", piece.userid);
                ARouter.getInstance().build("/profile/other_profile").with(bundle).navigation();
            } else {
                if (ServiceManager.gotoHelperService == null) {
                    return;
                }
                ServiceManager.gotoHelperService.executeGoto(context, piece.gotoAction);
            }
        }
    }

    /**
     * 设置外部传入的输入框
     */
    public void setInputEditText(EditText messageInputVt) {
        // Only the hint of this field is written, by the reply click handlers.
        this.inputEditText = messageInputVt;
    }

    /**
     * 刷新角色类型
     */
    public void setManageMode(boolean manageMode) {
        // No redraw is needed, because the flag is read only when a menu is opened.
        this.manageMode = manageMode;

    }

    /**
     * 设置评论数量统计
     */
    public void setTotalCount(int totalCount) {
        // Sets the baseline; addComment, addChildCommentAt and removeComment adjust it afterwards
        // by one per comment, or by a group plus its loaded replies.
        this.totalCount = totalCount;
    }

    /**
     * 获取评论数量统计
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * 获取一级评论数量
     */
    public int getGroupListSize() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22328, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Counts top-level comments only, not replies.
        return groupList != null ? groupList.size() : 0;
    }

    /**
     * 数据清空
     */
    public void clear() {
        // Does nothing before the first addGroupComments. It empties both lists and the
        // locally-added id set, so later pages are no longer filtered. totalCount is not touched
        // here.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22329, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (groupList != null) {
            groupList.clear();
            if (displayGroupList != null) {
                displayGroupList.clear();
            }

            if (addedCommentIds != null) {
                addedCommentIds.clear();
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Removes a comment by id. Groups are matched among top-level comments. Replies are found by
     * parentId first and then by id within the full list, and the same index is removed from the
     * display list if it reaches that far. Empty ids and an empty adapter are ignored.
     */
    public void removeComment(boolean isGroup, String parentId, String commentId) {
        if (PatchProxy.proxy(new Object[]{new Byte(isGroup ? (byte) 1 : (byte) 0), parentId, commentId}, this, changeQuickRedirect, false, 22330, new Class[]{Boolean.TYPE, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        if (groupList == null || groupList.isEmpty()) {
            return;
        }

        //移除逻辑
        if (isGroup) {
            for (int i = 0; i < groupList.size(); i++) {
                FeedCommentListInfo info = groupList.get(i);

                // A top-level comment is removed from both lists at the same index and the loop
                // stops at the first match.
                if (commentId.equals(info.commentid)) {//第一层可以直接删除（有回复也能删除）
                    //删除指定项
                    groupList.remove(i);
                    //也要删除显示的数据
                    if (displayGroupList.size() > i) {
                        displayGroupList.remove(i);
                    }

                    //同步评论总数
                    if (info.child_lists != null) {
                        // The total drops by the loaded replies plus the comment itself. For
                        // example, 3 loaded replies lowers totalCount by 4.
                        totalCount -= (info.child_lists.size() + 1);
                    } else {
                        totalCount--;
                    }

                    //重新展开
                    expandAllGroups();
                    //刷新
                    notifyDataSetChanged();

                    break;
                }
            }
        } else {
            //找出二级child,并且获取对应的group
            for (int i = 0; i < groupList.size(); i++) {
                FeedCommentListInfo info = groupList.get(i);

                if (TextUtils.equals(parentId, info.commentid)) {

                    List<FeedCommentListChildInfo> childAddedList = info.child_lists;
                    // A group with no loaded replies has nothing to match.
                    if (childAddedList.isEmpty()) {
                        return;
                    }

                    for (int j = 0; j < childAddedList.size(); j++) {
                        FeedCommentListChildInfo flatInfo = childAddedList.get(j);

                        if (flatInfo != null && commentId.equals(flatInfo.commentid)) {
                            //自身删除
                            childAddedList.remove(j);
                            // child_count, the server total, drops by one as well so footer text
                            // and later expansion maths see the new total.
                            info.child_count--;

                            //判断展示的数据里面有没有指定index
                            if (displayGroupList.size() > i && displayGroupList.get(i).child_lists.size() > j) {
                                //同步去掉正在显示的数据
                                removeDisplayChild(info, i, j);
                            }

                            //从已添加的数据中移除本评论ID
                            if (!addedCommentIds.isEmpty()) {
                                // Forgetting the id means a later page containing it would no
                                // longer be filtered, and the load-more start offset stops
                                // discounting it.
                                addedCommentIds.remove(flatInfo.commentid);
                            }

                            //重新展开
                            expandAllGroups();
                            //刷新
                            notifyDataSetChanged();
                            //同步评论总数
                            totalCount--;
                            // Only the first matching reply is removed.
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * 同步删除展示数据中的子评论，并更新底部按钮
     */
    private void removeDisplayChild(FeedCommentListInfo statuesItem, int i, int j) {
        // Removes display entry j and then repairs the footer, assumed to be the last entry. If it
        // is FOLD_ALL, it shows the new total, or is dropped when statuesItem.child_count reaches
        // 0. If it is UNFOLD, it is dropped once three entries or fewer remain. For example, [r0,
        // r1, footer] for 3 replies becomes [r1, footer] with the text showing 2.
        if (PatchProxy.proxy(new Object[]{statuesItem, new Integer(i), new Integer(j)}, this, changeQuickRedirect, false, 22331, new Class[]{FeedCommentListInfo.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (displayGroupList != null && displayGroupList.size() > i) {
            //目标view
            FeedCommentListInfo listInfo = displayGroupList.get(i);
            //正式开始删除
            listInfo.child_lists.remove(j);
            //数量减去1
            listInfo.child_count -= 1;

            // If the removed entry was the last, no footer is left to update.
            if (listInfo.child_lists.isEmpty()) {
                return;
            }

            //footerinfo 修改
            FeedCommentListChildInfo folderInfo = listInfo.child_lists.get(listInfo.child_lists.size() - 1);

            //如果当前状态是统计所有
            if (folderInfo.footerType == ChildListStatus.FOLD_ALL) {
                // statuesItem is the group from groupList, whose child_count removeComment has
                // already lowered.
                if (statuesItem.child_count == 0) {//表明已经删除完了
                    //移除footer
                    listInfo.child_lists.remove(folderInfo);
                    //删除完了
                    listInfo.child_count -= 1;
                } else {
                    //重新赋值
                    folderInfo.footerInfo = String.format("共%s条回复", statuesItem.child_count);
                }
            } else if (folderInfo.footerType == ChildListStatus.UNFOLD)   //剩余条数不多时去掉“收起”
            {
                // Two replies or fewer plus the footer leaves nothing to fold, so the collapse
                // footer is removed and the count follows it.
                if (listInfo.child_lists.size() <= 3) {
                    //移除footer
                    listInfo.child_lists.remove(folderInfo);
                    //删除完了
                    listInfo.child_count -= 1;
                }
            }
        }
    }

    /**
     * 添加评论到列表中
     */
    public void addComment(boolean isGroup, String parentId, FeedCommentResponse statuesItem) {
        // Inserts a comment the user just posted. A top-level comment goes to the end of both
        // lists. A reply is placed according to the state of the parent's footer, so that the full
        // list and the display list stay in the same order. Local replies are recorded in
        // addedCommentIds; top-level comments are not.
        if (PatchProxy.proxy(new Object[]{new Byte(isGroup ? (byte) 1 : (byte) 0), parentId, statuesItem}, this, changeQuickRedirect, false, 22332, new Class[]{Boolean.TYPE, String.class, FeedCommentResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        if (isGroup) {//第一层可以直接添加
            // With no loaded data (groupList null), a new top-level comment is dropped;
            // displayGroupList is assumed to exist whenever groupList does.
            if (groupList != null) {
                FeedCommentListInfo info = new FeedCommentListInfo();
                info.feedid = statuesItem.feedid;
                info.commentid = statuesItem.commentid;
                info.content = statuesItem.content;
                info.createtime = statuesItem.createtime;
                info.type = statuesItem.type;
                info.owner = statuesItem.owner;

                // A new comment starts with no replies. copyGroupWithChildren turns the null list
                // into an empty one for the display copy.
                info.child_count = 0;
                info.child_lists = null;
                //添加新的
                groupList.add(info);

                //添加展示数据
                displayGroupList.add(copyGroupWithChildren(info, null));

                //同步评论总数
                totalCount++;

                //重新展开
                expandAllGroups();
                //刷新
                notifyDataSetChanged();

            }

        } else {

            // A reply without a parent id, or before any data exists, is ignored.
            if (TextUtils.isEmpty(parentId)) {
                return;
            }
            if (groupList == null) {
                return;
            }

            //找到对应的父评论id
            for (int i = 0; i < groupList.size(); i++) {

                FeedCommentListInfo info = groupList.get(i);
                if (info == null) {
                    continue;
                }
                if (parentId.equals(info.commentid)) {

                    List<FeedCommentListChildInfo> childList = info.child_lists;
                    // A group without a reply list gets a new one, which addChildCommentAt stores
                    // back into the group.
                    if (childList == null) {
                        childList = new ArrayList<>();
                    }

                    FeedCommentListChildInfo flatChild = new FeedCommentListChildInfo();

                    flatChild.owner = statuesItem.owner;
                    flatChild.touser = statuesItem.touser;
                    flatChild.commentid = statuesItem.commentid;
                    flatChild.content = statuesItem.content;
                    flatChild.createtime = statuesItem.createtime;
                    flatChild.feedid = statuesItem.feedid;
                    flatChild.type = statuesItem.type;


                    //先处理显示的
                    //没有显示数据
                    if (displayGroupList.size() <= i) {
                        addChildComment(childList, flatChild, statuesItem, info);
                        return;
                    } else {
                        //有展示数据
                        FeedCommentListInfo displayInfo = displayGroupList.get(i);

                        if (displayInfo.child_lists == null) {
                            displayInfo.child_lists = new ArrayList<>();
                        }

                        ChildListStatus status = null;

                        if (!displayInfo.child_lists.isEmpty()) {
                            // The state is read from the entry at child_count - 1, which assumes
                            // the display child_count equals its list size. For a plain reply this
                            // footerType is null.
                            status = displayInfo.child_lists.get(displayInfo.child_count - 1).footerType;
                        }

                        // With no footer yet, the reply goes to the end of both lists. Once more
                        // than two are visible, a "收起" UNFOLD footer is added. For example, [r0,
                        // r1] plus a new reply becomes [r0, r1, n, footer] with count 4.
                        if (status == null || status == ChildListStatus.NO_NEED_FOLD) {
                            addChildComment(childList, flatChild, statuesItem, info);
                            //然后显示没有提示
                            displayInfo.child_lists.add(flatChild);
                            //控制显示数量
                            displayInfo.child_count++;
                            //超过2条时添加“收起”
                            if (displayInfo.child_count > 2) {
                                FeedCommentListChildInfo footerInfo = new FeedCommentListChildInfo();

                                footerInfo.footerInfo = "收起";

                                footerInfo.footerType = ChildListStatus.UNFOLD;

                                displayInfo.child_lists.add(footerInfo);
                                //控制显示数量
                                displayInfo.child_count++;
                            }
                        } else if (status == ChildListStatus.UNFOLD) {//已展开
                            // Fully expanded: the full list grows at the end and the display
                            // inserts just before the footer, so both orders match.
                            addChildComment(childList, flatChild, statuesItem, info);

                            //倒数第二个,追加到最后一个前面
                            displayInfo.child_lists.add(displayInfo.child_count - 1, flatChild);

                            displayInfo.child_count++;
                        } else {
                            //原来的
                            addChildCommentAt(childList, flatChild, statuesItem, info, displayInfo.child_count - 1);
                            //更新底部的回复总数
                            displayInfo.child_lists.get(displayInfo.child_count - 1).footerInfo = String.format("共%s条回复", info.child_count);
                            //倒数第二个
                            displayInfo.child_lists.add(displayInfo.child_count - 1, flatChild);
                            //控制显示数量
                            displayInfo.child_count++;
                        }
                    }
                    //重新展开
                    expandAllGroups();
                    //刷新
                    notifyDataSetChanged();
                    // Only the first matching parent receives the reply.
                    break;
                }
            }
        }
    }

    /**
     * 添加child到最后面
     */
    private void addChildComment(List<FeedCommentListChildInfo> childList, FeedCommentListChildInfo flatChild, FeedCommentResponse statuesItem, FeedCommentListInfo item) {
        // -1 tells addChildCommentAt to append.
        if (PatchProxy.proxy(new Object[]{childList, flatChild, statuesItem, item}, this, changeQuickRedirect, false, 22333, new Class[]{List.class, FeedCommentListChildInfo.class, FeedCommentResponse.class, FeedCommentListInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        addChildCommentAt(childList, flatChild, statuesItem, item, -1);
    }

    /**
     * 添加一条目评论
     */
    private void addChildCommentAt(List<FeedCommentListChildInfo> childList, FeedCommentListChildInfo flatChild, FeedCommentResponse statuesItem, FeedCommentListInfo item, int index) {
        if (PatchProxy.proxy(new Object[]{childList, flatChild, statuesItem, item, new Integer(index)}, this, changeQuickRedirect, false, 22334, new Class[]{List.class, FeedCommentListChildInfo.class, FeedCommentResponse.class, FeedCommentListInfo.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // An index at or past the end also appends, so a short local list cannot make add throw.
        if (index != -1 && index < childList.size()) {
            childList.add(index, flatChild);
        } else {
            //添加最后
            childList.add(flatChild);
        }
        //记录已经评论的ID，防止后面重复出现
        if (addedCommentIds == null) {
            // Lazy creation lets replies be added even if this set was never set up by
            // addGroupComments.
            addedCommentIds = new HashSet<>();
        }

        // Recording the id lets filterRepliedChildren drop the server's copy later and lets
        // getReplyAddedCount exclude it from the load-more offset.
        addedCommentIds.add(statuesItem.commentid);

        // Written back because the caller may have created a new list for a group whose
        // child_lists was null.
        item.child_lists = childList;
        // The group's total and the overall count each grow by one; the display copy's count is
        // handled by the caller.
        item.child_count++;
        //总数+1
        totalCount++;
    }

    public List<FeedCommentListInfo> getGroups() {
        // Returns the live list, so changes made through it bypass the display list and the
        // counters.
        return groupList;
    }

    /**
     * 判断是否有数据
     */
    public boolean hasGroups() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22336, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // No groups loaded reads as empty.
        return groupList != null ? !groupList.isEmpty() : false;
    }

    /**
     * The requested page is expected to come back through appendChildren, whose parentId is
     * matched against the groupCommentId sent here.
     */
    public interface LoadMoreListener {
        /**
         * 加载更多子回复评论
         *
         * @param feedId         动态ID
         * @param start          已加载的子评论数（不含本地新增的回复）
         * @param count          本次加载的条数
         * @param groupCommentId 上一层组的comment id
         */
        void onLoadMoreReplies(String feedId, int start, int count, String groupCommentId);
    }

    /**
     * Each callback only reports an action. The adapter changes its own data solely through
     * addComment, removeComment and the load methods.
     */
    public interface CommentActionListener {
        //回复评论
        void onReplyComment(String commentId, String feedId, String userId, String groupItemCommentId);

        //子回复
        void onSubReply(String commentId, String feedId, String userId, String groupCommentId);

        //删除评论，group 为 true 表示一级评论
        void onDeleteComment(boolean group, String parentCommentId, String commentId);

        //举报评论
        void onReportComment(String feedId, String commentId, String userName);

        //点击user-info
        void onUserClick(String uid);
    }

    /**
     * Views of one reply row, looked up once at inflation and kept as the row's tag for reuse.
     */
    public static class ChildViewHolder {
        View itemView;

        CircleImageView portrait;

        TextView nickName;

        /**
         * Its measured width sets the space available for the two names in bindChildView.
         */
        LinearLayout nickNameParent;

        TextView replyNickName;

        ImageView replyLogo;

        TextView commentContent;

        TextView commentTime;

        ChildViewHolder(View itemView) {
            this.itemView = itemView;

            portrait = (CircleImageView) itemView.findViewById(R.id.civ_child_portrait);

            nickName = (TextView) itemView.findViewById(R.id.tv_child_nick_name);

            commentContent = (TextView) itemView.findViewById(R.id.tv_child_comment_desc);

            commentTime = (TextView) itemView.findViewById(R.id.tv_child_comment_time);

            replyNickName = (TextView) itemView.findViewById(R.id.tv_child_nick_name_replay);

            replyLogo = (ImageView) itemView.findViewById(R.id.iv_replay_logo);

            nickNameParent = (LinearLayout) itemView.findViewById(R.id.ll_child_nickname_parent);
        }
    }

    /**
     * Views of one top-level comment row, looked up once at inflation and kept as the row's tag.
     */
    public static class GroupViewHolder {
        View itemView;
        CircleImageView portrait;
        TextView commentDesc;
        TextView nickName;
        TextView commentTime;
        TextView countDesc;

        GroupViewHolder(View itemView) {
            this.itemView = itemView;
            portrait = (CircleImageView) itemView.findViewById(R.id.civ_group_portrait);

            //总回复数量+折叠展开
            countDesc = (TextView) itemView.findViewById(R.id.tv_common_count_desc);

            nickName = (TextView) itemView.findViewById(R.id.tv_parent_nick_name);

            commentDesc = (TextView) itemView.findViewById(R.id.tv_parent_comment_desc);

            commentTime = (TextView) itemView.findViewById(R.id.tv_parent_comment_time);

        }
    }

    /**
     * The footer row only needs its root for the click and the text label for the fold state.
     */
    public static class FooterViewHolder {
        View root;

        TextView footerText;

        FooterViewHolder(View itemView) {
            this.root = itemView;

            this.footerText = (TextView) itemView.findViewById(R.id.tv_footer);
        }
    }

    /**
     * Logs the row's window coordinates at error level under the tag MST; it has no effect on the
     * list.
     */
    private void logClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 22338, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (view != null) {
            final int[] location = new int[2];
            view.getLocationInWindow(location);
            VLog.error("MST", "onClick: " + location[0] + "---" + location[1]);
        }
    }

    /**
     * 复制区间内的子评论，越界部分忽略
     */
    private List<FeedCommentListChildInfo> sublistCopy(List<FeedCommentListChildInfo> list, int start, int end) {
        // Copies list items from start up to but not including end, skipping any index past the
        // end. For example, 5 items with start 2 and end 12 give items 2, 3 and 4, and start at or
        // past the end gives an empty list. The result is a new list, so callers may change it
        // freely.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{list, new Integer(start), new Integer(end)}, this, changeQuickRedirect, false, 22339, new Class[]{List.class, Integer.TYPE, Integer.TYPE}, List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        List<FeedCommentListChildInfo> list1 = new ArrayList<>();

        for (int i = start; i < end; i++) {
            if (i < list.size()) {
                list1.add(list.get(i));
            }
        }

        return list1;
    }
}
