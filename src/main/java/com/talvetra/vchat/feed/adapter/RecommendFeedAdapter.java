/*
 * Drives a feed RecyclerView whose feedList may begin with a header placeholder row (theme -1) and
 * end with a footer placeholder row (theme -2). Both placeholders are bare FrameLayouts whose
 * heights come from heightProvider, which is read again on create, on bind and in the adjust and
 * refresh methods. Other rows are created by FeedListAdapter, and every row is first bound by it.
 * Binding the last row asks the listener for more while hasMore is true; once hasMore is false, it
 * posts a reset of the height source instead. Removal and profile-update methods edit feedList in
 * place and send the matching RecyclerView notifications, and the class also feeds Glide's
 * ListPreloader each row's first picture and its size.
 */
package com.talvetra.vchat.feed.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.talvetra.imageloader.module.ImageRequestManager;
import com.talvetra.vchat.bb.common.entity.feed.FeedPicInfo;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.bb.common.callback.ListDataSource;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.entity.feed.FeedInfo;
import com.talvetra.vchat.feed.R;
import com.talvetra.vchat.feed.event.FeedIdEvent;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Collections;
import java.util.List;

public class RecommendFeedAdapter extends FeedListAdapter
        implements ListPreloader.PreloadModelProvider<FeedPicInfo>, ListPreloader.PreloadSizeProvider<FeedPicInfo> {
    /**
     * Static hook read by each PatchProxy.proxy call below; when that call reports isSupported,
     * its result is used in place of the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Starts true, so binding the last row requests more until setHasMore(false) or showNoMore is
     * called; once false, binding the last row posts refreshHeader instead.
     */
    private boolean hasMore = true;

    /**
     * Read as a height source, not a list: getHeaderHeight() gives the header height and
     * getFooterHeight() gives the footer height.
     */
    private ListDataSource heightProvider;
    private FeedAdapterListener listener;

    /**
     * Last header height applied to the header view; it stays 0 until a header holder is created
     * or adjusted, and refreshHeaderHeight does nothing while it is 0. With no height source it
     * holds WRAP_CONTENT, which is non-zero.
     */
    private int headerHeight = 0;

    /**
     * Set only by setFeedTag; the constructor's feedTag goes to the superclass instead.
     */
    private String feedTag;


    /**
     * Callbacks to the hosting screen: onLoadMore comes from binding the last row, onFeedClick
     * from onFeedAction and onDataChanged from removeFeed.
     */
    public interface FeedAdapterListener {
        void onLoadMore();

        void onFeedClick(String feedId, FeedInfo feedInfo);

        void onDataChanged();
    }

    public RecommendFeedAdapter(ImageRequestManager requestManager, AdapterType adapterType,
                                String feedTag) {
        super(requestManager, adapterType, "type_4_feed_list_label_recommend", feedTag);
    }

    public void setHeightProvider(ListDataSource heightProvider) {
        this.heightProvider = heightProvider;
    }

    public void setListener(FeedAdapterListener listener) {
        this.listener = listener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /** The server has no more feeds after the shown ones: binding the last row asks for no more. */
    public void showNoMore() {
        setHasMore(false);
    }

    public void setFeedTag(String feedTag) {
        this.feedTag = feedTag;
    }

    private boolean privateMode;

    /** The list is one user's own timeline (a profile page's feed tab). */
    public void setPrivateMode(boolean privateMode) {
        this.privateMode = privateMode;
    }

    /** An attribute of the feed with this id changed: its row is drawn again. */
    public void updateFeedAttribute(String feedId, String attribute) {
        // Relies on the feed's currentPositionInList being up to date; attribute is not read, so
        // the whole row is bound again.
        FeedInfo info = findFeedById(feedId);
        if (info != null) {
            notifyItemChanged(info.currentPositionInList);
        }
    }

    /** The picture a row shows (its feed's first), for RecyclerViewPreloader to load ahead of the scroll. */
    @Override
    public List<FeedPicInfo> getPreloadItems(int position) {
        // An out-of-range position yields null and so an empty list rather than an exception.
        FeedInfo info = position >= 0 && position < feedList.size() ? feedList.get(position) : null;
        if (info == null || info.resource == null || info.resource.pics == null || info.resource.pics.isEmpty()
                || info.resource.pics.get(0) == null) {
            return Collections.emptyList();
        }
        // Only the first picture is preloaded, even when a feed has several.
        return Collections.singletonList(info.resource.pics.get(0));
    }

    @Override
    public RequestBuilder<?> getPreloadRequestBuilder(FeedPicInfo item) {
        // Builds the MEDIUM-size URL from the picture's guid and loads it through the shared
        // requestManager.
        return requestManager.load(UrlUtil.INSTANCE.getFeedImageUrl(item.guid, UrlUtil.ImageSizeType.MEDIUM));
    }

    @Override
    public int[] getPreloadSize(FeedPicInfo item, int adapterPosition, int perItemPosition) {
        // Returns null when either dimension is zero or negative, and ListPreloader then skips
        // that picture; otherwise it returns the picture's own size, e.g. width 720 and height 960
        // give {720, 960}.
        return item.width > 0 && item.height > 0 ? new int[]{item.width, item.height} : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 22839, new Class[]{ViewGroup.class, int.class}, RecyclerView.ViewHolder.class);
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        }
        // Header placeholder: its height is read once here and stored in headerHeight, or is
        // WRAP_CONTENT when no height source is set.
        if (viewType == -1) {
            View header = new FrameLayout(parent.getContext());
            headerHeight = heightProvider != null ? heightProvider.getHeaderHeight() : RecyclerView.LayoutParams.WRAP_CONTENT;
            RecyclerView.LayoutParams p = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, headerHeight);
            header.setId(R.id.feed_profile_feed_recycler_header);
            header.setLayoutParams(p);
            // Anonymous holder, because the placeholder has no child views to look up.
            return new RecyclerView.ViewHolder(header) {
            };
        } else if (viewType == -2) {
            // Footer placeholder: unlike the header, its height is not stored, and a missing
            // source means WRAP_CONTENT here but 0 in onBindViewHolder.
            View footer = new FrameLayout(parent.getContext());
            RecyclerView.LayoutParams fp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    heightProvider != null ? heightProvider.getFooterHeight() : RecyclerView.LayoutParams.WRAP_CONTENT);
            VLog.info("HomeTab feed footerHeight=" + fp.height);
            footer.setId(R.id.feed_profile_feed_recycler_footer);
            // Clickable, so touches on the footer space are consumed by it rather than passing
            // through.
            footer.setClickable(true);
            footer.setLayoutParams(fp);
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 22840, new Class[]{RecyclerView.ViewHolder.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        // The superclass binds first for every type; afterwards the placeholders have their
        // heights brought up to date.
        super.onBindViewHolder(holder, position);
        int type = getItemViewType(position);
        if (type == -1) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            int height = heightProvider != null ? heightProvider.getHeaderHeight() : RecyclerView.LayoutParams.WRAP_CONTENT;
            // Layout params are reset only when the height changed, which avoids a layout request
            // on every bind.
            if (height != p.height) {
                p.height = height;
                headerHeight = height;
                VLog.info("HomeTab feed headerHeight=" + height);
                holder.itemView.setLayoutParams(p);
            }
        } else if (type == -2) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // Footer height is clamped at 0: a missing source gives 0, and a negative value such
            // as WRAP_CONTENT (-2) also becomes 0, so after a bind the footer never wraps.
            int height = heightProvider == null ? 0 : heightProvider.getFooterHeight();
            height = height < 0 ? 0 : height;
            if (p.height != height) {
                p.height = height;
                VLog.info("HomeTab feed footerHeight=" + height);
                holder.itemView.setLayoutParams(p);
            }
        }
        // Load-more check needs more than two rows, so a list holding only a header and a footer
        // never triggers it. With 5 rows, binding position 4 calls onLoadMore, and it calls it
        // again each time that row is rebound while hasMore stays true.
        if (getItemCount() > 2 && position >= getItemCount() - 1 && hasMore && listener != null) {
            listener.onLoadMore();
        }
        if (position == getItemCount() - 1 && !hasMore) {
            // Posted to the view's message queue, so the reset runs after this bind returns rather
            // than during it.
            holder.itemView.post(this::refreshHeader);
        }
    }

    /**
     * Only forwards to the height source's reset(), and does nothing when no source is set.
     */
    public void refreshHeader() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22841, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (heightProvider != null) {
            heightProvider.reset();
        }
    }

    @Override
    public int getItemViewType(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 22842, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // Header and footer placeholders are marked by theme -1 and -2
        if (feedList.get(position).theme == -1) {
            return -1;
        }
        if (feedList.get(position).theme == -2) {
            return -2;
        }
        // Real feeds take whatever type FeedListAdapter assigns.
        return super.getItemViewType(position);
    }

    @Override
    public void removeFeed(String feedId) {
        if (PatchProxy.proxy(new Object[]{feedId}, this, changeQuickRedirect, false, 22843, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The position is read before the feed leaves the list, because RecyclerView must be told
        // the index the feed occupied.
        FeedInfo feedInfo = findFeedById(feedId);
        if (feedInfo != null) {
            int currentPositionInList = feedInfo.currentPositionInList;
            if (feedList != null) {
                feedList.remove(feedInfo);
            }
            notifyItemRemoved(currentPositionInList);
            // Rebinds the row that slid into the freed index, when one exists, so it is bound
            // again at its new index.
            if (currentPositionInList + 1 < getItemCount()) {
                notifyItemChanged(currentPositionInList);
            }
            // The footer is rebound so that onBindViewHolder reads its height again after the list
            // shrank.
            if (!feedList.isEmpty() && feedList.get(feedList.size() - 1).theme == -2) {
                notifyItemChanged(feedList.size() - 1);
            }
            if (listener != null) {
                listener.onDataChanged();
            }
            // Other screens learn of the removal through a FeedIdEvent carrying the id.
            EventBusUtil.postEvent(new FeedIdEvent(feedId));
        }
    }

    public int getRealItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22844, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // Counts only real feeds: a header is recognised only at index 0 and a footer only at the
        // last index. For example, [header, a, b, footer] gives 4 - 2 = 2, and a list holding a
        // single header row gives 0.
        if (feedList == null) {
            return 0;
        }
        int headerCount = 0;
        if (!feedList.isEmpty() && feedList.get(0).theme == -1) {
            headerCount++;
        }
        if (!feedList.isEmpty() && feedList.get(feedList.size() - 1).theme == -2) {
            headerCount++;
        }
        return feedList.size() - headerCount;
    }

    /**
     * Removes only the first feed whose resource.feedid matches and notifies that index. Unlike
     * removeFeed, it sends no listener callback or FeedIdEvent and rebinds no neighbours; an empty
     * id or a null list does nothing.
     */
    public void removeFeedByFeedId(String feedId) {
        if (PatchProxy.proxy(new Object[]{feedId}, this, changeQuickRedirect, false, 22845, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(feedId) && feedList != null) {
            for (int i = 0; i < feedList.size(); i++) {
                FeedInfo feedInfo = feedList.get(i);
                if (feedInfo != null && feedInfo.resource != null && feedId.equals(feedInfo.resource.feedid)) {
                    feedList.remove(i);
                    notifyItemRemoved(i);
                    break;
                }
            }
        }
    }

    public void updateOwnerProfile(final BaseProfileNoCompanionResponse.Profile profile) {
        if (PatchProxy.proxy(new Object[]{profile}, this, changeQuickRedirect, false, 22846, new Class[]{BaseProfileNoCompanionResponse.Profile.class}, Void.TYPE).isSupported) {
            return;
        }
        if (profile == null) {
            return;
        }
        if (!TextUtils.isEmpty(profile.userid) && feedList != null) {
            boolean flag = false;
            // Every feed by this owner is updated, not just the first one found.
            for (int i = 0; i < feedList.size(); i++) {
                FeedInfo feedInfo = feedList.get(i);
                if (feedInfo != null && feedInfo.resource != null
                        && feedInfo.resource.owner != null
                        && profile.userid.equals(feedInfo.resource.owner.userid)) {
                    // A null avatar in the profile always counts as a change and is copied over,
                    // so it clears the stored avatar; name follows the same rule below.
                    if (profile.avatar == null || !profile.avatar.equals(feedInfo.resource.owner.avatar)) {
                        flag = true;
                        feedInfo.resource.owner.avatar = profile.avatar;
                    }
                    if (profile.name == null || !profile.name.equals(feedInfo.resource.owner.name)) {
                        flag = true;
                        feedInfo.resource.owner.name = profile.name;
                    }
                }
            }
            // One full refresh after the loop, and none at all when nothing changed.
            if (flag) {
                notifyDataSetChanged();
            }
        }
    }


    public void refreshHeaderHeight() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22847, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Skips the check until a header height has been recorded; a missing source compares as 0.
        if (headerHeight != 0) {
            int height = heightProvider == null ? 0 : heightProvider.getHeaderHeight();
            if (height != headerHeight) {
                VLog.info("refreshHeaderHeight", "ProfileFeedListAdapter new=" + height + ", old=" + headerHeight);
                // Rebinding position 0 lets onBindViewHolder apply the new height, which holds
                // only while the header is the first row.
                notifyItemChanged(0);
            }
        }
    }

    public void adjustHeaderHeight(LinearLayoutManager layoutManager, View header) {
        if (PatchProxy.proxy(new Object[]{layoutManager, header}, this, changeQuickRedirect, false, 22848, new Class[]{LinearLayoutManager.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) header.getLayoutParams();
        int height = heightProvider == null ? RecyclerView.LayoutParams.WRAP_CONTENT : heightProvider.getHeaderHeight();
        if (height != p.height) {
            // The header's top is read before resizing, e.g. -120 when the header is partly
            // scrolled off, and position 0 is laid out again at that offset so the header's top
            // does not move.
            int offset = header.getTop();
            p.height = height;
            headerHeight = height;
            VLog.info("HomeTab feed headerHeight=" + height);
            header.setLayoutParams(p);
            layoutManager.scrollToPositionWithOffset(0, offset);
        }
    }

    public void adjustFooterHeight(View footer) {
        if (PatchProxy.proxy(new Object[]{footer}, this, changeQuickRedirect, false, 22849, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) footer.getLayoutParams();
        // Takes the source's footer height as is, without the clamp at 0 that onBindViewHolder
        // applies, and uses WRAP_CONTENT when no source is set.
        int height = heightProvider == null ? RecyclerView.LayoutParams.WRAP_CONTENT : heightProvider.getFooterHeight();
        if (height != p.height) {
            p.height = height;
            VLog.info("HomeTab feed footerHeight=" + height);
            footer.setLayoutParams(p);
        }
    }

    @Override
    public void onFeedAction(String action, FeedInfo feedInfo, String currentTab) {
        if (PatchProxy.proxy(new Object[]{action, feedInfo, currentTab}, this, changeQuickRedirect, false, 22850, new Class[]{String.class, FeedInfo.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Passes action as onFeedClick's first argument; currentTab is not forwarded, and nothing
        // happens without a listener.
        if (listener != null) {
            listener.onFeedClick(action, feedInfo);
        }
    }
}
