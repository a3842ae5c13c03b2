/*
 * Shows a room's current focus topic: the theme text, the topic owner's avatar and how many topics
 * remain. It also shows a horizontal row of topic categories read from RoomStateManager's room
 * response. addToContainer inflates the board, onFinishInflate binds its views, and refresh lays
 * out the list, the current topic and the close/next controls that only hosts and owners get.
 * Close and next go through RoomTopicPresenter, whose results return via onTopicClosed and
 * onNextTopicLoaded; these update the shared RoomFocusTopicManager state and redraw the board.
 * Category taps and the "more" text are handed to TopicBoardListener. Most methods first offer the
 * call to a PatchProxy redirect and return early when it handles it.
 */
package com.talvetra.vchat.module_room.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.widget.CircleImageView;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.activity.RoomActivity;
import com.talvetra.vchat.module_room.api.response.RoomTopicCloseResponse;
import com.talvetra.vchat.module_room.api.response.TopicFocusListResponse;
import com.talvetra.vchat.module_room.api.response.TopicListResponse;
import com.talvetra.vchat.module_room.api.response.TopicNextResponse;
import com.talvetra.vchat.module_room.oldstyle.OtherUserProfileDialogFragmentOld;
import com.talvetra.vchat.module_room.presenter.RoomTopicPresenter;
import com.talvetra.vchat.module_room.profile.OtherUserProfileDialogFragment;
import com.talvetra.vchat.module_room.view.RoomTopicView;
import com.talvetra.vchat.roomlink.room.RoomFocusTopicManager;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.api.response.RoomTopicPickResponse;
import com.talvetra.vchat.roomlink.room.entity.RoomFocusTopicInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomProfileBean;
import com.talvetra.vchat.roomlink.room.entity.TopicClassInfo;
import com.talvetra.vchat.satistics.log.TopicTracker;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Acts as the RoomTopicView for its own presenter, so network results arrive through the
 * overridden callbacks further down.
 */
public class RoomTopicBoardLayout extends ConstraintLayout implements RoomTopicView {

    /**
     * Indents only the first category chip so the row starts 15dp in from the board edge.
     */
    public static class TopicItemDecoration extends RecyclerView.ItemDecoration {
        public static ChangeQuickRedirect changeQuickRedirect;

        TopicItemDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // When the PatchProxy redirect reports the call as supported, its handling replaces
            // everything below, so the offsets stay as the redirect left them.
            if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, 56400, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE).isSupported) {
                return;
            }
            super.getItemOffsets(outRect, view, parent, state);
            // getChildAdapterPosition gives -1 for a view no longer tied to an adapter position,
            // so such a view also gets a left inset of 0.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = DeviceInfo.INSTANCE.dpToPx(15.0F);
            } else {
                outRect.left = 0;
            }
        }
    }

    public static class TopicViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public TopicViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_item_topic);
        }
    }

    /**
     * Inner class so it can reach listener and getDefaultItemCount. It holds no list of its own
     * and reads RoomStateManager.getInstance().roomResponse.focus.type_list afresh each time it
     * binds.
     */
    public class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * -1 means the count has not been read yet. RecyclerView only ever sees this cached value,
         * which changes in refreshItemCount together with a notify.
         */
        private int cachedItemCount = -1;
        public static ChangeQuickRedirect changeQuickRedirect;

        TopicAdapter() {}

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 56401, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
            if (result.isSupported) {
                return (RecyclerView.ViewHolder) result.result;
            }
            return new TopicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_default_topic, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 56402, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // The shared list may have shrunk since the cached count was taken. A position past
            // its end leaves the holder exactly as it was bound before.
            if (RoomStateManager.getInstance().roomResponse != null
                    && RoomStateManager.getInstance().roomResponse.focus != null
                    && RoomStateManager.getInstance().roomResponse.focus.type_list != null
                    && RoomStateManager.getInstance().roomResponse.focus.type_list.size() > position) {
                TopicClassInfo topicInfo = RoomStateManager.getInstance().roomResponse.focus.type_list.get(position);
                if (topicInfo != null && holder instanceof TopicViewHolder) {
                    ((TopicViewHolder) holder).titleText.setText(topicInfo.title);
                    ((TopicViewHolder) holder).titleText.setOnClickListener(v -> onTopicItemClicked(topicInfo, v));
                }
            }
        }

        private void onTopicItemClicked(TopicClassInfo topicInfo, View v) {
            if (PatchProxy.proxy(new Object[]{topicInfo, v}, this, changeQuickRedirect, false, 56405, new Class[]{TopicClassInfo.class, View.class}, Void.TYPE).isSupported) {
                return;
            }
            // A tap that the interceptor rejects as a repeat is dropped before reaching the
            // listener.
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) return;
            if (listener != null) {
                // Passes the category's type, whereas the "more" text passes null to the same
                // listener method.
                listener.showTopicSelectedPannel(topicInfo.type);
            }
        }

        @Override
        public int getItemCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56403, new Class[0], Integer.TYPE);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            // Worked case: the first call caches a size of 4. If the list later grows to 6, this
            // call still returns 4 and posts refreshItemCount, which caches 6 and notifies.
            // Posting keeps notifyDataSetChanged out of the layout pass that is asking for the
            // count. Each mismatching call before the post runs queues another refresh.
            if (cachedItemCount < 0) {
                cachedItemCount = getDefaultItemCount();
            } else if (cachedItemCount != getDefaultItemCount()){
                // the count changed since the last layout; refresh later on the main thread
                ThreadPool.INSTANCE.getMainHandler().post(() -> refreshItemCount());
            }
            return cachedItemCount;
        }

        private void refreshItemCount() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56404, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // The count is updated before the notify, so the rebinding pass reads the new size.
            cachedItemCount = getDefaultItemCount();
            notifyDataSetChanged();
        }
    }

    private CircleImageView avatarView;
    private TextView closeText;
    private TextView startTipText;
    private TextView contentText;
    private ImageView nextButton;
    private TextView remainCountText;
    private TextView moreTopicText;
    private RecyclerView topicRecycler;
    /**
     * Shown in both branches of showTopicList and updateVisibility.
     */
    private View remainCountLayout, remainCountLine;
    /**
     * Needed to open the profile dialog. Until setFragmentManager is called, avatar taps do
     * nothing.
     */
    private FragmentManager fragmentManager;
    private RoomTopicPresenter presenter;
    /**
     * Sticky flag set once the theme needed more than two lines and was shrunk to 12dip. It stops
     * later layouts from growing the text back to 17dip, and it is cleared only when a different
     * non-empty theme replaces the old one.
     */
    private boolean contentTwoLines = false;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * May be null; both tap paths check it before calling.
     */
    private TopicBoardListener listener;

    public void setRoomTopicBoardListener(TopicBoardListener listener) {
        this.listener = listener;
    }

    public interface TopicBoardListener {
        void showTopicSelectedPannel(String type);
    }

    /**
     * Builds the presenter during construction, before onFinishInflate has found any child views.
     */
    public RoomTopicBoardLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPresenter();
    }

    private void initPresenter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56377, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        presenter = new RoomTopicPresenter();
        // Registers this board for the presenter's callbacks; onDetachedFromWindow undoes this.
        presenter.setView(this);

    }

    @Override
    public void onFinishInflate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56378, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Every view lookup must come before refresh, because refresh and its helpers dereference
        // these fields.
        super.onFinishInflate();
        avatarView = findViewById(R.id.topic_user_avatar);
        closeText = findViewById(R.id.topic_board_close_tv);
        startTipText = findViewById(R.id.tv_click_start_tip);
        contentText = findViewById(R.id.topic_user_content);
        nextButton = findViewById(R.id.topic_next);
        remainCountText = findViewById(R.id.topic_remain_count);
        moreTopicText = findViewById(R.id.tv_more_topic);
        topicRecycler = findViewById(R.id.rlv_default_topic_titles);
        remainCountLayout = findViewById(R.id.topic_remain_count_layout);
        remainCountLine = findViewById(R.id.topic_remain_count_line);
        refresh();
    }

    /**
     * Can be called again later. Each call rebuilds the list and re-sets the click listeners.
     */
    public void refresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56379, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        showTopicList();
        refreshCurrentTopic();
        // Only a host or the room owner gets the close and next controls; for others both are GONE
        // and no listeners are set on them here.
        if (RoomMemberManager.getInstance().isSelfHostOrRoomOwner()) {
            closeText.setVisibility(VISIBLE);
            nextButton.setVisibility(VISIBLE);
            closeText.setOnClickListener(v -> onCloseClicked(v));
            nextButton.setOnClickListener(v -> onNextClicked(v));
        } else {
            closeText.setVisibility(GONE);
            nextButton.setVisibility(GONE);
        }
        avatarView.setOnClickListener(v -> onAvatarClicked(v));
        moreTopicText.setOnClickListener(v -> onMoreClicked(v));
    }

    private void onCloseClicked(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 56396, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Closing first asks for confirmation; only the positive action, onCloseConfirmed, sends
        // the close request.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) return;
        TopicTracker.INSTANCE.trackTopicCloseClick();
        HAlertDialog.createWithTwoTextRes(getContext(), R.string.room_topic_close_dialog_title,
                R.string.room_topic_close_dialog_msg, null, v1 -> onCloseConfirmed(v1)).show();
    }

    private void onCloseConfirmed(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 56397, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // loadTopics sends the close request; the outcome arrives in onTopicClosed.
        loadTopics();
    }

    private void onNextClicked(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 56395, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Once this flag is set, updateRemainCount no longer hides the start tip.
        RoomFocusTopicManager.getInstance().focusTopicLoaded = true;
        if (startTipText.getVisibility() != VISIBLE)
            startTipText.setVisibility(GONE);
        RoomFocusTopicInfo info = RoomFocusTopicManager.getInstance().getFocusTopicInfo();
        // The next-topic request needs the current topic's focusid, so nothing is sent when there
        // is no current topic.
        if (info != null) {
            presenter.nextTopic(RoomStateManager.getInstance().roomId, info.focusid);
        }
    }

    private void onAvatarClicked(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 56394, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        showTopicOwnerProfile();
    }

    private void onMoreClicked(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 56393, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Reports "1" only for the room owner via isOwner, so a host who is not the owner reports
        // "0".
        TopicTracker.INSTANCE.trackTopicMoreClick(RoomMemberManager.getInstance().isOwner ? "1" : "0");
        if (listener != null) {
            listener.showTopicSelectedPannel(null);
        }
    }

    public void loadTopics() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56380, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The result comes back through onTopicClosed.
        presenter.closeTopic(RoomStateManager.getInstance().roomId);
    }

    private void showTopicList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56381, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Any exception is printed and swallowed, leaving the views as far as they had been set.
        try {
            // With categories, the chip row is shown and the theme text and "more" are hidden.
            // Without them it is the reverse, and the start tip is always hidden. In the list case
            // the tip is hidden only for a host or owner when focus topics exist; otherwise it
            // keeps its current visibility.
            if (getDefaultItemCount() > 0) {
                if (RoomMemberManager.getInstance().isSelfHostOrRoomOwner() &&
                        RoomFocusTopicManager.getInstance().getFocusTopicCount() > 0)
                    startTipText.setVisibility(GONE);
                topicRecycler.setVisibility(VISIBLE);
                moreTopicText.setVisibility(GONE);
                contentText.setVisibility(GONE);
                remainCountLayout.setVisibility(VISIBLE);
                remainCountLine.setVisibility(VISIBLE);
                // Each call installs a new layout manager, adapter and decoration; the adapter
                // reads its data live from RoomStateManager.
                topicRecycler.setLayoutManager(new LinearLayoutManager(getContext(),
                        LinearLayoutManager.HORIZONTAL, false));
                TopicAdapter adapter = new TopicAdapter();
                topicRecycler.setAdapter(adapter);
                topicRecycler.addItemDecoration(new TopicItemDecoration());
                adapter.notifyDataSetChanged();
            } else {
                topicRecycler.setVisibility(GONE);
                startTipText.setVisibility(GONE);
                moreTopicText.setVisibility(VISIBLE);
                contentText.setVisibility(VISIBLE);
                remainCountLayout.setVisibility(VISIBLE);
                remainCountLine.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same visibility rules as showTopicList but leaves the existing adapter
     * untouched.
     */
    public void updateVisibility() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56382, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            if (getDefaultItemCount() > 0) {
                if (RoomMemberManager.getInstance().isSelfHostOrRoomOwner() &&
                        RoomFocusTopicManager.getInstance().getFocusTopicCount() > 0)
                    startTipText.setVisibility(GONE);
                topicRecycler.setVisibility(VISIBLE);
                moreTopicText.setVisibility(GONE);
                contentText.setVisibility(GONE);
            } else {
                topicRecycler.setVisibility(GONE);
                startTipText.setVisibility(GONE);
                moreTopicText.setVisibility(VISIBLE);
                contentText.setVisibility(VISIBLE);
            }
            remainCountLayout.setVisibility(VISIBLE);
            remainCountLine.setVisibility(VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTopicOwnerProfile() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56383, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The profile needs a non-empty user id from the current focus topic; without one the tap
        // is ignored.
        RoomFocusTopicInfo info = RoomFocusTopicManager.getInstance().getFocusTopicInfo();
        if (info == null) return;
        if (info.user == null) return;
        if (TextUtils.isEmpty(info.user.userid)) return;
        RoomMemberInfo member = RoomMemberManager.getInstance().getMember(info.user.userid);
        // A user missing from RoomMemberManager gets a minimal RoomMemberInfo carrying only the
        // userid, so the dialog can still open.
        if (member == null) {
            member = new RoomMemberInfo();
            member.userid = info.user.userid;
        }

        if (fragmentManager == null) return;
        // The cloud config flag chooses between the old-style profile card and the current one;
        // both open with the same member and source tag.
        if (VchatCloundConfig.INSTANCE.isRoomCardOldStyle()) {
            OtherUserProfileDialogFragmentOld.showProfile(fragmentManager, member, false, "native_room");
        } else {
            OtherUserProfileDialogFragment.showForMember(fragmentManager, member, false, "native_room");
        }
    }

    public void refreshCurrentTopic() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56384, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        RoomFocusTopicInfo info = RoomFocusTopicManager.getInstance().getFocusTopicInfo();
        // Prefers the topic's own count and falls back to the manager's count when there is no
        // topic or the count is negative. Example: info.count = -1 with a manager count of 3 gives
        // 3, while info.count = 0 gives 0, which shows the no-remaining text.
        int count = info == null || info.count < 0 ? RoomFocusTopicManager.getInstance().getFocusTopicCount() : info.count;
        updateRemainCount(count);

        if (info != null) {
            if (info.theme != null && !TextUtils.isEmpty(info.theme.name)) {
                // The colour is parsed here and applied to the board background further down, only
                // when that background is a GradientDrawable.
                int color = TextFormatUtils.parseColor(info.theme.colour);

                String oldText = contentText.getText().toString();
                // Resets the shrink flag only when a different theme replaces non-empty old text.
                // The first text set, when the view is still empty, keeps the flag as it was.
                if (!TextUtils.isEmpty(oldText) && !oldText.equals(info.theme.name)) {
                    contentTwoLines = false;
                }
                contentText.setText(info.theme.name);
                // Line counts are only known after layout, so sizing waits for the next global
                // layout. The listener removes itself on its first callback, so each refresh
                // measures once.
                contentText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onGlobalLayout() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56399, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        contentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Example: a theme that wraps to 3 lines at 17dip drops to 12dip and sets
                        // the flag. If the same theme is set again and fits in 2 lines at 12dip,
                        // the flag keeps it at 12dip instead of returning to 17dip.
                        if (contentText.getLineCount() > 2) {
                            contentTwoLines = true;
                            contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        } else if (!contentTwoLines) {
                            contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                        }
                    }
                });
                Drawable background = getBackground();
                if (background instanceof GradientDrawable) {
                    ((GradientDrawable) background).setColor(color);
                }
            } else {
                contentText.setText("");
            }
            if (info.user != null) {
                // Loads the small variant of the avatar URL; Glide.with(this) ties the request to
                // this view.
                String avatar = UrlUtil.getAlbumImageUrl(info.user.avatar, UrlUtil.ImageSizeType.SMALL);
                com.bumptech.glide.Glide.with(this).load(avatar).into(avatarView);
            } else {
                avatarView.setImageBitmap(null);
            }
        } else {
            contentText.setText("");
            avatarView.setImageBitmap(null);
        }
    }

    public void updateRemainCount(int count) {
        if (PatchProxy.proxy(new Object[]{new Integer(count)}, this, changeQuickRedirect, false, 56385, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // A positive count is formatted into the remaining-count string and enables next. Zero or
        // a negative count shows the no-remaining text and disables next.
        if (count > 0) {
            remainCountText.setText(String.format(DeviceInfo.INSTANCE.getString2(R.string.room_topic_remain_count), count));
            nextButton.setEnabled(true);
            // For a host or owner, the start tip is hidden only while no next-topic tap has marked
            // focusTopicLoaded.
            if (RoomMemberManager.getInstance().isSelfHostOrRoomOwner()
                    && !RoomFocusTopicManager.getInstance().focusTopicLoaded) {
                startTipText.setVisibility(GONE);
            }
        } else {
            remainCountText.setText(R.string.room_topic_no_remain);
            nextButton.setEnabled(false);
        }
    }

    public void close() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56386, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A board that is already removed returns here without resetting RoomFocusTopicManager.
        if (getParent() == null) return;
        // Clears the activity's reference to this board before removing it from its parent.
        if (getContext() instanceof RoomActivity) {
            ((RoomActivity) getContext()).setTopicBoardLayout(null);
        }
        ((ViewGroup)getParent()).removeView(this);
        // Shared focus-topic state is reset only after the view has left its parent.
        RoomFocusTopicManager.getInstance().reset();
    }

    /**
     * Inflating with a null parent triggers onFinishInflate, and with it refresh, before the board
     * is attached. The layout params here therefore replace any from the XML root: full width, a
     * resource height and equal side margins. Index 0 places it first among the container's
     * children. Callers still need setFragmentManager and setRoomTopicBoardListener.
     */
    public static RoomTopicBoardLayout addToContainer(FrameLayout container) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{container}, null, changeQuickRedirect, true, 56387, new Class[]{FrameLayout.class}, RoomTopicBoardLayout.class);
        if (result.isSupported) {
            return (RoomTopicBoardLayout) result.result;
        }
        Context context = container.getContext();
        RoomTopicBoardLayout boardLayout = (RoomTopicBoardLayout) View.inflate(context, R.layout.room_topic_board_layout, null);
        int height = context.getResources().getDimensionPixelOffset(R.dimen.dimens_131_dp);
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.dimens_21_dp);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        lp.rightMargin = margin;
        lp.leftMargin = margin;
        boardLayout.setLayoutParams(lp);
        boardLayout.setId(R.id.room_topic_board_root_layout);
        container.addView(boardLayout, 0);
        return boardLayout;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56388, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Unhooks the view from the presenter once the board leaves the window.
        super.onDetachedFromWindow();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onTopicClosed(VchatResponse<RoomTopicCloseResponse> response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 56389, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        // On success, clears the focus topic and removes the board. It then applies the room
        // profile returned with the response, if any, and finally refreshes the category list.
        if (response != null && response.isOk()) {
            RoomFocusTopicManager.getInstance().setFocusTopicInfo(null);
            close();
            RoomProfileBean profile = response.getData() == null ? null : response.getData().profile;
            if (profile != null) {
                RoomStateManager.getInstance().onRoomInfoChanged(profile);
                RoomStateManager.getInstance().refreshProfile(profile);
            }
            refreshTopicList();
        } else if (response != null && !TextUtils.isEmpty(response.getEm())) {
            ToastUtil.INSTANCE.show(response.getEm());
        } else {
            ToastUtil.INSTANCE.show("关闭话题失败");
        }
    }

    @Override
    public void onTopicPicked(VchatResponse<RoomTopicPickResponse> response, String topicType) {

    }

    @Override
    public void onNextTopicLoaded(VchatResponse<TopicNextResponse> response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 56390, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        // Stores the new focus topic, which is null when the response carries no data. It then
        // redraws the topic and count, and refreshes the category list.
        if (response != null && response.isOk()) {
            TopicNextResponse data = response.getData();
            RoomFocusTopicInfo info = data == null ? null : data.focus;
            RoomFocusTopicManager.getInstance().setFocusTopicInfo(info);
            refreshCurrentTopic();
            refreshTopicList();
        } else if (response != null) {
            // Error code 405 also clears the current topic and redraws, so the text and avatar
            // empty out and the count falls back to the manager's value.
            if (response.getEc() == 405) {
                RoomFocusTopicManager.getInstance().setFocusTopicInfo(null);
                refreshCurrentTopic();
            }
            if (!TextUtils.isEmpty(response.getEm())) {
                ToastUtil.INSTANCE.show(response.getEm());
            }
        }
    }

    @Override
    public void onFocusTopicsLoaded(VchatResponse<TopicFocusListResponse> response) {

    }

    @Override
    public void onTopicsLoaded(VchatResponse<TopicListResponse> response) {

    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onLoadingFinished() {

    }

    @Override
    public void onRequestFailed() {

    }

    /**
     * Returns 0 if roomResponse, focus or type_list is null, otherwise the list size. The
     * adapter's cached count and both visibility methods depend on it.
     */
    private int getDefaultItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56391, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (RoomStateManager.getInstance().roomResponse == null) return 0;
        if (RoomStateManager.getInstance().roomResponse.focus == null) return 0;
        if (RoomStateManager.getInstance().roomResponse.focus.type_list == null) return 0;
        return RoomStateManager.getInstance().roomResponse.focus.type_list.size();
    }

    public void refreshTopicList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56392, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Clears the manager's focus types, then notifies the adapter. The adapter keeps its
        // cached count until its next getItemCount call sees a different size and posts a refresh.
        RoomFocusTopicManager.getInstance().clearFocusTypes();
        if (topicRecycler != null && topicRecycler.getAdapter() != null) {
            topicRecycler.getAdapter().notifyDataSetChanged();
        }
    }
}
