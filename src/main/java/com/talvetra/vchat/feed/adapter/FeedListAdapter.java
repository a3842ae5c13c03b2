package com.talvetra.vchat.feed.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.imageloader.module.ImageRequestManager;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.feed.FeedInfo;
import com.talvetra.vchat.bb.common.entity.feed.FeedInfoResourceBean;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.feed.R;
import com.talvetra.vchat.feed.event.FeedCommentEvent;
import com.talvetra.vchat.feed.event.FeedTypeEvent;
import com.talvetra.vchat.feed.model.data.response.FeedCommentResponse;
import com.talvetra.vchat.feed.model.data.response.FeedToggleResponse;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter of the feed lists: one row per feed (owner avatar and name, time, text, first picture,
 * like and comment counts). A tap on a row is handed to onFeedAction with the list type as the tab.
 */
public class FeedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public enum AdapterType {
        FEED_LIST_TYPE,
        FEED_DETAIL_TYPE
    }

    public interface CountListener {
        void onCommentCountChanged(String comment);

        void onPraiseCountChanged(String praise);
    }

    /** likeStatus 1 is liked; changed is true when the user's own toggle caused it. */
    public interface OnLikeChangeListener {
        void onLikeChanged(int likeStatus, boolean changed);
    }

    public interface OnTextLongClickListener {
        boolean onTextLongClick(View view);
    }

    protected final ImageRequestManager requestManager;
    protected final AdapterType adapterType;
    protected final String listType;
    protected final String source;
    /**
     * setData and addDataAndNoDuplicate replace this list, so a reference taken earlier goes
     * stale.
     */
    public List<FeedInfo> feedList = new ArrayList<>();
    private CountListener countListener;
    private OnLikeChangeListener likeChangeListener;
    private OnTextLongClickListener textLongClickListener;
    private boolean detailMode;
    private boolean isMine;

    public FeedListAdapter(ImageRequestManager requestManager, AdapterType adapterType, String listType, String source) {
        this.requestManager = requestManager;
        this.adapterType = adapterType;
        this.listType = listType;
        this.source = source;
    }

    public List<FeedInfo> getData() {
        return feedList;
    }

    public void setData(List<FeedInfo> list) {
        // The copy keeps later changes to the caller's list from altering the rows without a
        // notify.
        feedList = list != null ? new ArrayList<>(list) : new ArrayList<>();
        notifyDataSetChanged();
        // Called after the data changes so the count views follow the new first feed.
        notifyCounts();
    }

    public void setCountListener(CountListener countListener) {
        this.countListener = countListener;
    }

    public void setOnLikeChangeListener(OnLikeChangeListener likeChangeListener) {
        this.likeChangeListener = likeChangeListener;
    }

    public void setOnTextLongClickListener(OnTextLongClickListener textLongClickListener) {
        this.textLongClickListener = textLongClickListener;
    }

    /** The detail screen shows one feed, the first of the list. */
    public void setDetailMode(boolean detailMode) {
        this.detailMode = detailMode;
    }

    public void setIsMine(boolean isMine) {
        this.isMine = isMine;
    }

    /** Hands the first feed's comment and like counts to the count listener. */
    private void notifyCounts() {
        // The count views follow only the first feed; without a listener, or without a first feed
        // that has a resource, nothing is sent.
        if (countListener == null || feedList.isEmpty() || feedList.get(0) == null || feedList.get(0).resource == null) {
            return;
        }
        countListener.onCommentCountChanged(String.valueOf(feedList.get(0).resource.comment_count));
        countListener.onPraiseCountChanged(String.valueOf(feedList.get(0).resource.like_count));
    }

    /** Likes or unlikes the first feed through the API; on success every screen hears FeedCommentEvent. */
    public void toggleLike() {
        if (feedList.isEmpty() || feedList.get(0) == null || feedList.get(0).resource == null) {
            return;
        }
        final FeedInfoResourceBean bean = feedList.get(0).resource;
        // The current is_like is sent, and the new state is read from the response's status, not
        // inverted locally.
        new com.talvetra.vchat.feed.mvp.comment.FeedRepository().toggleFeedStatus(bean.feedid, bean.traceid, bean.is_like,
                new ResponseCallback<FeedToggleResponse>() {
                    @Override
                    public void onSuccess(VchatResponse<FeedToggleResponse> response) {
                        if (response == null || !response.isOk() || response.getData() == null) {
                            return;
                        }
                        int status = response.getData().status;
                        // The count starts from the like count held before the toggle and never
                        // goes below 0: 5 with status 1 gives 6, and 0 with status 0 gives 0.
                        int count = Math.max(bean.like_count + (status == 1 ? 1 : -1), 0);
                        updateLikeState(bean.feedid, status, count, null);
                        if (likeChangeListener != null) {
                            likeChangeListener.onLikeChanged(status, true);
                        }
                        // Posted after the local update so other screens receive the same status
                        // and count this list now shows.
                        EventBusUtil.postEvent(new FeedCommentEvent(status, count, bean.feedid));
                    }

                    @Override
                    public void onFailure(String errorInfo) {
                    }
                });
    }

    public void updateLikeState(String feedId, int isLike, int likeCount, RecyclerView recyclerView) {
        FeedInfo info = findFeedById(feedId);
        if (info == null) {
            return;
        }
        // findFeedById returns only feeds that have a resource, so it is not null here.
        info.resource.is_like = isLike;
        info.resource.like_count = likeCount;
        // currentPositionInList was just set by findFeedById and is the row's index in feedList,
        // including any header row.
        notifyItemChanged(info.currentPositionInList);
        notifyCounts();
    }

    /** The event's type id is the feed's comment count, its tag the feed id. */
    public void updateCommentCount(FeedTypeEvent event) {
        // getTypeId() is checked for null before setCommentCount unboxes it, to avoid a
        // NullPointerException.
        if (event.getTypeId() != null) {
            setCommentCount(event.getTag(), event.getTypeId());
        }
    }

    /** Sets the comment count of the feed with this id and redraws its row. */
    private void setCommentCount(String feedId, int count) {
        FeedInfo info = findFeedById(feedId);
        if (info != null) {
            info.resource.comment_count = count;
            notifyItemChanged(info.currentPositionInList);
            notifyCounts();
        }
    }

    public void updateHideMode(String feedId, int hideMode) {
        FeedInfo info = findFeedById(feedId);
        if (info != null) {
            info.resource.hide_mode = hideMode;
            notifyItemChanged(info.currentPositionInList);
        }
    }

    public void updateReply(String feedId, String commentId, int count, FeedCommentResponse replyInfo) {
        setCommentCount(feedId, count);
    }

    /** This adapter holds no player or timer, so pausing and destroying leave nothing to stop. */
    public void onPause() {
    }

    public void onDestroy() {
    }

    public void appendFeeds(List<FeedInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // start is taken before addAll so the inserted range begins at the old end: 10 rows plus 5
        // gives rows 10 to 14.
        int start = feedList.size();
        feedList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /** The id of the last feed shown, the cursor of the next page; null when the list is empty. */
    public String getLastFeedId() {
        // Walks from the end and skips placeholder rows and feeds without an id. With a footer row
        // last, it returns the feed before it.
        for (int i = feedList.size() - 1; i >= 0; i--) {
            FeedInfo info = feedList.get(i);
            if (info != null && info.resource != null && !TextUtils.isEmpty(info.resource.feedid)) {
                return info.resource.feedid;
            }
        }
        return null;
    }

    /** Finds the feed with this id and records its place in the list on it; null when none matches. */
    public FeedInfo findFeedById(String feedId) {
        if (TextUtils.isEmpty(feedId)) {
            return null;
        }
        for (int i = 0; i < feedList.size(); i++) {
            FeedInfo info = feedList.get(i);
            if (info != null && info.resource != null && feedId.equals(info.resource.feedid)) {
                // The stored position is only valid until feedList changes, so callers use it
                // right away.
                info.currentPositionInList = i;
                return info;
            }
        }
        return null;
    }

    public void removeFeed(String feedId) {
        FeedInfo info = findFeedById(feedId);
        if (info != null) {
            // remove(int) removes by index, and notifyItemRemoved uses the same index, which was
            // recorded before the removal.
            feedList.remove(info.currentPositionInList);
            notifyItemRemoved(info.currentPositionInList);
        }
    }

    private boolean showHeader;
    private boolean showFooter;

    /** Whether addDataAndNoDuplicate puts a header placeholder row (theme -1) before the feeds. */
    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    /** Whether addDataAndNoDuplicate puts a footer placeholder row (theme -2) after the feeds. */
    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    /**
     * Shows a first page: the feeds in their order, each feed id once, between the header and footer
     * placeholders that are switched on.
     */
    public void addDataAndNoDuplicate(List<FeedInfo> list) {
        List<FeedInfo> rows = new ArrayList<>();
        if (showHeader) {
            rows.add(placeholder(-1));
        }
        java.util.Set<String> ids = new java.util.HashSet<>();
        if (list != null) {
            for (FeedInfo info : list) {
                String id = info != null && info.resource != null ? info.resource.feedid : null;
                // Null entries are dropped, feeds without an id are always kept, and for a
                // repeated id only the first is kept: [A, B, A] gives [A, B].
                if (info != null && (id == null || ids.add(id))) {
                    rows.add(info);
                }
            }
        }
        if (showFooter) {
            rows.add(placeholder(-2));
        }
        feedList = rows;
        notifyDataSetChanged();
    }

    private static FeedInfo placeholder(int theme) {
        FeedInfo info = new FeedInfo();
        // A placeholder has no resource, so findFeedById and getLastFeedId never match it and
        // onBindViewHolder does not bind its row.
        info.theme = theme;
        return info;
    }

    /** Stops what the rows play; these rows play no media, so there is nothing to stop. */
    public void pause() {
    }

    /** These rows keep no exposure log of their own; the list's exposure tracker reports them. */
    public void dispatchExposure() {
    }

    /** Sets the like count of the feed with this id and redraws its row. */
    public void updateLikeCount(String feedId, int count) {
        FeedInfo info = findFeedById(feedId);
        if (info != null && info.resource != null) {
            info.resource.like_count = count;
            notifyItemChanged(info.currentPositionInList);
        }
    }

    /** Called when a row is tapped; subclasses and hosts decide what opens. */
    public void onFeedAction(String action, FeedInfo feedInfo, String currentTab) {
    }

    /** The page the list shows on ("native_user" on a profile), apart from the list's own source. */
    protected String pageSource;
    protected boolean loadMoreEnabled;
    protected boolean feedEmpty;
    /** The id of the feed pinned on top of the list; "" when none. */
    protected String pinFeedId = "";

    public void setSource(String pageSource) {
        this.pageSource = pageSource;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void setFeedEmpty(boolean feedEmpty) {
        this.feedEmpty = feedEmpty;
    }

    public void setPinFeedId(String pinFeedId) {
        this.pinFeedId = pinFeedId;
    }

    /** A row's like was tapped; subclasses log it. */
    public void toggleLike(String feedId) {
    }

    /** A feed was published from this list's page; subclasses log it. */
    public void onFeedPublished(String scene, FeedInfo feedInfo, String feedId, boolean isAuditPass) {
    }

    /** A feed row came into view; subclasses log it. */
    public void onFeedShown(String feedId) {
    }

    /** The rows play no voice or video here, so there is nothing to pause. */
    public void pausePlay() {
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /** feedList was replaced by a new list (previous is the old one): the rows are drawn again. */
    protected void replaceFeeds(List<FeedInfo> previous) {
        notifyDataSetChanged();
    }

    /** A row that holds a server feed (the local placeholder rows have negative themes). */
    protected boolean isSpecialTheme(int theme) {
        return theme >= 0;
    }

    /** The comment count of a feed changed (its detail page's event). */
    public void updateFeedComment(String feedId, int commentCount, int replyCount, RecyclerView recyclerView) {
        setCommentCount(feedId, commentCount);
    }

    /** A feed's like state changed: position is the new state (1 liked). */
    public void updateFeedLike(String feedId, int position) {
        FeedInfo info = findFeedById(feedId);
        // The count changes only when the state differs, so a repeated event is not counted twice:
        // is_like 0 with count 5 and position 1 gives count 6, and the same event again changes
        // nothing.
        if (info != null && info.resource.is_like != position) {
            info.resource.is_like = position;
            info.resource.like_count += position == 1 ? 1 : -1;
            notifyItemChanged(info.currentPositionInList);
        }
    }

    /** The detail page's comment count (typeId) for the feed of the event's tag. */
    public void updateFeedType(FeedTypeEvent event) {
        updateCommentCount(event);
    }

    /** The count of the feed under this key (its id): the view count. */
    public void updateFeedKeyCount(String feedId, int count) {
        FeedInfo info = findFeedById(feedId);
        if (info != null) {
            info.resource.view_count = count;
            notifyItemChanged(info.currentPositionInList);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // There is one view type, so placeholder rows inflate the same feed layout.
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_list_item, parent, false);
        return new FeedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof FeedViewHolder)) {
            return;
        }
        FeedViewHolder feedHolder = (FeedViewHolder) holder;
        // getItemCount is feedList's size, so position always indexes feedList.
        final FeedInfo feedInfo = feedList.get(position);
        FeedInfoResourceBean resource = feedInfo != null ? feedInfo.resource : null;
        if (resource == null) {
            // Rows without a resource, such as placeholders, are not bound.
            return;
        }
        if (resource.owner != null) {
            feedHolder.name.setText(resource.owner.name);
            if (requestManager != null && !TextUtils.isEmpty(resource.owner.avatar)) {
                requestManager.load(UrlUtil.INSTANCE.getSizeSuffixedAvatar(resource.owner.avatar, UrlUtil.ImageSizeType.SMALL))
                        .into(feedHolder.avatar);
            }
        }
        // createtime is in seconds, and formatTimeAgo is given milliseconds.
        feedHolder.time.setText(DateUtil.formatTimeAgo(resource.createtime * 1000));
        feedHolder.content.setText(resource.content);
        feedHolder.content.setVisibility(TextUtils.isEmpty(resource.content) ? View.GONE : View.VISIBLE);
        // The listener is reset to null when none is set, so a recycled view does not keep an old
        // one.
        feedHolder.content.setOnLongClickListener(textLongClickListener == null ? null : textLongClickListener::onTextLongClick);
        // Only the first picture of a feed is shown in the row.
        if (resource.pics != null && !resource.pics.isEmpty() && resource.pics.get(0) != null) {
            feedHolder.image.setVisibility(View.VISIBLE);
            if (requestManager != null) {
                requestManager.load(UrlUtil.INSTANCE.getFeedImageUrl(resource.pics.get(0).guid, UrlUtil.ImageSizeType.MEDIUM))
                        .into(feedHolder.image);
            }
        } else {
            feedHolder.image.setVisibility(View.GONE);
        }
        feedHolder.count.setText("赞 " + resource.like_count + "  评论 " + resource.comment_count);
        // The feed id is passed as the action and the list type as the tab.
        holder.itemView.setOnClickListener(v -> onFeedAction(resource.feedid, feedInfo, listType));
    }

    @Override
    public int getItemCount() {
        return feedList == null ? 0 : feedList.size();
    }

    static class FeedViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView time;
        final TextView content;
        final ImageView image;
        final TextView count;

        FeedViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.feed_list_item_avatar);
            name = itemView.findViewById(R.id.feed_list_item_name);
            time = itemView.findViewById(R.id.feed_list_item_time);
            content = itemView.findViewById(R.id.feed_list_item_content);
            image = itemView.findViewById(R.id.feed_list_item_image);
            count = itemView.findViewById(R.id.feed_list_item_count);
        }
    }
}
