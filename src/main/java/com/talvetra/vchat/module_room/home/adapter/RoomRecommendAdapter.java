/*
 * Feeds the home room-recommendation grid. Each RoomRecommendBean is mapped to an integer view
 * type from its footer flag, customTheme or theme string. onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder sends each row to one bind method for its type. A
 * GridLayoutManager span lookup gives a fixed set of types the full two-column width, and
 * reorderThemes moves those items so no row is left half filled. Row clicks go through shared
 * listeners that read the position and bean back from view tags, and binding the last row asks the
 * LoadMoreListener for more. Nested adapters and holders drive the super-room strip, the top-room
 * grid, the filter chips and the image banner, and the finished flag stops card animations on
 * later binds.
 */
package com.talvetra.vchat.module_room.home.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.talvetra.imageloader.module.GlideManagers;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.app.common.base.BaseActivity;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.chat.common.util.ContextUtils;
import com.talvetra.vchat.bb.common.entity.BroadcastInfo;
import com.talvetra.vchat.bb.common.entity.RoomOwnerBean;
import com.talvetra.vchat.bb.common.entity.RoomRecommendBean;
import com.talvetra.vchat.bb.common.entity.RoomResourceBean;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.bb.common.util.collection.ListUtil;
import com.talvetra.vchat.bb.common.util.collection.StringUtil;
import com.talvetra.vchat.bb.common.widget.CircleImageView;
import com.talvetra.vchat.bb.common.widget.ExtRippleCircleFrameLayout;
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView;
import com.talvetra.vchat.bb.common.widget.PortraitView;
import com.talvetra.vchat.bb.common.widget.SuperRoomTypeLinearLayout;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.module_room.GotoHelper2;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.adapter.AvatarsBannerAdapter;
import com.talvetra.vchat.module_room.entity.RoomActivityBean;
import com.talvetra.vchat.module_room.entity.RoomResource106Bean;
import com.talvetra.vchat.module_room.entity.RoomTheme103And104Bean;
import com.talvetra.vchat.module_room.entity.RoomVoiceAwardGodBean;
import com.talvetra.vchat.module_room.entity.RoomVoiceRankBean;
import com.talvetra.vchat.module_room.exposure.log.RoomListExposure;
import com.talvetra.vchat.module_room.ui.HomeSlideTabView;
import com.talvetra.vchat.module_room.view.SearchBroadcastItemView;
import com.talvetra.vchat.module_room.widget.HomeRoomRecommendLabelLayout;
import com.talvetra.vchat.room.api.event.RoomFilterEvent;
import com.talvetra.vchat.satistics.log.AuctionRecommendLog;
import com.talvetra.vchat.satistics.log.BrocastLogger;
import com.talvetra.vchat.satistics.log.ChatRoomLog;
import com.talvetra.vchat.satistics.log.FriendLog;
import com.talvetra.vchat.satistics.log.GiftAndRoomLogger;
import com.talvetra.vchat.satistics.log.PrivityQaTracker;
import com.talvetra.vchat.satistics.log.RoomLog;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.talvetra.vchat_banner.Banner;
import com.talvetra.vchat_banner.holder.BannerViewHolder;
import com.talvetra.vchat_banner.listener.BannerPageChangeListener;
import com.talvetra.vchat_banner.util.BannerUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps one mutable list, rooms, that every position lookup reads. The numbers returned by
 * getItemViewType are the keys shared by onCreateViewHolder, onBindViewHolder and spanSizeLookup.
 * A new type has to be added to all three, and also to reorderThemes if it spans the full row.
 */
public class RoomRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so one flag is shared by every adapter instance. The banner's inner pager list and
     * the super-room strip set it false while a drag or settle is under way, and true once
     * scrolling is idle or the finger lifts.
     */
    public static boolean scrollIdle = true;
    /**
     * Stays null until the first addRooms call; until then getItemCount reports 0 and
     * getItemViewType falls back to type 12.
     */
    private List<RoomRecommendBean> rooms;
    private ItemClickListener<RoomRecommendBean> itemListener;
    /**
     * Read only by bindScene. A value of 2 or more loads the scene cover directly and skips the
     * placeholder-cover path.
     */
    private int layoutType;
    private LoadMoreListener loadMoreListener;
    /**
     * Time of the last accepted row click; onItemClick uses it to drop a second click that arrives
     * within 300 ms.
     */
    private long lastClickTime = 0;
    private int lastPosition = -1;
    /**
     * Only ever set to true in this class, by clearCache or setFinished. Every later bind pauses
     * or stops card animations, and bindSuperRoom passes the value on as the strip's folded state.
     */
    private boolean finished;
    /**
     * Checked at the end of onBindViewHolder; while true, binding the last row no longer calls the
     * load-more listener.
     */
    public boolean loadMoreDisabled = false;

    /**
     * White border width, 2 dp converted to pixels, drawn around the owner portrait in
     * bindOwnerRoom.
     */
    private int gap = DeviceInfo.INSTANCE.dpToPx(2);
    /**
     * Used by bindOwnerRoom. It has the same placeholder and error drawable as
     * placeholderCircleOptions, so a failed load keeps showing the circle placeholder.
     */
    private RequestOptions placeholderOptions = new RequestOptions()
            .placeholder(R.drawable.bbc_icon_home_placeholder_circle)
            .error(R.drawable.bbc_icon_home_placeholder_circle);
    /**
     * Shared by the left-label, rotate and banner-room binds for the owner avatar image.
     */
    private RequestOptions placeholderCircleOptions = new RequestOptions()
            .placeholder(R.drawable.bbc_icon_home_placeholder_circle)
            .error(R.drawable.bbc_icon_home_placeholder_circle);
    /**
     * Handed to each FilterHolder when it is created, and sent with the RoomFilterEvent that the
     * two-tab header posts.
     */
    private String sourcePage;
    /**
     * Used as the page name in the voice-rank click log and as the sourcePage of the shared
     * TopRoomAdapter.
     */
    private String pageName;

    /**
     * 列表中没有 "101" 主题时返回 true
     */
    public boolean hasNoTheme101() {
        // A null or empty list counts as having no 101 item, and null entries are skipped during
        // the scan.
        if (rooms != null && rooms.size() != 0) {
            for (RoomRecommendBean bean : rooms) {
                if (bean != null && "101".equals(bean.theme)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the live field, not a copy; a caller that changes the list must notify this adapter
     * itself.
     */
    public List<RoomRecommendBean> getRooms() {
        return rooms;
    }

    /**
     * Same live list as getRooms, and also null before the first addRooms call.
     */
    public List<RoomRecommendBean> getRoomList() {
        return rooms;
    }

    /**
     * Row height of the theme-70 cards (types 18 and 19), fixed once at construction from the
     * screen width.
     */
    private int cardHeight;
    /**
     * Points at the horizontal super-room list once bindSuperRoom has run, and it is replaced on
     * each later bind of that row.
     */
    private RecyclerView recyclerView;

    public RoomRecommendAdapter(String sourcePage, String pageName) {
        this.sourcePage = sourcePage;
        this.pageName = pageName;
        // The card is 3:4: half the screen width minus the grid spacing, divided by 0.75. For
        // example, a 1080 px screen with 40 px of total spacing gives imgWidth (1080 - 40) / 2 =
        // 520, and cardHeight 520 / 0.75 = 693 after truncation.
        int space = GridSpacingDecoration.gridSpacing * 2 + GridSpacingDecoration.halfGridSpacing * 2;
        int imgWidth = (int) ((DeviceInfo.INSTANCE.getScreenWidth() - space) / 2.0f);
        cardHeight = (int) (imgWidth / 0.75f);
    }

    /**
     * Replaces the list when append is false, otherwise adds after the existing items. The
     * incoming list must not be null, because addAll would throw. In both cases reorderThemes then
     * runs over the whole list, so items already on screen can also shift by one slot.
     */
    public void addRooms(boolean append, List<RoomRecommendBean> roomFragmentBeans) {
        if (rooms == null) {
            rooms = new ArrayList<>();
        }
        int start = 0;
        int length = rooms.size();
        if (!append) {
            rooms.clear();
        } else {
            // The inserted range starts at the old size. With 10 rooms and 6 appended, positions
            // 10 to 15 are reported as inserted.
            start = length;
        }
        rooms.addAll(roomFragmentBeans);
        // Reordering runs before any notify call, so the RecyclerView only ever sees positions
        // after full-width items have been moved.
        reorderThemes(rooms);
        if (append) {
            notifyItemRangeInserted(start, roomFragmentBeans.size());
        } else {
            // A full replace uses notifyDataSetChanged, so every visible holder is bound again.
            notifyDataSetChanged();
        }
    }

    /**
     * True when the difference between the two values is odd. reorderThemes always passes src >=
     * target, so the remainder is 0 or 1. For example, 5 and 0 give 1 (true), and 4 and 0 give 0
     * (false).
     */
    private static boolean isOddDistance(int src, int target) {
        return (src - target) % 2 == 1;
    }

    /**
     * This listener receives row taps and long presses from clickListener and longClickListener,
     * plus the join buttons of the pop and close cards.
     */
    public void setItemListener(ItemClickListener<RoomRecommendBean> itemListener) {
        this.itemListener = itemListener;
    }

    /** Marks the list finished (its page is going away): label and play animations stop on bind. */
    public void clearCache() {
        finished = true;
    }

    /**
     * Called from onBindViewHolder each time the last position is bound, so the listener may be
     * asked more than once for the same page.
     */
    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The lookup is installed only on a GridLayoutManager. It returns 2 for full-width types,
        // so the grid is expected to have two columns.
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(spanSizeLookup);
        }
    }

    /**
     * 重新排序，调整占满一行的主题项的位置
     */
    private static void reorderThemes(List<RoomRecommendBean> rooms) {
        if (rooms == null) {
            return;
        }
        // Collects the positions of items whose theme is shown at full width: the themes that map
        // to types 16, 17, 22, 23, 26 and 103 to 106. This theme list must stay in step with
        // spanSizeLookup.
        List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < rooms.size(); i++) {
            RoomRecommendBean room = rooms.get(i);
            if (room != null && ("50".equals(room.theme) || "60".equals(room.theme) || "81".equals(room.theme)
                    || "80".equals(room.theme) || "104".equals(room.theme) || "103".equals(room.theme)
                    || "105".equals(room.theme) || "106".equals(room.theme) || "51".equals(room.theme))) {
                indexes.add(i);
            }
        }
        // The loop walks from the last recorded index backwards. Each move only touches positions
        // at or after the current index, so the earlier recorded indexes stay valid.
        for (int i = indexes.size() - 1; i >= 0; i--) {
            int index = indexes.get(i);
            // An item already in the last slot stays where it is, because there is nothing after
            // it to swap with.
            if (index < rooms.size() - 1) {
                // For the i-th full-width item, index - i counts the half-width cells in front of
                // it. An odd count means the row before it holds one lone cell, so the item moves
                // one slot later and the next half-width item fills that row. Example: in [A, B,
                // C, F, D], F is at 3 with i = 0, giving 3, which is odd. F moves to 4 and the
                // rows become A B, C D, F.
                if (isOddDistance(index, i)) {
                    RoomRecommendBean bean = rooms.remove(index);
                    rooms.add(index + 1, bean);
                }
            }
        }
    }


    /**
     * Inflates one layout per view type and wraps it in the matching holder. Layouts inflated with
     * View.inflate and a null parent lose the XML layout params of their root, which is why most
     * branches set RecyclerView.LayoutParams explicitly. Types 22 and 23 inflate against the
     * parent with attachToRoot false and keep their XML params. Heights derived from the screen
     * width are computed here, once per holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        RecyclerView.ViewHolder holder;
        View item;
        switch (viewType) {
            // Types 12 and 13 share the scene layout; 12 is also what getItemViewType returns for
            // unknown, empty or missing items.
            case 12:
            case 13:// 公用场景 item
                item = View.inflate(context, R.layout.item_home_scene_type, null);
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new SceneHolder(item);
                break;
            case 14:
                item = View.inflate(context, R.layout.item_home_new_room_type, null);
                // Theme-40 cards use a fixed 250 dp row.
                int height = AppEnvironment.context.getResources().getDimensionPixelSize(R.dimen.dimens_250_dp);
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                item.setTag(R.id.room_new_item_type, true);
                holder = new RoomNewItemHolder(item);
                break;
            case 15:
                // 浮层
                item = View.inflate(context, R.layout.item_home_new_room_type_for_pop, null);
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new PopRoomHolder(item);
                break;
            case 16:
                // 活动
                item = View.inflate(context, R.layout.item_home_web_activity, null);
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                item.setTag(R.id.room_new_item_type, true);
                holder = new WebActivityHolder(item);
                break;
            // The super-room strip spans the full row, with 10 dp margins on both sides.
            case 17:
                item = View.inflate(context, R.layout.item_super_room, null);
                RecyclerView.LayoutParams layoutParams1 = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams1.leftMargin = DeviceInfo.INSTANCE.dpToPx(10);
                layoutParams1.rightMargin = DeviceInfo.INSTANCE.dpToPx(10);
                item.setLayoutParams(layoutParams1);
                holder = new SuperRoomHeaderHolder(item);
                break;
            case 18:
                //18新样式
                item = View.inflate(context, R.layout.item_home_room_type_18, null);
                // cardHeight keeps these cards at the 3:4 ratio worked out in the constructor.
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardHeight));
                item.setTag(R.id.room_item_type_18, true);
                holder = new RoomLeftLabelHolder(item);
                break;
            case 19:
                //18新样式（带背景旋转）
                item = View.inflate(context, R.layout.item_home_room_type_18_rotate, null);
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardHeight));
                item.setTag(R.id.room_item_type_18, true);
                holder = new RotateRoomHolder(item);
                break;
            case 20:
                // 关闭
                item = View.inflate(context, R.layout.item_home_new_room_type_for_close, null);
                // Width is wrap-content here; bindCloseRoom later sets its closeLayout to a third
                // of the screen width.
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new PopRoomHolder(item);
                break;
            case 21:
                // 底部
                item = View.inflate(context, R.layout.home_room_footer, null);
                // The footer row is a fixed 70 dp tall and carries no data.
                int height3 = AppEnvironment.context.getResources().getDimensionPixelSize(R.dimen.dimens_70_dp);
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height3));
                item.setTag(R.id.room_footer_type, true);
                holder = new FooterHolder(item);
                break;
            case 22:
                item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_voice_rank, parent, false);
                item.setTag(R.id.room_new_item_type, true);
                holder = new VoiceRankHolder(item);
                break;
            case 23:
                item = LayoutInflater.from(context).inflate(R.layout.item_home_banner, parent, false);
                item.setTag(R.id.room_new_item_type, true);
                holder = new BannerHolder(item);
                break;
            case 24:
                //19新样式（背景）
                int space = GridSpacingDecoration.gridSpacing * 2 + GridSpacingDecoration.halfGridSpacing * 2;
                int imgWidth = (int) ((DeviceInfo.INSTANCE.getScreenWidth() - space) / 2.0f);
                item = View.inflate(context, R.layout.item_home_room_type_19, null);
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imgWidth));
                item.setTag(R.id.room_item_type_19, true);
                holder = new RoomBannerHolder(item);
                break;
            case 25:
                // The cloud config chooses the layout and holder class when the holder is created.
                // onBindViewHolder therefore checks the holder's class, not the config, for type
                // 25.
                if (VchatCloundConfig.INSTANCE.isRoomCardListExp1()) {
                    int space1 = GridSpacingDecoration.gridSpacing * 2 + GridSpacingDecoration.halfGridSpacing * 2;
                    int imgWidth1 = (int) (((DeviceInfo.INSTANCE.getScreenWidth() - space1) * 180) / 168f) / 2;
                    item = View.inflate(context, R.layout.item_home_room_type_new_20, null);
                    // The experiment card uses a fixed height of 180 dp converted to pixels.
                    item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 180)));
                    item.setTag(R.id.room_item_type_20, true);
                    holder = new RoomCardHolder(item);
                } else {
                    int space1 = GridSpacingDecoration.gridSpacing * 2 + GridSpacingDecoration.halfGridSpacing * 2;
                    // Otherwise the height scales with the usable width at 180/332. For example,
                    // 1040 px of usable width gives 1040 * 180 / 332 = 563 px after truncation.
                    int imgWidth1 = (int) (((DeviceInfo.INSTANCE.getScreenWidth() - space1) * 180) / 332.0f);
                    item = View.inflate(context, R.layout.item_home_room_type_20, null);
                    item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imgWidth1));
                    item.setTag(R.id.room_item_type_20, true);
                    holder = new RoomCardOldHolder(item);
                }
                break;
            case 26:
                int space2 = GridSpacingDecoration.gridSpacing * 2 + GridSpacingDecoration.halfGridSpacing * 2;
                int imgWidth2 = (int) ((DeviceInfo.INSTANCE.getScreenWidth() - space2) / 2.0f);
                // The height of one top-room cell (half-row width scaled by 54/168), plus twice
                // the half spacing. A 520 px wide cell gives 520 * 54 / 168 = 167 px before the
                // spacing is added.
                int height2 = (imgWidth2 * 54 / 168) + GridSpacingDecoration.halfGridSpacing * 2;
                item = View.inflate(context, R.layout.item_top_room_list, null);
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height2));
                holder = new TopRoomListHolder(item);
                break;
            case 103:
                item = View.inflate(context, R.layout.item_home_room_type_theme_103, null);
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                item.setTag(R.id.room_new_item_type, true);
                holder = new TabHolder(item);
                break;
            case 104:
                item = View.inflate(context, R.layout.item_home_room_type_theme_104, null);
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                item.setTag(R.id.room_new_item_type, true);
                FilterHolder filterHolder = new FilterHolder(item);
                holder = filterHolder;
                // Set after construction, so the holder only reads it later, when setFilters
                // copies it into the holder's own filter adapter.
                filterHolder.sourcePage = sourcePage;
                break;
            case 105:
                item = View.inflate(context, R.layout.item_home_room_type_theme_105, null);
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                item.setTag(R.id.room_new_item_type, true);
                holder = new BroadcastHolder(item);
                break;
            case 106:
                item = View.inflate(context, R.layout.item_home_room_type_theme_106, null);
                // Height follows a 345:54 ratio over the screen width minus 20 dp. At density 3 on
                // a 1080 px screen, that is (1080 - 60) * 54 / 345 = 159 px.
                int height1 = (DeviceInfo.INSTANCE.getScreenWidth() - DeviceInfo.INSTANCE.dpToPx(20)) * 54 / 345;
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height1);
                layoutParams.leftMargin = DeviceInfo.INSTANCE.dpToPx(10);
                layoutParams.rightMargin = DeviceInfo.INSTANCE.dpToPx(10);
                layoutParams.topMargin = DeviceInfo.INSTANCE.dpToPx(10);
                item.setLayoutParams(layoutParams);
                holder = new RankAvatarHolder(item);
                break;
            // Type 11 (the owner's return-to-room card) and any other type not listed above get
            // this layout.
            default:
                //房主回房
                item = View.inflate(context, R.layout.item_home_room_type, null);
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new OwnerRoomHolder(item);
                break;
        }
        return holder;
    }

    /**
     * Binds the config-selected older type-25 card. When the resource is not a RoomResourceBean it
     * returns before touching any view, so a recycled holder keeps its earlier content.
     */
    private void bindRoomCard(RoomCardOldHolder holder, RoomRecommendBean room) {
        if (room == null || !(room.resource instanceof RoomResourceBean)) {
            return;
        }
        RoomResourceBean resource = (RoomResourceBean) room.resource;
        GradientDrawable roomDrawable = resource.getBgServerColorDrawable(10);
        // 设置背景
        int space1 = GridSpacingDecoration.gridSpacing * 2 + GridSpacingDecoration.halfGridSpacing * 2;
        int imgWidth1 = (int) ((DeviceInfo.INSTANCE.getScreenWidth() - space1) / 2.0f);
        // The server colour is drawn as a radial gradient centred 20 % across and 80 % down, with
        // a radius of one card width. Without a server colour, the stock card background drawable
        // is used.
        if (roomDrawable != null) {
            roomDrawable.setGradientCenter(0.2f, 0.8f);
            roomDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            roomDrawable.setGradientRadius(imgWidth1);
            holder.itemLayout.setBackground(roomDrawable);
        } else {
            holder.itemLayout.setBackgroundResource(R.drawable.new_room_item_type_bg);
        }
        // The tag background follows the same rule: the server colour as a radial gradient,
        // otherwise the default tag shape.
        GradientDrawable tagDrawable = resource.getRoomTagServerColorDrawable(10);
        if (tagDrawable != null) {
            tagDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            holder.tagLayout.setBackground(tagDrawable);
        } else {
            holder.tagLayout.setBackgroundResource(R.drawable.bg_room_tag_shape);
        }
        // Playback starts on every bind and is stopped further down when the list is finished, so
        // a finished list never leaves this animation running.
        holder.tagIcon.playAnimation("room_item_play.svga", 0);
        if (!TextFormatUtils.isNullOrEmpty(resource.tagIcon)) {
            holder.superRoomTag.setVisibility(View.VISIBLE);
            GlideManagers.with(holder.superRoomTag)
                    .load(resource.tagIcon)
                    .into(holder.superRoomTag);
        } else {
            holder.superRoomTag.setVisibility(View.GONE);
        }
        // 红包角标
        if (TextUtils.isEmpty(resource.redBagIcon)) {
            holder.redBagTag.setVisibility(View.GONE);
        } else {
            holder.redBagTag.setVisibility(View.VISIBLE);
            GlideManagers.with(holder.redBagTag)
                    .load(resource.redBagIcon)
                    .into(holder.redBagTag);
        }
        if (resource.roomLevel != null && !TextUtils.isEmpty(resource.roomLevel.getBadgeIcon()) && !TextUtils.isEmpty(resource.sub_topic)) {
            // The topic text is only set when the badge load succeeds or fails. Until then the
            // view keeps whatever text it last held.
            Glide.with(holder.topicText.getContext())
                    .asDrawable()
                    .load(resource.roomLevel.getBadgeIcon())
                    .apply(new RequestOptions().dontAnimate())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                            SpannableStringBuilder ss = new SpannableStringBuilder();
                            // The single placeholder character reserves index 0 for the badge
                            // ImageSpan, which is drawn in its place.
                            ss.append("1");
                            ss.append(resource.sub_topic);
                            int size = DensityUtil.dp2px(AppEnvironment.context, 16);
                            // The badge is twice as wide as it is tall. At density 3, 16 dp is 48
                            // px, which gives bounds of 96 x 48 px.
                            drawable.setBounds(0, 0, 2 * size, size);
                            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                            ss.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.topicText.setText(ss);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // If the badge fails to load, the topic is still shown, without the
                            // badge.
                            holder.topicText.setText(resource.sub_topic);
                        }
                    });
        } else {
            holder.topicText.setText(resource.sub_topic);
        }
        if (finished) {
            holder.tagIcon.stopAnimCompletely();
        }
        holder.modeText.setText(resource.sub_description);
        // member_count fills the %d slot; for example, 12 gives 12人在线.
        holder.onlineCountText.setText(String.format("%d人在线", resource.member_count));
        // 设置头像
        bindAvatars(resource, holder);
        // 推荐标签
        if ("08".equals(resource.recommend_type)) {
            // For recommendation type 08, the referrer's avatar and name go to the label layout
            // together with the bottom member row; a missing referrer passes empty strings. Any
            // other type hides the label and shows the member row again, which resets a recycled
            // holder.
            holder.recommendLabelLayout.bind(resource.referrerUser == null ? "" : resource.referrerUser.avatar,
                    resource.referrerUser == null ? "" : resource.referrerUser.name,
                    holder.bottomMemberLayout);
        } else {
            holder.recommendLabelLayout.setVisibility(View.GONE);
            holder.bottomMemberLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the experiment-style type-25 card: the background image, the mode icon and label,
     * corner tags, one member avatar with a sex icon, a topic with a badge cut to 16 characters,
     * and the description and count lines.
     */
    private void bindRoomCardNew(RoomCardHolder holder, RoomRecommendBean room) {
        if (room == null || !(room.resource instanceof RoomResourceBean)) {
            return;
        }
        RoomResourceBean resource = (RoomResourceBean) room.resource;

        // roomBgIcon483 supplies the whole card background as an image, in place of the gradient
        // used by the older card.
        GlideManagers.with(holder.rootBg)
                .load(resource.roomBgIcon483)
                .into(holder.rootBg);
        holder.modeLabel.setText(resource.subDescTitle472);
        GlideManagers.with(holder.modeIcon)
                .load(resource.roomModeIcon472)
                .into(holder.modeIcon);
        holder.tagIcon.playAnimation("room_item_play.svga", 0);
        if (!TextFormatUtils.isNullOrEmpty(resource.tagIcon472)) {
            holder.superRoomTag.setVisibility(View.VISIBLE);
            GlideManagers.with(holder.superRoomTag)
                    .load(resource.tagIcon472)
                    .into(holder.superRoomTag);
        } else {
            holder.superRoomTag.setVisibility(View.GONE);
        }
        // 设置头像
        if (resource.avatars != null && !resource.avatars.isEmpty()) {
            GlideManagers.with(holder.memberAvatar)
                    .load(UrlUtil.getAlbumImageUrl(resource.avatars.get(0), UrlUtil.ImageSizeType.MEDIUM))
                    .into(holder.memberAvatar);
            // A value of M, compared ignoring case, shows the male icon; any other value, null
            // included, shows the female icon.
            holder.memberSexIcon.setImageResource(resource.hostSex472 == null || !"M".equalsIgnoreCase(resource.hostSex472)
                    ? R.drawable.bbc_profile_sex_female
                    : R.drawable.bbc_profile_sex_male);
            holder.memberAvatar.setVisibility(View.VISIBLE);
            holder.memberSexIcon.setVisibility(View.VISIBLE);
        } else if (resource.owner != null && !TextFormatUtils.isNullOrEmpty(resource.owner.avatar)) {
            holder.memberAvatar.setVisibility(View.VISIBLE);
            holder.memberSexIcon.setVisibility(View.VISIBLE);
            holder.memberSexIcon.setImageResource(!"M".equalsIgnoreCase(resource.owner.sex)
                    ? R.drawable.bbc_profile_sex_female
                    : R.drawable.bbc_profile_sex_male);
            GlideManagers.with(holder.memberAvatar)
                    .load(UrlUtil.getAlbumImageUrl(resource.owner.avatar, UrlUtil.ImageSizeType.MEDIUM))
                    .into(holder.memberAvatar);
        } else {
            holder.memberAvatar.setVisibility(View.GONE);
            holder.memberSexIcon.setVisibility(View.GONE);
        }
        // 红包角标
        if (TextUtils.isEmpty(resource.redBagIcon)) {
            holder.redBagTag.setVisibility(View.GONE);
        } else {
            holder.redBagTag.setVisibility(View.VISIBLE);
            GlideManagers.with(holder.redBagTag)
                    .load(resource.redEnvelopeIcon472)
                    .into(holder.redBagTag);
        }
        if (resource.roomLevel != null && !TextUtils.isEmpty(resource.roomLevel.getBadgeIcon()) && !TextUtils.isEmpty(resource.sub_topic)) {
            Glide.with(holder.topicText.getContext())
                    .asDrawable()
                    .load(resource.roomLevel.getBadgeIcon())
                    .apply(new RequestOptions().dontAnimate())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                            SpannableStringBuilder ss = new SpannableStringBuilder();
                            ss.append("1");
                            // An empty topic still gets a space after the badge character. Topics
                            // longer than 16 characters are cut to their first 16 plus three dots,
                            // so a 20-character topic shows 16 characters and the dots.
                            if (TextFormatUtils.isNullOrEmpty(resource.sub_topic)) {
                                ss.append(" ");
                            } else {
                                if (resource.sub_topic.length() > 16) {
                                    ss.append(resource.sub_topic.substring(0, 16)).append("...");
                                } else {
                                    ss.append(resource.sub_topic);
                                }
                            }
                            int size = DensityUtil.dp2px(AppEnvironment.context, 16);
                            drawable.setBounds(0, 0, 2 * size, size);
                            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                            ss.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.topicText.setText(ss);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // When the badge fails, the same 16-character cut applies, and an
                            // empty topic becomes an empty string.
                            if (TextFormatUtils.isNullOrEmpty(resource.sub_topic)) {
                                holder.topicText.setText("");
                            } else {
                                if (resource.sub_topic.length() > 16) {
                                    holder.topicText.setText(resource.sub_topic.substring(0, 16) + "...");
                                } else {
                                    holder.topicText.setText(resource.sub_topic);
                                }
                            }
                        }
                    });
        } else {
            // Without a badge icon, the same truncation rule applies directly to the plain text.
            if (StringUtil.isEmpty(resource.sub_topic)) {
                holder.topicText.setText("");
            } else {
                if (resource.sub_topic.length() > 16) {
                    holder.topicText.setText(resource.sub_topic.substring(0, 16) + "...");
                } else {
                    holder.topicText.setText(resource.sub_topic);
                }
            }
        }
        if (finished) {
            holder.tagIcon.stopAnimCompletely();
        }
        holder.descText.setText(resource.sub_description);
        // Joins subDescription472 and the in-room count with a middle dot; for example,
        // member_count 8 ends the line with 8人在房.
        holder.onlineCountText.setText(resource.subDescription472 + "·" + String.format("%d人在房", resource.member_count));
        // 推荐标签
        if ("08".equals(resource.recommend_type)) {
            holder.recommendLabelLayout.bind(resource.referrerUser == null ? "" : resource.referrerUser.avatar,
                    resource.referrerUser == null ? "" : resource.referrerUser.name,
                    holder.bottomMemberLayout);
        } else {
            holder.recommendLabelLayout.setVisibility(View.GONE);
            holder.bottomMemberLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindAvatars(RoomResourceBean resource, RoomCardOldHolder holder) {
        // Shows up to three member avatars in list order. One or two avatars fill member1 and
        // member2 and hide the rest. Three or more fill all three views and ignore any extras. A
        // null or empty list hides all three.
        if (resource != null && resource.avatars != null && !resource.avatars.isEmpty()) {
            if (1 == resource.avatars.size()) {
                holder.member1.setVisibility(View.VISIBLE);
                holder.member2.setVisibility(View.GONE);
                holder.member3.setVisibility(View.GONE);
                GlideManagers.with(holder.member1)
                        .load(UrlUtil.getAlbumImageUrl(resource.avatars.get(0), UrlUtil.ImageSizeType.SMALL))
                        .into(holder.member1);
            } else if (2 == resource.avatars.size()) {
                holder.member1.setVisibility(View.VISIBLE);
                holder.member2.setVisibility(View.VISIBLE);
                holder.member3.setVisibility(View.GONE);
                GlideManagers.with(holder.member1)
                        .load(UrlUtil.getAlbumImageUrl(resource.avatars.get(0), UrlUtil.ImageSizeType.SMALL))
                        .into(holder.member1);
                GlideManagers.with(holder.member2)
                        .load(UrlUtil.getAlbumImageUrl(resource.avatars.get(1), UrlUtil.ImageSizeType.SMALL))
                        .into(holder.member2);
            } else {
                holder.member1.setVisibility(View.VISIBLE);
                holder.member2.setVisibility(View.VISIBLE);
                holder.member3.setVisibility(View.VISIBLE);
                GlideManagers.with(holder.member1)
                        .load(UrlUtil.getAlbumImageUrl(resource.avatars.get(0), UrlUtil.ImageSizeType.SMALL))
                        .into(holder.member1);
                GlideManagers.with(holder.member2)
                        .load(UrlUtil.getAlbumImageUrl(resource.avatars.get(1), UrlUtil.ImageSizeType.SMALL))
                        .into(holder.member2);
                GlideManagers.with(holder.member3)
                        .load(UrlUtil.getAlbumImageUrl(resource.avatars.get(2), UrlUtil.ImageSizeType.SMALL))
                        .into(holder.member3);
            }
        } else {
            holder.member1.setVisibility(View.GONE);
            holder.member2.setVisibility(View.GONE);
            holder.member3.setVisibility(View.GONE);
        }
    }

    private void bindBanner(BannerHolder holder, RoomRecommendBean room) {
        if (holder == null) {
            return;
        }
        if (room == null) {
            return;
        }

        if (!(room.resource instanceof RoomResourceBean)) {
            return;
        }
        try {
            // Each bind builds a new BannerAdapter from the resource's bannerLists and registers a
            // BannerPageListener, which logs each selected page.
            holder.banner.setAdapter(new BannerAdapter((RoomResourceBean) room.resource));
            holder.banner.addPageListener(new BannerPageListener(holder.banner));
            if (holder.banner.getAdapter() != null && holder.banner.getAdapter().getItemCount() > 0) {
                // Added only when there is at least one page; this pre-draw listener logs one
                // exposure for the current page once the banner is first shown.
                holder.banner.getViewTreeObserver().addOnPreDrawListener(new BannerPreDrawListener(holder.banner));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets up every row the same way first: it makes the row visible, stores its position and bean
     * as tags, and sets the shared click listeners. It then dispatches to the bind method for the
     * row's type. The footer (21) and unknown types get only the tags and listeners.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Visibility is reset on every bind, so a recycled row never stays hidden.
        holder.itemView.setVisibility(View.VISIBLE);
        RoomRecommendBean room = null;
        // A position past the end leaves room null; each bind method returns early when it gets
        // null.
        if (rooms != null && rooms.size() > position) {
            room = rooms.get(position);
        }
        // These two tags are what onItemClick and onItemLongClick read back to identify the row.
        holder.itemView.setTag(R.id.home_room_item_position_tag, position);//下标
        holder.itemView.setTag(R.id.home_room_item_bean_tag, room);//房间信息
        // The shared listeners are set before dispatch. Binds that install their own row click,
        // such as voice rank and rank avatars, therefore replace them.
        holder.itemView.setOnClickListener(clickListener);
        holder.itemView.setOnLongClickListener(longClickListener);
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 11://房主回房
                bindOwnerRoom((OwnerRoomHolder) holder, room);
                break;
            case 12:
            case 13://公用场景
                bindScene((SceneHolder) holder, room);
                break;
            case 14:
                bindNewRoom((RoomNewItemHolder) holder, room);
                break;
            case 15:
                bindPopRoom((PopRoomHolder) holder, room);
                break;
            case 16:
                bindWebActivity((WebActivityHolder) holder, room);
                break;
            case 17:
                bindSuperRoom((SuperRoomHeaderHolder) holder, room);
                break;
            case 18:
                bindLeftLabelRoom((RoomLeftLabelHolder) holder, room);
                break;
            case 19:
                bindRotateRoom((RotateRoomHolder) holder, room);
                break;
            case 20:
                bindCloseRoom((PopRoomHolder) holder, room);
                break;
            case 22:
                bindVoiceRank((VoiceRankHolder) holder, room);
                break;
            case 23:
                bindBanner((BannerHolder) holder, room);
                break;
            case 24:
                bindBannerRoom((RoomBannerHolder) holder, room);
                break;
            case 25:
                // For type 25, the holder's class (fixed by the config when it was created) picks
                // which bind method runs.
                if (holder instanceof RoomCardHolder) {
                    bindRoomCardNew((RoomCardHolder) holder, room);
                } else if (holder instanceof RoomCardOldHolder) {
                    bindRoomCard((RoomCardOldHolder) holder, room);
                }
                break;
            case 26:
                bindTopRoomList((TopRoomListHolder) holder, room);
                break;
            case 103:
                bindTab((TabHolder) holder, room, position);
                break;
            case 104:
                bindFilter((FilterHolder) holder, room);
                break;
            case 105:
                bindBroadcast((BroadcastHolder) holder, room);
                break;
            case 106:
                bindRankAvatars((RankAvatarHolder) holder, room);
                break;
            default:
                break;
        }
        // Fires on every bind of the last position, including rebinds after notifyDataSetChanged,
        // unless loadMoreDisabled is set. With 20 items, the call happens whenever position 19 is
        // bound.
        if (loadMoreListener != null && position == getItemCount() - 1 && !loadMoreDisabled) {
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * Binds the full-width top-room grid. One TopRoomAdapter is created lazily and shared by every
     * holder of this adapter, and its list is replaced on each bind.
     */
    private void bindTopRoomList(TopRoomListHolder holder, RoomRecommendBean room) {
        if (holder == null || room == null || !(room.resource instanceof RoomVoiceAwardGodBean)) {
            return;
        }
        if (topRoomAdapter == null) {
            topRoomAdapter = new TopRoomAdapter();
            topRoomAdapter.sourcePage = pageName;
        }
        topRoomAdapter.setList(((RoomVoiceAwardGodBean) room.resource).getLists());
        // The layout manager and the decoration are added only when no manager exists yet, so
        // binding the same holder again does not stack decorations.
        if (holder.listView.getLayoutManager() == null) {
            holder.listView.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 2, LinearLayoutManager.VERTICAL, false));
            holder.listView.addItemDecoration(new TopRoomItemDecoration());
        }

        // The adapter is attached only when a different one is present, which avoids resetting the
        // inner list on every bind.
        if (holder.listView.getAdapter() != topRoomAdapter) {
            holder.listView.setAdapter(topRoomAdapter);
        }
    }

    /**
     * Created on the first bind of a type-26 row, with pageName as the source for its click logs.
     */
    TopRoomAdapter topRoomAdapter;

    private void bindVoiceRank(VoiceRankHolder holder, RoomRecommendBean room) {
        if (holder == null || room == null || !(room.resource instanceof RoomVoiceRankBean)) {
            return;
        }
        holder.titleView.setText(((RoomVoiceRankBean) room.resource).getTitle());
        GlideManagers.with(holder.bgView)
                .load(((RoomVoiceRankBean) room.resource).getBgimg())
                .into(holder.bgView);
        GlideManagers.with(holder.iconView)
                .load(((RoomVoiceRankBean) room.resource).getIcon())
                .into(holder.iconView);
        String[] avatars = ((RoomVoiceRankBean) room.resource).getAvatars();
        // Avatars fill from the right. One avatar goes to avatar3, two go to avatar2 and avatar3,
        // and three fill all three views. A count of zero or more than three leaves all of them
        // hidden. When avatars is null, the views keep their earlier visibility.
        if (avatars != null) {
            holder.avatar1.setVisibility(View.GONE);
            holder.avatar2.setVisibility(View.GONE);
            holder.avatar3.setVisibility(View.GONE);
            switch (avatars.length) {
                case 1:
                    holder.avatar3.setVisibility(View.VISIBLE);
                    GlideManagers.with(holder.avatar3)
                            .load(UrlUtil.getAlbumImageUrl(avatars[0], UrlUtil.ImageSizeType.SMALL))
                            .into(holder.avatar3);
                    break;
                case 2:
                    holder.avatar3.setVisibility(View.VISIBLE);
                    holder.avatar2.setVisibility(View.VISIBLE);
                    GlideManagers.with(holder.avatar2)
                            .load(UrlUtil.getAlbumImageUrl(avatars[0], UrlUtil.ImageSizeType.SMALL))
                            .into(holder.avatar2);
                    GlideManagers.with(holder.avatar3)
                            .load(UrlUtil.getAlbumImageUrl(avatars[1], UrlUtil.ImageSizeType.SMALL))
                            .into(holder.avatar3);
                    break;
                case 3:
                    holder.avatar1.setVisibility(View.VISIBLE);
                    holder.avatar2.setVisibility(View.VISIBLE);
                    holder.avatar3.setVisibility(View.VISIBLE);
                    GlideManagers.with(holder.avatar1)
                            .load(UrlUtil.getAlbumImageUrl(avatars[0], UrlUtil.ImageSizeType.SMALL))
                            .into(holder.avatar1);
                    GlideManagers.with(holder.avatar2)
                            .load(UrlUtil.getAlbumImageUrl(avatars[1], UrlUtil.ImageSizeType.SMALL))
                            .into(holder.avatar2);
                    GlideManagers.with(holder.avatar3)
                            .load(UrlUtil.getAlbumImageUrl(avatars[2], UrlUtil.ImageSizeType.SMALL))
                            .into(holder.avatar3);
                    break;
                default:
            }
        }
        // This replaces the shared row click set in onBindViewHolder, so a tap on this row opens
        // the rank URL and does not reach itemListener.
        holder.itemView.setOnClickListener(view -> onVoiceRankClick(room, holder, view));
    }

    /**
     * Relies on room.resource being a RoomVoiceRankBean, which bindVoiceRank checks before it
     * installs the listener. It logs the click with pageName, then opens the goto URL.
     */
    private void onVoiceRankClick(RoomRecommendBean room, VoiceRankHolder holder, View view) {
        String url = ((RoomVoiceRankBean) room.resource).getGoto();
        RoomLog.INSTANCE.clickRoomAllRank(((RoomVoiceRankBean) room.resource).getTitle(), pageName);
        GotoHelper2.openUrl(holder.itemView.getContext(), url);
    }

    /**
     * Handles taps on any row, using the tags written in onBindViewHolder. Two guards apply:
     * DoubleClickInterceptor first, then a 300 ms window on lastClickTime. Because of Math.abs, a
     * backward clock jump of more than 300 ms also counts as a new click.
     */
    private void onItemClick(View v) {
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) return;
        Object object = v.getTag(R.id.home_room_item_bean_tag);
        // The position tag is unboxed before the bean check. onBindViewHolder sets it on every
        // bound row, so it is present whenever this listener is attached.
        int position = (int) v.getTag(R.id.home_room_item_position_tag);
        if (null == object) {
            return;
        }
        RoomRecommendBean room = (RoomRecommendBean) object;
        // Only an accepted click updates lastClickTime; a rejected click does not extend the
        // window.
        if (Math.abs(System.currentTimeMillis() - lastClickTime) > 300) {
            lastClickTime = System.currentTimeMillis();
            if (null != itemListener) {
                itemListener.onItemClick(v, position, room);
            }
            // After the listener runs, the room's clicklog URL, if present, is opened as a click
            // report.
            reportShowRoom(v.getContext(), room);
        }
    }

    /**
     * Returns true, consuming the long press, whenever the row has a bean, even when itemListener
     * is not set. Rows without a bean return false, so the system can handle the press.
     */
    private boolean onItemLongClick(View v) {
        Object object = v.getTag(R.id.home_room_item_bean_tag);
        int position = (int) v.getTag(R.id.home_room_item_position_tag);
        if (null == object) return false;
        RoomRecommendBean room = (RoomRecommendBean) object;
        if (null != itemListener) {
            itemListener.onItemLongClick(v, position, room);
        }
        return true;
    }

    /**
     * Points RoomListExposure at the super-room strip when its row comes on screen; the matching
     * detach hook releases it again.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof SuperRoomHeaderHolder) {
            RoomListExposure.INSTANCE.setRecyclerView(((SuperRoomHeaderHolder) holder).listView);
        }

    }

    /**
     * Releasing on detach ends exposure tracking and removes its scroll listener; bindSuperRoom
     * adds the listener back on the next bind.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof SuperRoomHeaderHolder) {
            ((SuperRoomHeaderHolder) holder).release();
            VLog.error("exlognew", "---onViewDetachedFromWindow");
        }
    }

    /**
     * Opens the room's clicklog URL through GotoHelper2 as a click report. A resource of another
     * class fails the cast and lands in the catch, so nothing is reported for it.
     */
    private void reportShowRoom(Context context, RoomRecommendBean room) {
        try {
            if (room.resource != null) {
                String url = ((RoomResourceBean) room.resource).clicklog;
                if (!TextUtils.isEmpty(url)) {
                    VLog.error("exlog", "clickShowRoom 对应的曝光goto是 -->" + url);
                    GotoHelper2.openUrl(context, url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The single super-room strip adapter. It is created on the first type-17 bind and is what
     * getSuperRoomAdapter returns.
     */
    private SuperRoomAdapter sa;

    private void bindSuperRoom(SuperRoomHeaderHolder holder, RoomRecommendBean room) {
        if (holder == null || room == null || !(room.resource instanceof RoomResourceBean)) {
            return;
        }
        holder.tagIcon.playAnimation("room_item_play.svga", 0);
        holder.titleText.setText(((RoomResourceBean) room.resource).title);
        // The friend text shows only in the old card style; in the new style, SuperRoomAdapter
        // adds a trailing more cell instead.
        holder.friendText.setVisibility(!VchatCloundConfig.INSTANCE.isRoomCardOldStyle() ? View.GONE : View.VISIBLE);
        holder.friendText.setText(((RoomResourceBean) room.resource).title_online);
        holder.friendText.setOnClickListener(view -> onSuperRoomClick(holder, room, view));
        if (sa == null) {
            sa = new SuperRoomAdapter();
        }
        recyclerView = holder.listView;
        if (holder.listView.getLayoutManager() == null) {
            holder.listView.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
        if (holder.listView.getAdapter() != sa) {
            holder.listView.setAdapter(sa);
        }
        // Removing before adding leaves exactly one exposure scroll listener, however many times
        // the row is bound.
        holder.listView.removeOnScrollListener(RoomListExposure.INSTANCE.getScrollListener());
        holder.listView.addOnScrollListener(RoomListExposure.INSTANCE.getScrollListener());
        // gotoAction becomes the target URL of the more cell inside the strip adapter.
        sa.setData(((RoomResourceBean) room.resource).lists, ((RoomResourceBean) room.resource).gotoAction);
        // finished is passed on as the folded state, which stops label animations in the strip.
        sa.setFolded(finished);
    }

    /**
     * Opens the strip's gotoAction and logs the bubble click and the follow-more click. It is
     * static because it needs no adapter state.
     */
    private static void onSuperRoomClick(SuperRoomHeaderHolder holder, RoomRecommendBean room, View view) {
        GotoHelper2.openUrl(holder.itemView.getContext(), ((RoomResourceBean) room.resource).gotoAction);
        FriendLog.INSTANCE.clickBubble("top");
        ChatRoomLog.INSTANCE.reportChatRoomFollowMoreClick();
    }

    private void bindWebActivity(WebActivityHolder holder, RoomRecommendBean room) {
        if (holder == null || room == null || !(room.resource instanceof RoomActivityBean)) {
            return;
        }
        RoomActivityBean bean = (RoomActivityBean) room.resource;
        // Only the icon is bound; taps on this row reach itemListener through the shared row
        // click.
        GlideManagers.with(holder.iconView).load(bean.getIcon()).into(holder.iconView);
    }

    private void bindFilter(FilterHolder holder, RoomRecommendBean room) {
        if (holder == null || room == null || !(room.resource instanceof RoomTheme103And104Bean)) {
            return;
        }
        List<RoomResourceBean.RoomFilter> list = ((RoomTheme103And104Bean) room.resource).getRoomFilters();
        // A missing or empty filter list returns without touching the holder, which keeps any
        // filters from an earlier bind.
        if (list == null || list.isEmpty()) {
            return;
        }
        holder.setFilters(list);
    }

    private void bindBroadcast(BroadcastHolder holder, RoomRecommendBean room) {
        // A missing or empty broadcastInfoList leaves the holder as it was last bound.
        if (holder == null || room == null || ListUtil.isListEmpty(room.broadcastInfoList)) {
            return;
        }
        holder.bindBroadcastList(room.broadcastInfoList);
    }

    private void bindRankAvatars(RankAvatarHolder holder, RoomRecommendBean room) {
        if (holder == null || room == null) {
            return;
        }
        // Relies on theme-106 items carrying a RoomResource106Bean. A null resource is handled by
        // the null check in bindRank.
        RoomResource106Bean bean = (RoomResource106Bean) room.resource;
        holder.bindRank(bean);
    }

    private void bindTab(TabHolder holder, RoomRecommendBean room, int position) {
        if (holder == null || room == null || !(room.resource instanceof RoomTheme103And104Bean)) {
            return;
        }
        List<RoomResourceBean.RoomFilter> list = ((RoomTheme103And104Bean) room.resource).getRoomFilters();
        if (list == null || list.isEmpty()) {
            return;
        }
        // At least two filters are needed, and only the first two are shown as tabs.
        if (list.size() < 2) {
            return;
        }
        // 目前逻辑只处理2个
        RoomResourceBean.RoomFilter filter1 = list.get(0);
        RoomResourceBean.RoomFilter filter2 = list.get(1);
        // Tab 0 is chosen unless only the second filter is selected. Both unselected or both
        // selected give 0; first off and second on gives 1.
        int selected = filter1.filterSelected || !filter2.filterSelected ? 0 : 1;
        // Only the header at position 0 gets a 10 dp top padding. Other positions reset it to
        // zero, because holders are recycled.
        if (position == 0) {
            holder.tabRoot.setPadding(0, DeviceInfo.INSTANCE.dpToPx(10), 0, 0);
        } else {
            holder.tabRoot.setPadding(0, 0, 0, 0);
        }
        holder.tabView.setTabDescriptions(filter1.filterName, filter2.filterName);
        holder.tabView.selectTab(selected);
        // The listener captures this bind's list, so a tab tap looks up its index in the filters
        // as they were when bound.
        holder.tabView.setTabSelectedListener((index, tag) -> onTabSelected(list, index, tag));

    }

    /**
     * Logs the filter id when the entry is not null, then posts a RoomFilterEvent tagged 103 with
     * sourcePage. The list is raw, so entries are cast to RoomFilter.
     */
    private void onTabSelected(List list, int index, String tag) {
        if (list.get(index) != null) {
            AuctionRecommendLog.instance.recommendRoomTabClick(((RoomResourceBean.RoomFilter) list.get(index)).filterId);
        }
        EventBusUtil.postEvent(new RoomFilterEvent((RoomResourceBean.RoomFilter) list.get(index), "103",
                sourcePage));
    }

    /**
     * Binds the floating card (type 15): the left label, an optional attention animation, the
     * label Lottie, the room name, the owner portrait and the join button.
     */
    private void bindPopRoom(PopRoomHolder holder, RoomRecommendBean room) {
        if (room == null || !(room.resource instanceof RoomResourceBean)) {
            return;
        }
        RoomResourceBean bean = (RoomResourceBean) room.resource;
        // Only the first left_label entry is used. With none, the label layout is hidden.
        if (bean.left_label != null && !bean.left_label.isEmpty()) {
            RoomResourceBean.LeftRightLabel rightLabel = bean.left_label.get(0);
            holder.leftLabelLayout.setVisibility(View.VISIBLE);
            if (rightLabel != null) {
                GradientDrawable drawable = rightLabel.getServerColorDrawable();
                if (drawable != null) {
                    holder.leftLabelLayout.setBackground(drawable);
                }
                holder.leftLabelText.setText(rightLabel.text);
                // homePopAnimTurn plays a one-off sequence. The hand scales 0.7 to 1.2 to 1 over
                // 800 ms, then rotates 0 to 90 to 0 over 300 ms. At the same time, the cover fades
                // from 0 to 0.8 alpha over 1100 ms.
                if (room.homePopAnimTurn) {
                    holder.portraitCover.setVisibility(View.VISIBLE);
                    holder.temptHand.setVisibility(View.VISIBLE);
                    // The cover colour comes from the label with alpha 51. If there is none, the
                    // label's end colour is used as a flat drawable.
                    GradientDrawable coverDrawable = rightLabel.getServerColorDrawable(51, GradientDrawable.Orientation.LEFT_RIGHT);
                    if (coverDrawable != null) {
                        holder.portraitCover.setBackground(coverDrawable);
                    } else {
                        holder.portraitCover.setImageDrawable(new ColorDrawable(rightLabel.endColor()));
                    }
                    holder.portraitCover.setAlpha(0.8f);
                    // 弹性效果
                    PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0.7f, 1.2f, 1f);
                    PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0.7f, 1.2f, 1f);
                    PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("alpha", 0f, 0.8f);
                    // Holding alpha at 1.0 keeps the hand fully opaque while it scales.
                    PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat("alpha", 1.0f, 1.0f);
                    PropertyValuesHolder p0 = PropertyValuesHolder.ofFloat("rotation", 0, 90, 0);
                    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(holder.temptHand, pvhX, pvhY, pvhA);
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.setDuration(800).start();
                    // The listener is added right after start; an 800 ms animation cannot end
                    // during start, so onAnimationEnd still fires and starts the rotation.
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // 旋转
                            ObjectAnimator.ofPropertyValuesHolder(holder.temptHand, p0)
                                    .setDuration(300).start();
                        }
                    });
                    // 透明度渐变
                    ObjectAnimator fadeAnimator = ObjectAnimator.ofPropertyValuesHolder(holder.portraitCover, pvhZ);
                    fadeAnimator.setInterpolator(new DecelerateInterpolator());
                    fadeAnimator.setDuration(1100).start();
                } else {
                    holder.portraitCover.setVisibility(View.GONE);
                    holder.temptHand.setVisibility(View.GONE);
                }
            }
        } else {
            holder.leftLabelLayout.setVisibility(View.GONE);
        }
        // With is_custom 0, the default label Lottie loops and the layout's own effect stops. With
        // 1, the super-star Lottie loops and the effect starts. Any other value cancels the
        // Lottie. The images folder is set before setAnimation, so the composition can resolve its
        // image assets.
        if (bean.is_custom == 0) {//普通状态
            holder.leftLabelAnim.setImageAssetsFolder("lottie/left_label_anim/images");
            holder.leftLabelAnim.setRepeatCount(-1);//无限循环
            holder.leftLabelAnim.setRepeatMode(ValueAnimator.RESTART);
            holder.leftLabelAnim.setAnimation("lottie/left_label_anim/data.json");
            holder.leftLabelAnim.playAnimation();
            holder.leftLabelLayout.stop();
        } else if (1 == bean.is_custom) {//超级房星
            holder.leftLabelAnim.setImageAssetsFolder("lottie/superroomstar/images");
            holder.leftLabelAnim.setRepeatCount(-1);//无限循环
            holder.leftLabelAnim.setAnimation("lottie/superroomstar/data.json");
            holder.leftLabelAnim.setRepeatMode(ValueAnimator.RESTART);
            holder.leftLabelAnim.playAnimation();
            holder.leftLabelLayout.start();
        } else {
            holder.leftLabelAnim.cancelAnimation();
        }
        // Pausing after playAnimation leaves a finished list showing a still frame.
        if (finished) {
            holder.leftLabelAnim.pauseAnimation();
        }
        holder.roomNameText.setText(bean.description);
        // A missing owner passes an empty avatar id to getAlbumImageUrl, and the error placeholder
        // then covers the failed load.
        String albumUrl = UrlUtil.getAlbumImageUrl(bean.owner == null ? "" : bean.owner.avatar, UrlUtil.ImageSizeType.SMALL);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.bbc_icon_home_placeholder_circle)
                .error(R.drawable.bbc_icon_home_placeholder_circle);
        GlideManagers.with(holder.portrait)
                .load(albumUrl)
                .apply(options)
                .into(holder.portrait);
        // The URL is also kept on the portrait view as a tag under home_room_image.
        holder.portrait.setTag(R.id.home_room_image, albumUrl);
        // The join button forwards to itemListener with the holder's current adapter position, not
        // the position it was bound at.
        holder.joinText.setOnClickListener(v -> {
            onPopRoomButtonClick(holder, room, v);
        });
    }

    /**
     * Forwards to itemListener with the current adapter position; the close card's join button
     * uses this method.
     */
    private void onPopRoomItemClick(PopRoomHolder holder, RoomRecommendBean room, View v) {
        if (itemListener != null) {
            itemListener.onItemClick(holder.itemView, holder.getAdapterPosition(), room);
        }
    }

    /**
     * Binds the close card (type 20) the same way as bindPopRoom, with two differences. Its
     * closeLayout is set to a third of the screen width, and the whole bind runs inside a try, so
     * an exception leaves the card partly bound.
     */
    private void bindCloseRoom(PopRoomHolder holder, RoomRecommendBean room) {
        if (room == null || !(room.resource instanceof RoomResourceBean)) {
            return;
        }
        try {
            // closeLayout is null-checked because the pop and close layouts share one holder
            // class. Width example: a 1080 px screen gives 360 px.
            if (holder.closeLayout != null) {
                ViewGroup.LayoutParams layoutParams = holder.closeLayout.getLayoutParams();
                layoutParams.width = (int) (DeviceInfo.INSTANCE.getScreenWidth() * 1.0f / 3);
                holder.closeLayout.setLayoutParams(layoutParams);
            }
            RoomResourceBean bean = (RoomResourceBean) room.resource;
            if (bean.left_label != null && !bean.left_label.isEmpty()) {
                RoomResourceBean.LeftRightLabel rightLabel = bean.left_label.get(0);
                holder.leftLabelLayout.setVisibility(View.VISIBLE);
                if (rightLabel != null) {
                    GradientDrawable drawable = rightLabel.getServerColorDrawable();
                    if (drawable != null) {
                        holder.leftLabelLayout.setBackground(drawable);
                    }
                    holder.leftLabelText.setText(rightLabel.text);
                    if (room.homePopAnimTurn) {
                        holder.portraitCover.setVisibility(View.VISIBLE);
                        holder.temptHand.setVisibility(View.VISIBLE);
                        GradientDrawable coverDrawable = rightLabel.getServerColorDrawable(51, GradientDrawable.Orientation.LEFT_RIGHT);
                        if (coverDrawable != null) {
                            holder.portraitCover.setBackground(coverDrawable);
                        } else {
                            holder.portraitCover.setImageDrawable(new ColorDrawable(rightLabel.endColor()));
                        }
                        holder.portraitCover.setAlpha(0.8f);
                        // 弹性效果
                        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0.7f, 1.2f, 1f);
                        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0.7f, 1.2f, 1f);
                        PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("alpha", 0f, 0.8f);
                        PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat("alpha", 1.0f, 1.0f);
                        PropertyValuesHolder p0 = PropertyValuesHolder.ofFloat("rotation", 0, 90, 0);
                        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(holder.temptHand, pvhX, pvhY, pvhA);
                        animator.setInterpolator(new DecelerateInterpolator());
                        animator.setDuration(800).start();
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // 旋转
                                ObjectAnimator.ofPropertyValuesHolder(holder.temptHand, p0)
                                        .setDuration(300).start();
                            }
                        });
                        // 透明度渐变
                        ObjectAnimator fadeAnimator = ObjectAnimator.ofPropertyValuesHolder(holder.portraitCover, pvhZ);
                        fadeAnimator.setInterpolator(new DecelerateInterpolator());
                        fadeAnimator.setDuration(1100).start();
                    } else {
                        holder.portraitCover.setVisibility(View.GONE);
                        holder.temptHand.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.leftLabelLayout.setVisibility(View.GONE);
            }
            if (bean.is_custom == 0) {//普通状态
                holder.leftLabelAnim.setImageAssetsFolder("lottie/left_label_anim/images");
                holder.leftLabelAnim.setRepeatCount(-1);//无限循环
                holder.leftLabelAnim.setRepeatMode(ValueAnimator.RESTART);
                holder.leftLabelAnim.setAnimation("lottie/left_label_anim/data.json");
                holder.leftLabelAnim.playAnimation();
                holder.leftLabelLayout.stop();
            } else if (1 == bean.is_custom) {//超级房星
                holder.leftLabelAnim.setImageAssetsFolder("lottie/superroomstar/images");
                holder.leftLabelAnim.setRepeatCount(-1);//无限循环
                holder.leftLabelAnim.setAnimation("lottie/superroomstar/data.json");
                holder.leftLabelAnim.setRepeatMode(ValueAnimator.RESTART);
                holder.leftLabelAnim.playAnimation();
                holder.leftLabelLayout.start();
            } else {
                holder.leftLabelAnim.cancelAnimation();
            }
            if (finished) {
                holder.leftLabelAnim.pauseAnimation();
            }
            holder.roomNameText.setText(bean.description);
            String albumUrl = UrlUtil.getAlbumImageUrl(bean.owner == null ? "" : bean.owner.avatar, UrlUtil.ImageSizeType.SMALL);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.bbc_icon_home_placeholder_circle)
                    .error(R.drawable.bbc_icon_home_placeholder_circle);
            GlideManagers.with(holder.portrait)
                    .load(albumUrl)
                    .apply(options)
                    .into(holder.portrait);
            holder.portrait.setTag(R.id.home_room_image, albumUrl);
            holder.joinText.setOnClickListener(v -> {// 关闭逻辑与进入一致
                onPopRoomItemClick(holder, room, v);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same forwarding as onPopRoomItemClick; the floating card's join button uses this method.
     */
    private void onPopRoomButtonClick(PopRoomHolder holder, RoomRecommendBean room, View v) {
        if (itemListener != null) {
            itemListener.onItemClick(holder.itemView, holder.getAdapterPosition(), room);
        }
    }

    /**
     * Binds scene cards (types 12 and 13): a name split over two lines, a cover image with an
     * optional placeholder cover, and a description built from fantasic.
     */
    private void bindScene(SceneHolder holder, RoomRecommendBean room) {
        if (holder == null || room == null || !(room.resource instanceof RoomResourceBean)) {
            return;
        }
        RoomResourceBean bean = (RoomResourceBean) room.resource;
        String cover = bean.cover;
        String sceneName = "";
        String holderCover = bean.holder;
        String desc = "";
        // Names of up to three characters stay on one line. Longer names break after the second
        // character, so ABCDE becomes AB, a newline, then CDE. name must not be null.
        if (bean.name.length() <= 3) {
            sceneName = bean.name;
        } else {
            char[] charArray = bean.name.toCharArray();
            sceneName = sceneName.concat(String.valueOf(charArray[0])).concat(String.valueOf(charArray[1])).concat("\n");
            for (int i = 2; i < bean.name.length(); i++) {
                sceneName = sceneName.concat(String.valueOf(charArray[i]));
            }
        }
        holder.sceneName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        holder.sceneName.setText(sceneName);
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)
                .error(R.drawable.icon_home_placeholder)
                .placeholder(R.drawable.icon_home_placeholder);
        // A layoutType of 2 or more always loads the cover directly and hides the placeholder
        // view.
        if (layoutType >= 2) {
            holder.sceneBg.setVisibility(View.VISIBLE);
            holder.sceneBgHolder.setVisibility(View.GONE);
            GlideManagers.with(holder.itemView)
                    .load(cover)
                    .apply(options)
                    .into(holder.sceneBg);
        } else {
            // Without a holder cover, the cover goes straight into sceneBg.
            if (TextUtils.isEmpty(holderCover)) {
                holder.sceneBg.setVisibility(View.VISIBLE);
                holder.sceneBgHolder.setVisibility(View.GONE);
                GlideManagers.with(holder.itemView)
                        .load(cover)
                        .apply(options)
                        .into(holder.sceneBg);
            } else {
                holder.sceneBg.setVisibility(View.GONE);
                holder.sceneBgHolder.setVisibility(View.VISIBLE);
                // The local drawable shows until holderCover has loaded into sceneBgHolder.
                holder.sceneBgHolder.setImageResource(R.drawable.icon_home_placeholder);
                // 先加载占位图，之后再加载封面，封面加载完成后隐藏占位图
                GlideManagers.with(holder.itemView).asBitmap()
                        .load(holderCover)
                        .apply(options)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // If holderCover fails to load, the cover load starts anyway.
                                GlideManagers.with(holder.itemView)
                                        .load(cover)
                                        .apply(options)
                                        .into(holder.sceneBg);
                                // Returning false lets Glide still apply the error drawable to the
                                // target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // Once the holder cover is ready, the real cover loads into
                                // sceneBg, which is made visible on top.
                                GlideManagers.with(holder.itemView)
                                        .load(cover)
                                        .apply(options)
                                        .listener(new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onResourceReady(Drawable drawable, Object model1, Target<Drawable> target1, DataSource dataSource1, boolean isFirstResource1) {
                                                // The holder view is hidden 50 ms after the real
                                                // cover arrives, so the two images do not leave a
                                                // blank frame between them.
                                                holder.sceneBgHolder.postDelayed(() -> holder.sceneBgHolder.setVisibility(View.GONE), 50);
                                                return false;
                                            }

                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model1, Target<Drawable> target1, boolean isFirstResource1) {
                                                return false;
                                            }
                                        })
                                        .into(holder.sceneBg);
                                holder.sceneBg.setVisibility(View.VISIBLE);
                                return false;
                            }
                        })
                        .into(holder.sceneBgHolder);
            }
        }
        // Stores the cover URL on the image view as a tag under home_room_image.
        holder.sceneBg.setTag(R.id.home_room_image, cover);
        String finalDesc = desc;
        // Each fantasic entry is followed by a newline, so [a, b] becomes a, newline, b, newline.
        // desc starts empty, so the text begins with the first entry.
        if (bean.fantasic != null && !bean.fantasic.isEmpty()) {
            for (String s : bean.fantasic) {
                finalDesc = finalDesc.concat(s).concat("\n");
            }
        }
        holder.sceneDesc.setText(finalDesc);
    }

    private void bindOwnerRoom(OwnerRoomHolder holder, RoomRecommendBean room) {
        if (holder == null || room == null || !(room.resource instanceof RoomResourceBean)) {
            return;
        }
        RoomResourceBean bean = (RoomResourceBean) room.resource;
        // Without an owner, the portrait and name keep what the recycled holder showed; the
        // description and relation lines are always set.
        if (bean.owner != null) {
            RoomOwnerBean owner = bean.owner;
            holder.ownerPortrait.mCircleImageView.setBorderColor(Color.WHITE);
            holder.ownerPortrait.mCircleImageView.setBorderWidth(gap);
            String albumUrl = UrlUtil.getAlbumImageUrl(owner.avatar, UrlUtil.ImageSizeType.SMALL);
            GlideManagers.with(holder.itemView)
                    .load(albumUrl)
                    .apply(placeholderOptions)
                    .into(holder.ownerPortrait.mCircleImageView);
            holder.ownerPortrait.setDecorators(owner.decorators);
            holder.ownerPortrait.setTag(R.id.home_room_image, albumUrl);
            holder.roomNameText.setText(owner.name);
        }
        holder.descText.setText(bean.in_progress);
        holder.relationText.setText(bean.reason);
    }

    /**
     * Binds the theme-40 card (type 14): the left label and its animation, an optional halo
     * ripple, the owner avatar with an aura border, the reason tag, owner name, companion time and
     * member count.
     */
    private void bindNewRoom(RoomNewItemHolder holder, RoomRecommendBean room) {
        if (room == null || !(room.resource instanceof RoomResourceBean)) {
            return;
        }
        RoomResourceBean bean = (RoomResourceBean) room.resource;
        RoomResourceBean.LeftRightLabel leftRightLabel = null;
        if (bean.left_label != null && !bean.left_label.isEmpty()) {
            leftRightLabel = bean.left_label.get(0);
            holder.leftLabelLayout.setVisibility(View.VISIBLE);
            if (leftRightLabel != null) {
                GradientDrawable drawable = leftRightLabel.getServerColorDrawable();
                if (drawable != null) {
                    holder.leftLabelLayout.setBackground(drawable);
                }
                holder.leftLabelText.setText(leftRightLabel.text);
                holder.leftLabelText.setTextColor(leftRightLabel.getLabelTextColor());
            }
        } else {
            holder.leftLabelLayout.setVisibility(View.GONE);
        }
        // For is_custom 0, the animation changes only when a label exists. Without a label_icon,
        // the default Lottie plays. With a label_icon, that image is shown, the Lottie is
        // cancelled and hidden, and the label layout starts.
        if (bean.is_custom == 0) {//普通厅
            if (leftRightLabel != null) {
                if (TextUtils.isEmpty(leftRightLabel.label_icon)) {//左侧图标为空，显示原有动画
                    holder.labelIcon.setVisibility(View.GONE);
                    holder.leftLabelAnim.setVisibility(View.VISIBLE);
                    holder.leftLabelAnim.setImageAssetsFolder("lottie/left_label_anim/images");
                    holder.leftLabelAnim.setRepeatCount(-1);//无限循环
                    holder.leftLabelAnim.setRepeatMode(ValueAnimator.RESTART);
                    holder.leftLabelAnim.setAnimation("lottie/left_label_anim/data.json");
                    holder.leftLabelAnim.playAnimation();
                    holder.leftLabelLayout.stop();
                } else {
                    holder.labelIcon.setVisibility(View.VISIBLE);
                    holder.leftLabelAnim.cancelAnimation();
                    holder.leftLabelAnim.setVisibility(View.GONE);
                    GlideManagers.with(holder.labelIcon)
                            .load(leftRightLabel.label_icon)
                            .into(holder.labelIcon);
                    holder.leftLabelLayout.start();
                }
            }
        } else if (1 == bean.is_custom) {//超级房星
            holder.leftLabelAnim.setImageAssetsFolder("lottie/superroomstar/images");
            holder.leftLabelAnim.setRepeatCount(-1);//无限循环
            holder.leftLabelAnim.setAnimation("lottie/superroomstar/data.json");
            holder.leftLabelAnim.setRepeatMode(ValueAnimator.RESTART);
            holder.leftLabelAnim.playAnimation();
            holder.leftLabelLayout.start();
        } else {
            holder.leftLabelAnim.cancelAnimation();
        }
        if (finished) {
            holder.leftLabelAnim.pauseAnimation();
        }
        holder.descText.setText(bean.description);
        if(bean.halo != null&&!TextUtils.isEmpty(bean.halo.halo_colour)){
            try{
                // halo_colour is read as comma-separated decimal red, green, blue and an optional
                // alpha. For example, 255,128,0,200 sets alpha 200, and 255,128,0 uses alpha 255.
                // Fewer than three parts, or any part that is not a number, falls back to opaque
                // white.
                String[] colors = bean.halo.halo_colour.split(",");
                int alpha = colors.length >3?Integer.parseInt(colors[3]):255;
                if(colors.length >=3){
                    holder.avatarContainer.setRippleColor(alpha,Integer.parseInt(colors[0]),Integer.parseInt(colors[1]),Integer.parseInt(colors[2]));
                }else{
                    holder.avatarContainer.setRippleColor(255,255,255,255);
                }

            }catch (Exception e){
                holder.avatarContainer.setRippleColor(255,255,255,255);
            }
            // The ripple is enabled and started only when a halo colour exists. Otherwise it is
            // disabled, stopped and released, so a recycled holder does not keep an old ripple.
            holder.avatarContainer.setEnableRipple(true);
            holder.avatarContainer.start();

        }else {
            holder.avatarContainer.setEnableRipple(false);
            holder.avatarContainer.stop();
            holder.avatarContainer.release();
        }
        holder.userAvatar.mCircleImageView.setBorderColor(bean.getAuraColor());
        String albumUrl = UrlUtil.getAlbumImageUrl(bean.owner == null ? "" : bean.owner.avatar, UrlUtil.ImageSizeType.SMALL);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.bbc_icon_home_placeholder_circle)
                .error(R.drawable.bbc_icon_home_placeholder_circle);
        GlideManagers.with(holder.userAvatar)
                .load(albumUrl)
                .apply(options)
                .into(holder.userAvatar.mCircleImageView);
        holder.userAvatar.setDecorators(bean.owner != null ? bean.owner.decorators : null);
        holder.userAvatar.setTag(R.id.home_room_image, albumUrl);
        if (!TextUtils.isEmpty(bean.reason)) {
            holder.tagLayout.setVisibility(View.VISIBLE);
            holder.tagText.setText(bean.reason);
        } else {
            holder.tagLayout.setVisibility(View.GONE);
        }
        holder.ownerNameText.setText(bean.owner != null ? bean.owner.name : "");
        // Companion time is shown only when it is positive, and hidden for zero or less.
        if (bean.companion_time > 0) {
            holder.companionTimeText.setVisibility(View.VISIBLE);
            holder.companionTimeText.setText(bean.getCompanionTimeStr());
        } else {
            holder.companionTimeText.setVisibility(View.GONE);
        }
        holder.memberCountText.setText(bean.getMemberCountStr());
    }

    /**
     * Type 19 first binds everything a type-18 card shows, since RotateRoomHolder extends
     * RoomLeftLabelHolder. It then fills and starts the second avatar view.
     */
    private void bindRotateRoom(RotateRoomHolder holder, RoomRecommendBean room) {
        bindLeftLabelRoom(holder, room);
        if (room == null || !(room.resource instanceof RoomResourceBean)) {
            return;
        }
        RoomResourceBean bean = (RoomResourceBean) room.resource;
        holder.botAvatar.mCircleImageView.setBorderColor(bean.getAuraColor());
        String oAlbumUrl = UrlUtil.getAlbumImageUrl(bean.owner == null ? "" : bean.owner.avatar, UrlUtil.ImageSizeType.SMALL);
        GlideManagers.with(holder.botAvatar)
                .load(oAlbumUrl).
                apply(placeholderCircleOptions)
                .into(holder.botAvatar.mCircleImageView);
        holder.botAvatar.setTag(R.id.home_room_image, oAlbumUrl);
        holder.botAvatar.setDecorators(bean.owner == null ? null : bean.owner.decorators);
        holder.botAvatar.start();
    }

    /**
     * Binds theme-70 cards. The first left_label entry, when not null, supplies both the card
     * background and the description background, each from its own getServerColorDrawable call.
     */
    private void bindLeftLabelRoom(RoomLeftLabelHolder holder, RoomRecommendBean room) {
        if (room == null || !(room.resource instanceof RoomResourceBean)) {
            return;
        }
        RoomResourceBean bean = (RoomResourceBean) room.resource;
        RoomResourceBean.LeftRightLabel leftRightLabel = null;
        // Without a usable label, the label text, animation and icon are all hidden, and the card
        // background is left as it was.
        if (bean.left_label != null && !bean.left_label.isEmpty() && bean.left_label.get(0) != null) {
            leftRightLabel = bean.left_label.get(0);
            GradientDrawable drawable = leftRightLabel.getServerColorDrawable();
            if (drawable != null) {
                holder.itemLayout.setBackground(drawable);
            } else {
                holder.itemLayout.setBackgroundResource(R.drawable.new_room_item_type_bg);
            }
            GradientDrawable descDrawable = leftRightLabel.getServerColorDrawable();
            if (descDrawable != null) {
                holder.descText.setBackground(descDrawable);
            }
            holder.leftLabelText.setVisibility(View.VISIBLE);

            holder.leftLabelText.setText(leftRightLabel.text);
            holder.leftLabelText.setTextColor(leftRightLabel.getLabelTextColor());
        } else {
            holder.leftLabelText.setVisibility(View.GONE);
            holder.leftLabelAnim.setVisibility(View.GONE);
            holder.labelIcon.setVisibility(View.GONE);
        }
        // With is_custom 0 and a label, the room_anim_three asset plays unless a label_icon image
        // takes its place. With is_custom 1, room_anim_four plays whether or not a label exists.
        // Any other case hides and pauses the animation.
        if (bean.is_custom == 0 && leftRightLabel != null) {
            if (TextUtils.isEmpty(leftRightLabel.label_icon)) {
                holder.labelIcon.setVisibility(View.GONE);
                holder.leftLabelAnim.setVisibility(View.VISIBLE);
                holder.leftLabelAnim.playAnimation("room_anim_three.svga", 0);
            } else {
                holder.labelIcon.setVisibility(View.VISIBLE);
                holder.leftLabelAnim.pauseAnimation();
                holder.leftLabelAnim.setVisibility(View.GONE);
                GlideManagers.with(holder.labelIcon)
                        .load(leftRightLabel.label_icon)
                        .into(holder.labelIcon);
            }
        } else if (1 == bean.is_custom) {//超级星厅
            holder.labelIcon.setVisibility(View.GONE);
            holder.leftLabelAnim.setVisibility(View.VISIBLE);
            holder.leftLabelAnim.playAnimation("room_anim_four.svga", 0);
        } else {
            holder.labelIcon.setVisibility(View.GONE);
            holder.leftLabelAnim.setVisibility(View.GONE);
            holder.leftLabelAnim.pauseAnimation();
        }
        // This runs after any play call above, so a finished list ends with the animation fully
        // stopped.
        if (finished) {
            holder.leftLabelAnim.stopAnimCompletely();
        }
        holder.descText.setText(bean.description);
        holder.reasonText.setText(bean.recommend_reason);
        // The sex icon appears only when show_sex is 1. Any sex other than M, compared ignoring
        // case, shows the female icon.
        if (bean.owner != null && bean.owner.show_sex == 1) {
            holder.sexIcon.setVisibility(View.VISIBLE);
            holder.sexIcon.setImageResource(!"M".equalsIgnoreCase(bean.owner.sex) ? R.drawable.bbc_profile_sex_female : R.drawable.bbc_profile_sex_male);
        } else {
            holder.sexIcon.setVisibility(View.GONE);
        }
        holder.userAvatar.mCircleImageView.setBorderColor(bean.getAuraColor());
        String albumUrl = UrlUtil.getAlbumImageUrl(bean.owner == null ? "" : bean.owner.avatar, UrlUtil.ImageSizeType.SMALL);
        GlideManagers.with(holder.userAvatar)
                .load(albumUrl)
                .apply(placeholderCircleOptions)
                .into(holder.userAvatar.mCircleImageView);
        holder.userAvatar.setDecorators(bean.owner != null ? bean.owner.decorators : null);
        holder.userAvatar.setTag(R.id.home_room_image, albumUrl);
        if (!TextUtils.isEmpty(bean.reason)) {
            holder.tagLayout.setVisibility(View.VISIBLE);
            holder.tagText.setText(bean.reason);
        } else {
            holder.tagLayout.setVisibility(View.GONE);
        }
        holder.memberCountText.setText(bean.getMemberCountStr());
    }

    /**
     * Binds type-24 cards with the same radial server-colour background as the older room card,
     * plus the topic, mode, owner portrait and online count.
     */
    private void bindBannerRoom(RoomBannerHolder holder, RoomRecommendBean room) {
        if (room == null || !(room.resource instanceof RoomResourceBean)) {
            return;
        }
        RoomResourceBean bean = (RoomResourceBean) room.resource;
        GradientDrawable roomDrawable = bean.getBgServerColorDrawable(10);
        // 设置背景
        int space = GridSpacingDecoration.gridSpacing * 2 + GridSpacingDecoration.halfGridSpacing * 2;
        int imgWidth = (int) ((DeviceInfo.INSTANCE.getScreenWidth() - space) / 2.0f);
        if (roomDrawable != null) {
            roomDrawable.setGradientCenter(0.2f, 0.8f);
            roomDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            roomDrawable.setGradientRadius(imgWidth);
            holder.itemLayout.setBackground(roomDrawable);
        } else {
            holder.itemLayout.setBackgroundResource(R.drawable.new_room_item_type_bg);
        }
        holder.tagIcon.playAnimation("room_item_play.svga", 0);
        // The super-room tag shows only when is_custom is 1.
        if (1 == bean.is_custom) {
            holder.superRoomTag.setVisibility(View.VISIBLE);
        } else {
            holder.superRoomTag.setVisibility(View.GONE);
        }
        holder.topicText.setText(bean.sub_topic);
        holder.modeText.setText(bean.sub_description);
        holder.ownerPortrait.mCircleImageView.setBorderColor(bean.getAuraColor());
        String albumUrl = UrlUtil.getAlbumImageUrl(bean.owner == null ? "" : bean.owner.avatar, UrlUtil.ImageSizeType.SMALL);
        GlideManagers.with(holder.ownerPortrait)
                .load(albumUrl)
                .apply(placeholderCircleOptions)
                .into(holder.ownerPortrait.mCircleImageView);
        holder.ownerPortrait.setDecorators(bean.owner == null ? null : bean.owner.decorators);
        holder.ownerPortrait.setTag(R.id.home_room_image, albumUrl);
        holder.onlineCountText.setText(String.format("%d人在线", bean.member_count));
    }

    @Override
    public int getItemCount() {
        return rooms != null ? rooms.size() : 0;
    }

    /**
     * Checks run in a fixed order. A missing list, position or bean gives 12. isFooter gives 21,
     * whatever the theme. An empty theme gives 12. A non-empty customTheme overrides theme: 888
     * gives 15, 889 gives 20 and anything else 12. Only after all that does the theme switch
     * apply.
     */
    @Override
    public int getItemViewType(int position) {
        if (rooms == null || position >= rooms.size() || rooms.isEmpty()) {
            return 12;
        }
        RoomRecommendBean bean = rooms.get(position);
        if (bean == null) {
            return 12;
        }
        if (bean.isFooter) {
            return 21;
        }
        String theme = bean.theme;//主题编码
        if (TextUtils.isEmpty(theme)) {
            return 12;
        }
        //自定义类型
        if (!TextUtils.isEmpty(bean.customTheme)) {
            if ("888".equals(bean.customTheme)) {//浮层
                return 15;
            }
            if ("889".equals(bean.customTheme)) {//关闭
                return 20;
            }
            return 12;
        }
        switch (theme) {
            case "10"://房主回房
                return 11;
            case "30":
                return 13;
            case "40":
                return 14;
            case "50"://活动
                return 16;
            case "51":
                return 23;
            case "60":
                return 17;
            case "70":
                // Theme 70 picks the rotating variant (19) only for a RoomResourceBean with a
                // non-empty halo colour; otherwise it gives 18.
                if (!(bean.resource instanceof RoomResourceBean)) {
                    return 18;
                }
                RoomResourceBean newRoomBean = (RoomResourceBean) bean.resource;
                if (newRoomBean.halo != null && !TextUtils.isEmpty(newRoomBean.halo.halo_colour)) {
                    return 19;
                }
                return 18;
            case "80":
                return 22;
            case "81":
                return 26;
            case "100":
                return 24;
            case "101":
                return 25;
            case "103":
                return 103;
            case "104":
                return 104;
            case "105":
                return 105;
            case "106":
                return 106;
            // Any other theme falls back to the scene card.
            default:
                return 12;
        }
    }

    /**
     * Gives 2 spans (the full row of a two-column grid) to the activity, banner, voice-rank,
     * top-room, super-room strip, footer and 103 to 106 types, and 1 to every other card.
     * reorderThemes assumes this same set, minus the footer, when it moves items.
     */
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            int viewType = getItemViewType(position);
            if (viewType == 16
                    || viewType == 22
                    || viewType == 26
                    || viewType == 17
                    || viewType == 21
                    || viewType == 103
                    || viewType == 104
                    || viewType == 105
                    || viewType == 106
                    || viewType == 23) {
                return 2;
            } else {
                return 1;
            }
        }
    };

    /**
     * Takes effect only for scene cards bound afterwards; it does not notify the list.
     */
    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * One listener instance is shared by every row; it tells rows apart by their view tags.
     */
    private View.OnClickListener clickListener = v -> {
        onItemClick(v);
    };

    /**
     * Shared in the same way; the returned boolean decides whether the long press is consumed.
     */
    private View.OnLongClickListener longClickListener = v -> onItemLongClick(v);

    /**
     * Views of the theme-40 layout, looked up once when the holder is created.
     */
    public static class RoomNewItemHolder extends RecyclerView.ViewHolder {
        SuperRoomTypeLinearLayout leftLabelLayout;
        LottieAnimationView leftLabelAnim;
        TextView leftLabelText;
        LinearLayout rightLabelLayout;
        TextView rightLabelText;
        ImageView rightLabelIcon;
        PortraitView userAvatar;
        TextView descText;
        CardView tagLayout;
        TextView tagText;
        TextView memberCountText;
        TextView ownerNameText;
        TextView companionTimeText;
        ImageView labelIcon;
        View bottomNameParent;
        ExtRippleCircleFrameLayout avatarContainer;

        RoomNewItemHolder(View itemView) {
            super(itemView);
            leftLabelLayout = itemView.findViewById(R.id.left_label_layout);
            leftLabelAnim = itemView.findViewById(R.id.left_label_anim);
            leftLabelText = itemView.findViewById(R.id.left_label_text);
            rightLabelLayout = itemView.findViewById(R.id.right_label_layout);
            rightLabelText = itemView.findViewById(R.id.right_label_text);
            rightLabelIcon = itemView.findViewById(R.id.right_label_icon);
            userAvatar = itemView.findViewById(R.id.room_user_avatar_iv);
            descText = itemView.findViewById(R.id.room_desc_text);
            tagLayout = itemView.findViewById(R.id.room_tag_layout);
            tagText = itemView.findViewById(R.id.room_tag_text);
            memberCountText = itemView.findViewById(R.id.room_member_count_left_text);
            ownerNameText = itemView.findViewById(R.id.room_owner_name_text);
            companionTimeText = itemView.findViewById(R.id.room_owner_companion_time_text);
            labelIcon = itemView.findViewById(R.id.iv_room_lable_icon);
            bottomNameParent = itemView.findViewById(R.id.ll_bottom_name_parent);
            avatarContainer = itemView.findViewById(R.id.room_user_avatar_container);
        }
    }

    /**
     * Used for both the floating (15) and close (20) layouts. findViewById returns null for an id
     * missing from the inflated layout, which is why bindCloseRoom checks closeLayout.
     */
    public static class PopRoomHolder extends RecyclerView.ViewHolder {
        CircleImageView portrait;
        SuperRoomTypeLinearLayout leftLabelLayout;
        TextView leftLabelText;
        TextView roomNameText;
        TextView joinText;
        CircleImageView portraitCover;
        ImageView temptHand;
        LottieAnimationView leftLabelAnim;
        LinearLayout closeLayout;

        PopRoomHolder(View itemView) {
            super(itemView);
            portrait = itemView.findViewById(R.id.civ_portrait);
            leftLabelLayout = itemView.findViewById(R.id.left_label_layout);
            leftLabelText = itemView.findViewById(R.id.left_label_text);
            roomNameText = itemView.findViewById(R.id.tv_room_name);
            joinText = itemView.findViewById(R.id.tv_join_room);
            portraitCover = itemView.findViewById(R.id.civ_portrait_cover);
            temptHand = itemView.findViewById(R.id.iv_tempt_hand);
            leftLabelAnim = itemView.findViewById(R.id.left_label_anim);
            closeLayout = itemView.findViewById(R.id.ll_close_parent);
        }
    }

    public static class OwnerRoomHolder extends RecyclerView.ViewHolder {
        PortraitView ownerPortrait;
        TextView roomNameText;
        TextView relationText;
        TextView descText;

        OwnerRoomHolder(View itemView) {
            super(itemView);
            ownerPortrait = itemView.findViewById(R.id.civ_room_owner_portrait);
            roomNameText = itemView.findViewById(R.id.tv_room_name);
            relationText = itemView.findViewById(R.id.tv_room_what_relation);
            descText = itemView.findViewById(R.id.tv_room_desc);
        }
    }

    /**
     * sceneBg shows the real cover and sceneBgHolder the placeholder cover; bindScene switches
     * between the two.
     */
    public static class SceneHolder extends RecyclerView.ViewHolder {
        ImageView sceneBg;
        ImageView sceneBgHolder;
        ImageView sceneTextImg;
        TextView sceneDesc;
        TextView sceneName;
        CardView sceneBgLayout;

        SceneHolder(View itemView) {
            super(itemView);
            sceneBg = itemView.findViewById(R.id.riv_scene_bg);
            sceneBgHolder = itemView.findViewById(R.id.riv_scene_bg_holder);
            sceneTextImg = itemView.findViewById(R.id.iv_scene_text_img);
            sceneDesc = itemView.findViewById(R.id.tv_scene_desc);
            sceneName = itemView.findViewById(R.id.tv_scene_name);
            sceneBgLayout = itemView.findViewById(R.id.riv_scene_bg_layout);
        }
    }

    public static class TabHolder extends RecyclerView.ViewHolder {
        HomeSlideTabView tabView;
        ConstraintLayout tabRoot;

        public TabHolder(View itemView) {
            super(itemView);
            tabView = itemView.findViewById(R.id.hslv_home_tab);
            tabRoot = itemView.findViewById(R.id.hslv_home_tab_root);
        }
    }

    /**
     * Each filter row owns its RoomFilterAdapter and horizontal list, set up once here. sourcePage
     * is filled in by onCreateViewHolder and copied into the adapter on each setFilters.
     */
    public static class FilterHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;
        RoomFilterAdapter adapter = new RoomFilterAdapter();
        String sourcePage;

        public FilterHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.rlv_filter_list);
            recyclerView.addItemDecoration(new FilterSpacingDecoration());
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);
        }

        public void setFilters(List<RoomResourceBean.RoomFilter> list) {
            adapter.sourcePage = sourcePage;
            adapter.setFilters(list);
        }
    }

    /**
     * Single-select chip list: each chip shows one RoomFilter, and tapping a chip makes that
     * filter the only selected one.
     */
    public static class RoomFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public String sourcePage;
        /**
         * Holds the caller's RoomFilter objects, because addAll copies references. Selection
         * changes are therefore written into the bean's own filters and survive a rebind.
         */
        private List<RoomResourceBean.RoomFilter> filters = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FilterItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_filter, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FilterItemHolder) {
                RoomResourceBean.RoomFilter filter = filters.get(position);
                if (filter != null) {
                    FilterItemHolder itemHolder = (FilterItemHolder) holder;
                    itemHolder.filterText.setText(filter.filterName);
                    itemHolder.filterText.setSelected(filter.filterSelected);
                    itemHolder.filterText.setOnClickListener((v) -> onFilterClick(filter, holder, v));
                }
            }
        }

        /**
         * After the double-click guard, logs the filter id, marks the filter selected, redraws
         * every chip and posts a RoomFilterEvent tagged 104.
         */
        private void onFilterClick(RoomResourceBean.RoomFilter filter, RecyclerView.ViewHolder holder, View v) {
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) return;
            AuctionRecommendLog.instance.recommendRoomTabClick(filter.filterId);
            selectFilter(holder.getAdapterPosition());
            notifyDataSetChanged();
            EventBusUtil.postEvent(new RoomFilterEvent(filter, "104", sourcePage));
        }

        /**
         * A position of NO_POSITION (-1) matches no index, so it clears every selection.
         */
        private void selectFilter(int position) {
            for (int i = 0; i < filters.size(); i++) {
                RoomResourceBean.RoomFilter filter = filters.get(i);
                if (filter != null) {
                    filter.filterSelected = (i == position);
                }
            }
        }

        @Override
        public int getItemCount() {
            return filters.size();
        }

        /**
         * Copies references from list; a null or empty list leaves the chip row empty, and the
         * notify covers both cases.
         */
        public void setFilters(List<RoomResourceBean.RoomFilter> list) {
            filters.clear();
            if (list != null && list.size() > 0) {
                filters.addAll(list);
            }
            notifyDataSetChanged();
        }

        public static class FilterItemHolder extends RecyclerView.ViewHolder {
            AppCompatTextView filterText;

            public FilterItemHolder(View itemView) {
                super(itemView);
                filterText = itemView.findViewById(R.id.tv_filter);
            }
        }
    }

    public static class RankAvatarHolder extends RecyclerView.ViewHolder {
        View rankBg;
        View rankBgFrame;
        FrameLayout avatarsLayout;
        CircleImageView avatar1;
        CircleImageView avatar2;
        CircleImageView avatar3;
        Banner avatarBanner;

        public RankAvatarHolder(View itemView) {
            super(itemView);
            rankBg = itemView.findViewById(R.id.ll_rank_bg);
            rankBgFrame = itemView.findViewById(R.id.fl_rank_bg);
            avatarsLayout = itemView.findViewById(R.id.fl_avatars);
            avatar1 = itemView.findViewById(R.id.civ_room_member_1);
            avatar2 = itemView.findViewById(R.id.civ_room_member_2);
            avatar3 = itemView.findViewById(R.id.civ_room_member_3);
            avatarBanner = itemView.findViewById(R.id.avatar_banner);
        }

        /**
         * Binds the type-106 rank strip: a click through to the rank page, two optional background
         * images and an avatar banner.
         */
        public void bindRank(RoomResource106Bean bean) {
            if (bean == null) {
                return;
            }
            // Replaces the shared row click set in onBindViewHolder, so this row opens the rank
            // goto and does not reach itemListener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DoubleClickInterceptor.isNoDoubleClick(v)) return;
                    ServiceManager.gotoHelperService.gotoPage(v.getContext(), bean.getRankGoto());
                }
            });

            if (!TextFormatUtils.isNullOrEmpty(bean.getMaxIcon())) {
                // preload fetches without a view target; the listener applies the loaded drawable
                // as the background once it is ready.
                GlideManagers.with(rankBg).asDrawable().load(bean.getMaxIcon()).addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        rankBg.setBackground(resource);
                        return false;
                    }
                }).preload();
                // rankBg is made visible whether or not a max icon exists.
                rankBg.setVisibility(View.VISIBLE);
            } else {
                rankBg.setVisibility(View.VISIBLE);
            }
            if (!TextFormatUtils.isNullOrEmpty(bean.getMinIcon())) {
                GlideManagers.with(rankBgFrame).asDrawable().load(bean.getMinIcon()).addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        rankBgFrame.setBackground(resource);
                        return false;
                    }
                }).preload();
                // The frame shows only when a min icon exists; otherwise it is gone.
                rankBgFrame.setVisibility(View.VISIBLE);
            } else {
                rankBgFrame.setVisibility(View.GONE);
            }

            List<List<String>> imgs = new ArrayList<>();
            if (bean.getList() != null && !bean.getList().isEmpty()) {
                // rankType 1 makes one page per entry, holding the left and right avatars, and
                // plays automatically. Any other type makes a single page holding every left
                // avatar, without auto-play. Three entries give three pages of two avatars, or one
                // page of three.
                if (bean.getRankType() == 1) {
                    for (int i = 0; i < bean.getList().size(); i++) {
                        List<String> list = new ArrayList<>();
                        list.add(bean.getList().get(i).getLeft().getAvatar());
                        list.add(bean.getList().get(i).getRight().getAvatar());
                        imgs.add(list);
                    }
                    avatarBanner.setAutoPlay(true);
                } else {
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < bean.getList().size(); i++) {
                        list.add(bean.getList().get(i).getLeft().getAvatar());
                    }
                    imgs.add(list);
                    avatarBanner.setAutoPlay(false);
                }
            }
            // An empty or missing list still sets an adapter, with no pages.
            avatarBanner.setAdapter(new AvatarsBannerAdapter(imgs), true);
        }
    }

    public static class WebActivityHolder extends RecyclerView.ViewHolder {
        ImageView iconView;

        WebActivityHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.riv_web_activity);
        }
    }

    public static class BroadcastHolder extends RecyclerView.ViewHolder {
        private SearchBroadcastItemView broadcastView;
        private LinearLayout moreLayout;
        private View titleView;

        public BroadcastHolder(View itemView) {
            super(itemView);
            broadcastView = itemView.findViewById(R.id.siv_broadcast_view);
            moreLayout = itemView.findViewById(R.id.ll_more_search);
            titleView = itemView.findViewById(R.id.tv_broadcast_title);
            // Title visibility is fixed when the holder is created, from the cloud config at that
            // moment.
            if (VchatCloundConfig.INSTANCE.isRoomCardListExp1()) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The more button's listener is set again on each bind, and the list goes straight to the
         * broadcast view.
         */
        public void bindBroadcastList(List<BroadcastInfo> bean) {
            moreLayout.setOnClickListener(view -> onMoreClick(view));
            broadcastView.setBroadListData(bean);
        }

        /**
         * After the double-click guard, logs the click and opens the user broadcast search screen
         * through ARouter.
         */
        private static void onMoreClick(View v) {
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) return;
            BrocastLogger.INSTANCE.clickBrocastCardMore();
            ARouter.getInstance().build("/room_module/searchUserBroadcastActivity").navigation();
        }
    }

    public static class VoiceRankHolder extends RecyclerView.ViewHolder {
        ImageView bgView;
        ImageView iconView;
        TextView titleView;
        CircleImageView avatar1;
        CircleImageView avatar2;
        CircleImageView avatar3;

        VoiceRankHolder(View itemView) {
            super(itemView);
            bgView = itemView.findViewById(R.id.iv_bg);
            iconView = itemView.findViewById(R.id.iv_icon);
            titleView = itemView.findViewById(R.id.tv_title);
            avatar1 = itemView.findViewById(R.id.civ_first);
            avatar2 = itemView.findViewById(R.id.civ_second);
            avatar3 = itemView.findViewById(R.id.civ_third);
            // Adjusts margins in code: the icon gets an 8 dp left margin and the title -1 dp, and
            // only when each view sits in a ConstraintLayout.
            ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams) layoutParams).leftMargin = DensityUtil.dp2px(AppEnvironment.context, 8);
                iconView.setLayoutParams(layoutParams);
            }
            layoutParams = titleView.getLayoutParams();
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams) layoutParams).leftMargin = -DensityUtil.dp2px(AppEnvironment.context, 1);
                titleView.setLayoutParams(layoutParams);
            }
        }
    }

    public static class BannerHolder extends RecyclerView.ViewHolder {
        Banner<RoomResourceBean, BannerAdapter> banner;

        public BannerHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.baner_home_banner);
            // ViewPager2's first child is its inner RecyclerView; listening there lets the static
            // scrollIdle follow page drags and settles.
            if (banner.getViewPager2().getChildAt(0) instanceof RecyclerView) {
                ((RecyclerView) banner.getViewPager2().getChildAt(0)).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            scrollIdle = true;
                        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                                || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                            scrollIdle = false;
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                });
            }
        }
    }

    public static class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
        }
    }

    public static class RoomBannerHolder extends RecyclerView.ViewHolder {
        ConstraintLayout itemLayout;
        MomoSVGARVFixImageView tagIcon;
        TextView topicText;
        PortraitView ownerPortrait;
        TextView modeText;
        TextView onlineCountText;
        ImageView superRoomTag;

        RoomBannerHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            tagIcon = itemView.findViewById(R.id.tv_room_tag_icon);
            topicText = itemView.findViewById(R.id.tv_room_topic);
            ownerPortrait = itemView.findViewById(R.id.user_portrait_view);
            modeText = itemView.findViewById(R.id.tv_room_mode);
            onlineCountText = itemView.findViewById(R.id.tv_online_count);
            superRoomTag = itemView.findViewById(R.id.iv_super_room_tag);
        }
    }

    /**
     * Views of the older type-25 layout; bindAvatars fills member1 to member3.
     */
    public static class RoomCardOldHolder extends RecyclerView.ViewHolder {
        ConstraintLayout itemLayout;
        LinearLayout tagLayout;
        MomoSVGARVFixImageView tagIcon;
        TextView topicText;
        TextView modeText;
        TextView onlineCountText;
        ImageView superRoomTag;
        ImageView redBagTag;
        CircleImageView member1;
        CircleImageView member2;
        CircleImageView member3;
        HomeRoomRecommendLabelLayout recommendLabelLayout;
        LinearLayout bottomMemberLayout;

        public RoomCardOldHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            tagLayout = itemView.findViewById(R.id.ll_room_tag);
            tagIcon = itemView.findViewById(R.id.tv_room_tag_icon);
            topicText = itemView.findViewById(R.id.tv_room_topic);
            modeText = itemView.findViewById(R.id.tv_room_mode);
            onlineCountText = itemView.findViewById(R.id.tv_online_count);
            superRoomTag = itemView.findViewById(R.id.iv_super_room_tag);
            redBagTag = itemView.findViewById(R.id.iv_room_red_bag_tag);
            member1 = itemView.findViewById(R.id.civ_room_member_1);
            member2 = itemView.findViewById(R.id.civ_room_member_2);
            member3 = itemView.findViewById(R.id.civ_room_member_3);
            recommendLabelLayout = itemView.findViewById(R.id.recommend_label_layout);
            bottomMemberLayout = itemView.findViewById(R.id.bottom_online_member_layout_group);
        }
    }

    /**
     * Views of the experiment type-25 layout; descText is looked up under the tv_room_mode id.
     */
    public static class RoomCardHolder extends RecyclerView.ViewHolder {
        public ImageView rootBg;
        public ConstraintLayout itemLayout;
        public LinearLayout tagLayout;
        public MomoSVGARVFixImageView tagIcon;
        public TextView topicText;
        public TextView descText;
        public TextView onlineCountText;
        public ImageView superRoomTag;
        public ImageView redBagTag;
        public CircleImageView memberAvatar;
        public CircleImageView memberSexIcon;
        public ImageView modeIcon;
        public TextView modeLabel;
        public CircleImageView member1;
        public CircleImageView member2;
        public CircleImageView member3;
        public HomeRoomRecommendLabelLayout recommendLabelLayout;
        public LinearLayout bottomMemberLayout;

        public RoomCardHolder(View itemView) {
            super(itemView);
            rootBg = itemView.findViewById(R.id.room_root_bg);
            itemLayout = itemView.findViewById(R.id.item_layout);
            tagLayout = itemView.findViewById(R.id.ll_room_tag);
            tagIcon = itemView.findViewById(R.id.tv_room_tag_icon);
            topicText = itemView.findViewById(R.id.tv_room_topic);
            descText = itemView.findViewById(R.id.tv_room_mode);
            onlineCountText = itemView.findViewById(R.id.tv_online_count);
            superRoomTag = itemView.findViewById(R.id.iv_super_room_tag);
            redBagTag = itemView.findViewById(R.id.iv_room_red_bag_tag);
            memberAvatar = itemView.findViewById(R.id.civ_room_member);
            memberSexIcon = itemView.findViewById(R.id.iv_room_member_sex);
            modeIcon = itemView.findViewById(R.id.iv_mode_icon);
            modeLabel = itemView.findViewById(R.id.tv_mode_label);
            member1 = itemView.findViewById(R.id.civ_room_member_1);
            member2 = itemView.findViewById(R.id.civ_room_member_2);
            member3 = itemView.findViewById(R.id.civ_room_member_3);
            recommendLabelLayout = itemView.findViewById(R.id.recommend_label_layout);
            bottomMemberLayout = itemView.findViewById(R.id.bottom_online_member_layout_group);
        }
    }

    /**
     * Views shared by types 18 and 19; leftLabelAnim is played with .svga asset names, and
     * labelIcon can show an image in its place.
     */
    public static class RoomLeftLabelHolder extends RecyclerView.ViewHolder {
        ConstraintLayout itemLayout;
        MomoSVGARVFixImageView leftLabelAnim;
        TextView leftLabelText;
        PortraitView userAvatar;
        TextView reasonText;
        TextView descText;
        ImageView sexIcon;
        CardView tagLayout;
        TextView tagText;
        TextView memberCountText;
        ImageView labelIcon;

        RoomLeftLabelHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            leftLabelAnim = itemView.findViewById(R.id.left_label_svga_anim);
            leftLabelText = itemView.findViewById(R.id.left_label_text);
            userAvatar = itemView.findViewById(R.id.room_user_avatar_iv);
            reasonText = itemView.findViewById(R.id.room_reason_left_text);
            descText = itemView.findViewById(R.id.room_desc_text);
            sexIcon = itemView.findViewById(R.id.room_user_sex_iv);
            tagLayout = itemView.findViewById(R.id.room_tag_layout);
            tagText = itemView.findViewById(R.id.room_tag_text);
            memberCountText = itemView.findViewById(R.id.room_member_count_left_text);
            labelIcon = itemView.findViewById(R.id.iv_room_lable_icon);
        }
    }

    /**
     * Adds the second avatar view of the rotating layout on top of the type-18 views.
     */
    public static class RotateRoomHolder extends RoomLeftLabelHolder {
        PortraitView botAvatar;

        RotateRoomHolder(View itemView) {
            super(itemView);
            botAvatar = itemView.findViewById(R.id.room_user_avatar_iv_bot);
        }
    }

    /**
     * One cell of the horizontal super-room strip, bound by SuperRoomAdapter for local type 11.
     */
    public static class SuperRoomViewHolder extends RecyclerView.ViewHolder {
        PortraitView portrait;
        SuperRoomTypeLinearLayout labelLayout;
        MomoSVGARVFixImageView labelAnim;
        TextView labelText;
        TextView nameText;
        TextView joinText;
        ImageView moreIcon;
        ImageView genderIcon;
        TextView tagText;

        SuperRoomViewHolder(View itemView) {
            super(itemView);
            portrait = itemView.findViewById(R.id.civ_portrait);
            labelLayout = itemView.findViewById(R.id.left_label_layout);
            labelAnim = itemView.findViewById(R.id.super_left_label_svga_anim);
            labelText = itemView.findViewById(R.id.left_label_text);
            nameText = itemView.findViewById(R.id.tv_room_name);
            joinText = itemView.findViewById(R.id.tv_join_room);
            moreIcon = itemView.findViewById(R.id.iv_more_icon);
            genderIcon = itemView.findViewById(R.id.iv_gender);
            tagText = itemView.findViewById(R.id.tv_tag);
        }
    }

    /**
     * The trailing more cell of the strip; binding only gives it a click listener.
     */
    public static class MoreViewHolder extends RecyclerView.ViewHolder {

        MoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class TopRoomListHolder extends RecyclerView.ViewHolder {
        RecyclerView listView;

        TopRoomListHolder(View itemView) {
            super(itemView);
            listView = itemView.findViewById(R.id.rlv_room_top_list);
        }
    }

    public static class TopRoomItemHolder extends RecyclerView.ViewHolder {
        CircleImageView iconView;
        ImageView bgView;

        TopRoomItemHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.civ_avatar);
            bgView = itemView.findViewById(R.id.iv_item_bg);
        }
    }

    /**
     * Two-column grid of top-room entries inside the type-26 row; sourcePage labels its click
     * logs.
     */
    public static class TopRoomAdapter extends RecyclerView.Adapter {
        public String sourcePage;

        private List<RoomVoiceRankBean> rooms = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((TopRoomItemHolder) holder, position);
        }

        public TopRoomItemHolder createItemHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_room_item, parent, false);
            int space = GridSpacingDecoration.gridSpacing * 2 + GridSpacingDecoration.halfGridSpacing * 2;
            // Each cell is half a row wide and 54/168 of that tall; a 520 px wide cell is 167 px
            // tall.
            int imgWidth = (int) ((DeviceInfo.INSTANCE.getScreenWidth() - space) / 2.0f);
            int imgHeight = imgWidth * 54 / 168;
            item.setLayoutParams(new RecyclerView.LayoutParams(imgWidth, imgHeight));
            return new TopRoomItemHolder(item);
        }

        /**
         * List equality skips the redraw when the same entries arrive again. A null list never
         * equals the current one, so it clears the grid and notifies.
         */
        public void setList(List<RoomVoiceRankBean> list) {
            if (!rooms.equals(list)) {
                rooms.clear();
                if (list != null && !list.isEmpty()) {
                    rooms.addAll(list);
                }
                notifyDataSetChanged();
            }
        }

        public void bindItem(TopRoomItemHolder holder, int position) {
            if (rooms == null || rooms.isEmpty()) {
                return;
            }
            RoomVoiceRankBean bean = rooms.get(position);
            holder.itemView.setOnClickListener(view -> onItemClick(bean, view));
            GlideManagers.with(holder.bgView).load(bean.getBgimg()).into(holder.bgView);
            // Without an icon, the avatar view is hidden. With one, it gets a 1 dp white border
            // and the circle placeholder.
            if (!TextUtils.isEmpty(bean.getIcon())) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setBorderColor(Color.WHITE);
                holder.iconView.setBorderWidth(DeviceInfo.INSTANCE.dpToPx(1));
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.bbc_icon_home_placeholder_circle)
                        .error(R.drawable.bbc_icon_home_placeholder_circle);
                GlideManagers.with(holder.iconView).load(bean.getIcon()).apply(options).into(holder.iconView);
            } else {
                holder.iconView.setVisibility(View.GONE);
            }
        }

        /**
         * Logs with sourcePage, and opens the goto only when the goto service is available.
         */
        private void onItemClick(RoomVoiceRankBean bean, View view) {
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) return;
            RoomLog.INSTANCE.clickRoomAllRank(bean.getTitle(), sourcePage);
            if (ServiceManager.gotoHelperService != null) {
                ServiceManager.gotoHelperService.gotoPage(view.getContext(), bean.getGoto());
            }
        }

        @Override
        public int getItemCount() {
            return rooms != null && !rooms.isEmpty() ? rooms.size() : 0;
        }
    }

    public static class SuperRoomHeaderHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView friendText;
        MomoSVGARVFixImageView tagIcon;
        RecyclerView listView;

        SuperRoomHeaderHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            friendText = itemView.findViewById(R.id.tv_friend);
            listView = itemView.findViewById(R.id.rlv_super_room_type);
            tagIcon = itemView.findViewById(R.id.tv_super_room_tag_icon);
            // Tracks drags on the strip through the static scrollIdle, and returns false so the
            // list still handles the gesture.
            listView.setOnTouchListener((v, event) -> {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        scrollIdle = false;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        scrollIdle = true;
                        break;
                }
                return false;
            });
        }

        /**
         * Ends the exposure session, detaches its scroll listener, then releases it, in that
         * order; onViewDetachedFromWindow calls this.
         */
        public void release() {
            RoomListExposure.INSTANCE.finish();
            listView.removeOnScrollListener(RoomListExposure.INSTANCE.getScrollListener());
            RoomListExposure.INSTANCE.release();
        }
    }

    public static class FilterSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The first chip gets a 15 dp left inset and every later chip 10 dp; no other side is
            // set.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = DeviceInfo.INSTANCE.dpToPx(15);
            } else {
                outRect.left = DeviceInfo.INSTANCE.dpToPx(10);
            }
        }
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    /**
     * Horizontal strip of super rooms. In the new card style (showMore true) it adds one more cell
     * after the rooms, and that cell opens reasonKey. Its local view types, 11 for a room cell and
     * 12 for the more cell, are separate from the outer adapter's numbers.
     */
    public static class SuperRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<RoomResourceBean> roomList = new ArrayList<>();
        /**
         * Target URL of the more cell, set from the strip's gotoAction in setData.
         */
        private String reasonKey;

        /**
         * While true, every label animation in a bound cell is stopped completely.
         */
        private boolean folded;
        /**
         * Mirrors the negation of isRoomCardOldStyle; getItemCount brings it back in line when the
         * config changes.
         */
        private boolean showMore;

        public SuperRoomAdapter() {
            showMore = !VchatCloundConfig.INSTANCE.isRoomCardOldStyle();
        }

        public int getRoomCount() {
            return roomList.size();
        }

        /**
         * True if any room has reasonNew text. onBindViewHolder uses this to reserve the tag's
         * space on rooms without one, so the cells line up.
         */
        public boolean hasReasonNew() {
            for (RoomResourceBean bean : roomList) {
                if (bean.reasonNew != null && !TextFormatUtils.isNullOrEmpty(bean.reasonNew.text)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns null for positions outside 0 to size - 1 instead of throwing.
         */
        public RoomResourceBean getRoom(int position) {
            if (position < 0 || position >= roomList.size()) {
                return null;
            }
            return roomList.get(position);
        }


        /**
         * Swaps the first room with the given id into slot 0, and the room that was at 0 takes the
         * found slot. Example: [A, B, C] with C's id gives [C, B, A]. It returns true and notifies
         * only when a move happened. An empty id, an empty list, no match, or a match only at 0
         * returns false.
         */
        public boolean moveRoomToTop(String roomId) {
            if (TextUtils.isEmpty(roomId)) {
                return false;
            }
            if (roomList.isEmpty()) {
                return false;
            }
            for (int i = 0; i < roomList.size(); i++) {
                RoomResourceBean bean = roomList.get(i);
                if (bean != null && roomId.equals(bean.roomid)) {
                    Collections.swap(roomList, 0, i);
                    if (i != 0) {
                        notifyDataSetChanged();
                        return true;
                    }
                }

            }
            return false;
        }

        /**
         * After the first lines, reasonKey always equals key. The room list is replaced (copying
         * references) only when its contents differ, which avoids a full redraw on every outer
         * bind.
         */
        void setData(List<RoomResourceBean> list, String key) {
            if (reasonKey == null || !reasonKey.equals(key)) {
                reasonKey = key;
            }
            if (!roomList.equals(list)) {
                roomList.clear();
                if (list != null && !list.isEmpty()) {
                    roomList.addAll(list);
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any type other than 12 inflates a room cell.
            if (viewType != 12) {
                return new SuperRoomViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_home_new_room_type_for_super_room, parent, false));
            }
            return new MoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_new_more_type, parent, false));
        }

        @Override
        public int getItemViewType(int position) {
            if (roomList != null) {
                // Positions inside the room list are room cells. The one extra position, equal to
                // the list size, is the more cell, and it exists only when showMore is true.
                if (showMore) {
                    if (position < roomList.size()) {
                        return 11;
                    } else {
                        return 12;
                    }
                } else {
                    return 11;
                }


            }
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // With no rooms, nothing is bound, not even the more cell that getItemCount still
            // counts in the new style.
            if (roomList == null || roomList.isEmpty()) {
                return;
            }

            int viewType = getItemViewType(position);
            if (viewType != 11) {
                if (viewType == 12) {
                    MoreViewHolder viewHolder = (MoreViewHolder) holder;
                    viewHolder.itemView.setOnClickListener(v -> {
                        onMoreClick(v);
                    });
                }
                return;
            }
            SuperRoomViewHolder itemHolder = (SuperRoomViewHolder) holder;
            RoomResourceBean bean = roomList.get(position);
            if (bean != null) {
                // The listener captures the bound position, which the click log reports counting
                // from 1.
                itemHolder.itemView.setOnClickListener(v -> {
                    onSuperRoomItemClick(bean, position, v);
                });
                RoomOwnerBean owner = bean.owner;
                if (owner != null) {
                    if (!TextUtils.isEmpty(owner.avatar)) {
                        String albumUrl = UrlUtil.getAlbumImageUrl(owner.avatar, UrlUtil.ImageSizeType.SMALL);
                        itemHolder.portrait.mCircleImageView.setBorderColor(Color.WHITE);
                        itemHolder.portrait.mCircleImageView.setBorderWidth(DeviceInfo.INSTANCE.dpToPx(2));
                        RequestOptions options = new RequestOptions()
                                .placeholder(R.drawable.bbc_icon_home_placeholder_circle)
                                .error(R.drawable.bbc_icon_home_placeholder_circle);
                        GlideManagers.with(itemHolder.portrait.mCircleImageView)
                                .load(albumUrl)
                                .apply(options)
                                .into(itemHolder.portrait.mCircleImageView);
                        itemHolder.portrait.setDecorators(owner.decorators);
                    }
                }
                if (owner != null) {
                    itemHolder.nameText.setText(owner.getPsName());
                }
                try {
                    // member_count becomes text followed by the 人 unit; the catch falls back to
                    // 0人.
                    itemHolder.joinText.setText(String.valueOf(bean.member_count).concat("人"));
                } catch (Exception e) {
                    itemHolder.joinText.setText("0人");
                }
                if (bean.left_label != null && !bean.left_label.isEmpty()) {
                    RoomResourceBean.LeftRightLabel rightLabel = bean.left_label.get(0);
                    itemHolder.labelLayout.setVisibility(View.VISIBLE);
                    if (rightLabel != null) {
                        GradientDrawable drawable = rightLabel.getServerColorDrawable();//背景色
                        if (drawable != null) {
                            // The new style draws the label with no stroke, and the old style adds
                            // a 0.5 dp grey stroke.
                            if (!VchatCloundConfig.INSTANCE.isRoomCardOldStyle()) {
                                drawable.setStroke(DeviceInfo.INSTANCE.dpToPx(0.0f), DeviceInfo.INSTANCE.getColor(R.color.transparent));
                            } else {
                                drawable.setStroke(DeviceInfo.INSTANCE.dpToPx(0.5f), DeviceInfo.INSTANCE.getColor(R.color.color_dde2ea));
                            }
                            itemHolder.labelLayout.setBackground(drawable);
                        }
                        itemHolder.labelText.setText(rightLabel.text);
                        itemHolder.labelText.setTextColor(rightLabel.getLabelTextColor());
                    }
                    // With is_custom 0, room_anim_one plays and the label layout stops. With 1,
                    // room_anim_two plays, and the label layout starts only in the new style.
                    // Other values pause the animation.
                    if (bean.is_custom == 0) {//普通状态
                        itemHolder.labelAnim.playAnimation("room_anim_one.svga", 0);
                        itemHolder.labelLayout.stop();
                    } else if (1 == bean.is_custom) {//超级房星
                        itemHolder.labelAnim.playAnimation("room_anim_two.svga", 0);
                        if (!VchatCloundConfig.INSTANCE.isRoomCardOldStyle()) {
                            itemHolder.labelLayout.start();
                        } else {
                            itemHolder.labelLayout.stop();
                        }
                    } else {
                        itemHolder.labelAnim.pauseAnimation();
                    }
                } else {
                    itemHolder.labelLayout.setVisibility(View.GONE);
                }
                if (folded) {
                    itemHolder.labelAnim.stopAnimCompletely();
                }
                // A room without reasonNew text still reserves the tag's space (INVISIBLE) if any
                // other room has one, so the names line up. If no room has one, the tag is GONE.
                if (bean.reasonNew != null && !TextFormatUtils.isNullOrEmpty(bean.reasonNew.text)) {
                    itemHolder.tagText.setText(bean.reasonNew.text);
                    itemHolder.tagText.setVisibility(View.VISIBLE);
                    itemHolder.tagText.setBackground(bean.getFriendRoomTag(10));
                } else if (hasReasonNew()) {
                    itemHolder.tagText.setVisibility(View.INVISIBLE);
                } else {
                    itemHolder.tagText.setVisibility(View.GONE);
                }
                if (bean.owner != null && bean.owner.show_sex == 1) {
                    itemHolder.genderIcon.setVisibility(View.VISIBLE);
                    itemHolder.genderIcon.setImageResource(!"M".equalsIgnoreCase(bean.owner.sex) ? R.drawable.bbc_profile_sex_female : R.drawable.bbc_profile_sex_male);
                } else {
                    itemHolder.genderIcon.setVisibility(View.GONE);
                }
            }
            // These two run even when the bean is null, so every room cell ends with the more icon
            // hidden and the name in black.
            itemHolder.moreIcon.setVisibility(View.GONE);
            itemHolder.nameText.setTextColor(DeviceInfo.INSTANCE.getColor(R.color.color_000000));
        }

        /**
         * After the double-click guard, records the room entry, opens the room, logs the 1-based
         * position and opens the room's clicklog report URL.
         */
        private void onSuperRoomItemClick(RoomResourceBean bean, int position, View v) {
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) return;
            PrivityQaTracker.INSTANCE.trackEnterRoom("roomFollowBar");
            GotoHelper2.openUrl(v.getContext(), bean.gotoAction);
            ChatRoomLog.INSTANCE.reportChatRoomFollowClick(String.valueOf(position + 1));
            reportSuperRoomClick(v.getContext(), bean);

        }

        /**
         * Opens reasonKey, the strip's gotoAction, and logs the bubble click.
         */
        private void onMoreClick(View v) {
            GotoHelper2.openUrl(v.getContext(), reasonKey);
            FriendLog.INSTANCE.clickBubble("top");
        }

        private void reportSuperRoomClick(Context context, RoomResourceBean bean) {
            try {
                if (bean != null) {
                    String url = bean.clicklog;
                    if (!TextUtils.isEmpty(url)) {
                        VLog.error("exlog", "superClickShowRoom 对应的曝光goto是 -->" + url);
                        GotoHelper2.openUrl(context, url);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * getItemCount can run during layout, where notifying is not allowed, so a config change
         * is handled by posting refreshCloudConfig to the handler. Until that runs, the old count
         * is returned. The new style returns size + 1, so four rooms give five cells.
         */
        @Override
        public int getItemCount() {
            if (showMore != !VchatCloundConfig.INSTANCE.isRoomCardOldStyle()) {
                DeviceInfo.INSTANCE.getHandler().post(() -> refreshCloudConfig());
            }
            if (showMore) {
                return roomList != null ? (roomList.size() + 1) : 0;
            } else {
                return roomList != null ? roomList.size() : 0;
            }
        }

        private void refreshCloudConfig() {
            showMore = !VchatCloundConfig.INSTANCE.isRoomCardOldStyle();
            notifyDataSetChanged();
        }

        /**
         * Notifies only when the state changes, so repeated binds with the same finished value do
         * not redraw the strip.
         */
        void setFolded(boolean flag) {
            if (folded != flag) {
                folded = flag;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Pages come from bannerLists of the resource passed to the constructor.
     */
    public static class BannerAdapter extends com.talvetra.vchat_banner.adapter.BannerAdapter<RoomResourceBean.RoomBannerBean, BannerViewHolder> {

        public BannerAdapter(RoomResourceBean bean) {
            super(bean.bannerLists);
        }

        @Override
        public BannerViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = (ImageView) BannerUtil.getView(parent, R.layout.banner_image);
            // Rounds each page image with a 9.0 radius.
            BannerUtil.setBannerRound(imageView, 9.0f);
            return new BannerViewHolder(imageView);
        }

        @Override
        public void bindItemViewHolder(BannerViewHolder holder, RoomResourceBean.RoomBannerBean data, int position, int size) {
            if (data == null) {
                return;
            }
            if (holder == null) {
                return;
            }
            GlideManagers.with(holder.imageView).load(data.icon).into(holder.imageView);
            // The goto URL and the position are stored as tags, so the static click handler can
            // read them back without holding the data.
            holder.itemView.setTag(R.id.blind_date_host_band_id, data.gotoAction);
            holder.itemView.setTag(R.id.home_room_item_position_tag, position);
            holder.itemView.setOnClickListener(view -> onBannerClick(view));
        }

        /**
         * After the double-click guard, opens the stored URL and logs the position plus one as the
         * page number.
         */
        private static void onBannerClick(View view) {
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) return;
            String url = (String) view.getTag(R.id.blind_date_host_band_id);
            int position = (int) view.getTag(R.id.home_room_item_position_tag);
            GotoHelper2.openUrl(view.getContext(), url);
            GiftAndRoomLogger.INSTANCE.logChatroomBannerClick(String.valueOf(position + 1));
        }
    }

    /**
     * Holds the banner through a weak reference, so the listener does not keep the view alive.
     */
    public static class BannerPageListener implements BannerPageChangeListener {
        private WeakReference<Banner<RoomResourceBean, BannerAdapter>> bannerRef;

        public BannerPageListener(Banner<RoomResourceBean, BannerAdapter> banner) {
            bannerRef = new WeakReference<>(banner);
        }

        /**
         * Logs a page exposure only while three conditions hold. The banner must be shown, its
         * activity (when it is a BaseActivity) must be in the foreground, and the banner must lie
         * fully within the screen horizontally. At x 30 with width 1020 on a 1080 px screen, the
         * right edge is 1050, so it is logged; at x -10 it is skipped. The logged page number is
         * position plus one.
         */
        @Override
        public void onPageSelected(int position) {
            Banner<RoomResourceBean, BannerAdapter> banner = bannerRef.get();
            if (banner != null && banner.isShown()) {
                Activity activity = ContextUtils.findActivity(banner.getContext());
                if (activity instanceof BaseActivity && !((BaseActivity) activity).isForeground()) {
                    return;
                }
                int[] location = new int[2];
                banner.getLocationInWindow(location);
                // 完整显示在屏幕内时才上报曝光
                if (location[0] >= 0 && location[0] + banner.getMeasuredWidth() <= DensityUtil.getScreenWidth()) {
                    GiftAndRoomLogger.INSTANCE.logChatroomBannerShow(String.valueOf(position + 1));
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * One-time exposure report for the banner's first display, using the same foreground and
     * on-screen checks as BannerPageListener.
     */
    public static class BannerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        private WeakReference<Banner<RoomResourceBean, BannerAdapter>> bannerRef;

        public BannerPreDrawListener(Banner<RoomResourceBean, BannerAdapter> banner) {
            bannerRef = new WeakReference<>(banner);
        }

        @Override
        public boolean onPreDraw() {
            Banner<RoomResourceBean, BannerAdapter> banner = bannerRef.get();
            // While the banner is not shown, the listener stays registered and checks again before
            // the next draw. Once the banner is shown, the listener removes itself before any
            // other check, so it reports at most once.
            if (banner != null && banner.isShown()) {
                banner.getViewTreeObserver().removeOnPreDrawListener(this);
                Activity activity = ContextUtils.findActivity(banner.getContext());
                if (activity instanceof BaseActivity && !((BaseActivity) activity).isForeground()) {
                    return true;
                }
                int[] location = new int[2];
                banner.getLocationInWindow(location);
                // 完整显示在屏幕内时才上报曝光
                if (location[0] >= 0 && location[0] + banner.getMeasuredWidth() <= DensityUtil.getScreenWidth()) {
                    // The page value logged here is the banner's current item as the banner
                    // returns it.
                    GiftAndRoomLogger.INSTANCE.logChatroomBannerShow(String.valueOf(banner.getCurrentItem()));
                }
            }
            // Returning true lets the current draw go ahead in every case.
            return true;
        }
    }

    /**
     * Null until a type-17 row has been bound.
     */
    public SuperRoomAdapter getSuperRoomAdapter() {
        return sa;
    }

    /**
     * Unlike clearCache, it also notifies the whole list, so visible rows are bound again at once
     * and stop their animations.
     */
    public void setFinished() {
        finished = true;
        notifyDataSetChanged();
    }
}
