/*
 * Shows the room's chat feed in a RecyclerView and reads each row straight from the shared
 * RoomMessageManager message list, keeping no local copy. resolveViewType sorts every message into
 * one of ten layouts, numbered 0 to 9, using these facts: whether it is a user message, whether it
 * carries meet info or goto actions, and whether it shows an avatar. onCreateViewHolder and
 * onBindViewHolder switch on that same number. Binding takes sender data from RoomMemberManager,
 * falls back to the message and the user-profile service, and queues profile loads for senders it
 * cannot resolve. Goto buttons, image previews, VIP labels and a long-press copy popup respond to
 * clicks, and a frozen flag hides all rows.
 */
package com.talvetra.vchat.module_room.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvetra.api.selectimage.SelectImageNavigator;
import com.talvetra.imageloader.module.GlideManagers;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.callback.DebouncedClickListener;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.entity.GotoEntity;
import com.talvetra.vchat.bb.common.entity.InRoomMsgBorderInfo;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.entity.RoomVipInfo;
import com.talvetra.vchat.bb.common.entity.UserFansGroup;
import com.talvetra.vchat.bb.common.entity.UserGuardGroup;
import com.talvetra.vchat.app.common.event.SessionEvent;
import com.talvetra.vchat.common.helper.VipHelper;
import com.talvetra.vchat.bb.common.popup.RoomMsgCopyWindow;
import com.talvetra.vchat.bb.common.user.UserProfile;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.chat.common.util.StringUtils2;
import com.talvetra.vchat.bb.common.widget.IMRoundCornerImageView;
import com.talvetra.vchat.bb.common.widget.PortraitView;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.GotoHelper2;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.RoomUserProfileLoader;
import com.talvetra.vchat.module_room.avatar.AvatarRequestOptions;
import com.talvetra.vchat.module_room.service.ServiceManager;
import com.talvetra.vchat.module_room.ui.GradientRoundRectDrawable;
import com.talvetra.vchat.roomlink.room.RelationGraphManager;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomMessageManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.api.response.RelationGraphItem;
import com.talvetra.vchat.roomlink.room.audio.RichTextSpanBuilder;
import com.talvetra.vchat.roomlink.room.entity.AbstractRoomVchatMessage;
import com.talvetra.vchat.roomlink.room.entity.RichTextMessage;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;
import com.talvetra.vchat.satistics.log.TopicTracker;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 房内信息列表
 * Adapter for room message list
 */
public class RoomMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Robust patch hook. Most methods below first call PatchProxy.proxy with their own index. When
     * the result reports isSupported, the patched result is returned and the body after it is
     * skipped. The nested listeners declare their own copy of this field.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String TAG = RoomMessageAdapter.class.getSimpleName();

    /**
     * Host activity used for the image preview and goto callbacks. releaseActivity sets it to
     * null. After that, onImageClick refills the preview cache but opens nothing, and
     * gotoActionListener passes null to GotoHelper2.openUrlWithCallback.
     */
    private Activity activity;
    /**
     * Right padding in pixels for a text row's message view. bindEnterRoomIcon uses largePadding
     * when an enter-room icon sits on the right and smallPadding otherwise. Both values are read
     * once from dimens in the constructor.
     */
    private int smallPadding;
    private int largePadding;
    /**
     * When true, getItemCount reports zero rows and onMessageInserted sends no notification. The
     * constructor seeds it from RoomStateManager.seatFlag, and setFrozen changes it afterwards.
     */
    private boolean frozen;

    /**
     * Stroke width in pixels for the single-color border that applyBubbleBackground draws from
     * message.borderColor.
     */
    private int borderStrokeWidth = AppEnvironment.getContext().getResources()
            .getDimensionPixelSize(R.dimen.dimens_1_5_dp);

    /**
     * Listeners built once from method references, so every bound row shares the same instances
     * and no listener is allocated per bind.
     */
    private View.OnClickListener imageClickListener = this::onImageClick;

    private View.OnClickListener itemClickListener = this::onItemClicked;
    private View.OnLongClickListener itemLongClickListener = this::onItemLongClicked;
    /**
     * The last user id passed to RoomUserProfileLoader. updateCurrentUser skips a call with the
     * same id. onBindViewHolder resets this field to null first, so repeats are skipped only
     * within one bind.
     */
    private String currentUserId;

    /**
     * Copy popup, created lazily on the first long press and reused after that. onItemClicked
     * ignores row taps while it is showing.
     */
    private RoomMsgCopyWindow userInfoPopup;
    /**
     * Notified when a goto action's response is something GotoHelper2 can handle. It may be null,
     * and the callback checks for that.
     */
    private OnGotoListener gotoListener;
    private ItemClickListener<RoomMessage> itemClickCallback;

    /**
     * Reads the two padding sizes and the initial frozen state. No data is loaded here, because
     * rows always come from the shared message list.
     */
    public RoomMessageAdapter(Activity activity) {
        this.activity = activity;
        smallPadding = AppEnvironment.context.getResources().getDimensionPixelSize(R.dimen.dimens_10_dp);
        largePadding = AppEnvironment.context.getResources().getDimensionPixelSize(R.dimen.dimens_36_dp);
        frozen = RoomStateManager.getInstance().seatFlag;
    }

    /**
     * Opens the full-screen image preview. It rebuilds the preview service's image list from
     * scratch by walking the shared message list from the last index to the first, loading every
     * image-type message. The preview index of the clicked message is the count minus one at the
     * moment it was loaded. Example: image messages sit at indices 2, 5 and 9 and the user taps
     * index 5. Loads go 9, 5, 2, so the tapped image is the second load and position becomes 1.
     */
    private void onImageClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 44498, new Class[]{View.class}, Void.TYPE).isSupported)
            return;
        // Drops taps that DoubleClickInterceptor reports as repeated.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return;
        // Only a rounded image view holding a loaded bitmap can be previewed. A placeholder or any
        // other view type returns without doing anything.
        if (!(view instanceof IMRoundCornerImageView)) {
            return;
        }
        IMRoundCornerImageView imageView = (IMRoundCornerImageView) view;
        Drawable drawable = imageView.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return;
        }
        int position = 0;
        // The vchat message stored on the photo when its row was bound. The loop below finds it by
        // reference equality, not by guid.
        AbstractRoomVchatMessage message = (AbstractRoomVchatMessage) view.getTag(R.id.im_chat_message_image_tag);
        // Clearing first keeps getCount() equal to the number of loads made in this walk, and the
        // position calculation depends on that.
        SelectImageNavigator.getService().clearCache();
        for (int i = RoomMessageManager.getInstance().messages.size() - 1; i >= 0; i--) {
            RoomMessage item = RoomMessageManager.getInstance().messages.get(i);
            if (item.vchatMessage != null && isImageContentType(item.vchatMessage.getContentType())) {
                int width = item.vchatMessage.getImageWidth();
                int height = item.vchatMessage.getImageHeight();
                SelectImageNavigator.getService().loadImage(item.vchatMessage.getGuid(), width, height);

                if (item.vchatMessage == message) {
                    position = SelectImageNavigator.getService().getCount() - 1;
                }
            }
        }
        // Checked after the loop. A released adapter still refills the preview cache but starts no
        // preview.
        if (activity == null) return;
        Bundle bundle = new Bundle();
        // Arguments for the preview screen: the start index computed above and full-screen mode.
        bundle.putInt("image_position", position);
        bundle.putBoolean("image_full_screen", true);
        SelectImageNavigator.startPreview(bundle, (ImageView) view);
    }

    /**
     * Counts a content type as an image only when the vchat message helper service is registered
     * and its isSystemType accepts the type. With no service registered, nothing is an image, so
     * resolveViewType never returns 6 and onImageClick loads no images.
     */
    private boolean isImageContentType(int contentType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{contentType}, this, changeQuickRedirect, false, 44461, new Class[]{int.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (ServiceManager.vchatMessageHelperService != null && ServiceManager.vchatMessageHelperService.isSystemType(contentType)) {
            return true;
        }
        return false;
    }

    /**
     * Receives row taps from onItemClicked, together with the position and message stored in the
     * row tags at bind time.
     */
    public void setItemClickCallback(ItemClickListener<RoomMessage> itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    /**
     * Call this after a message has been added to the shared list. While frozen the item count is
     * zero, so an insert notification would conflict with it and is skipped. setFrozen(false)
     * later refreshes everything.
     */
    public void onMessageInserted(int position) {
        if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 44462, new Class[]{int.class}, Void.TYPE).isSupported) return;
        if (!frozen) {
            notifyItemInserted(position);
        }
    }

    /**
     * Changes whether the whole list is visible. notifyDataSetChanged is needed because
     * getItemCount jumps between zero and the full list size, and no per-item notification can
     * describe that.
     */
    public void setFrozen(boolean frozen) {
        if (PatchProxy.proxy(new Object[]{frozen}, this, changeQuickRedirect, false, 44463, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported)
            return;
        this.frozen = frozen;
        notifyDataSetChanged();
    }

    /**
     * Inflates one layout per view type from resolveViewType. These numbers must stay in step with
     * the switch in onBindViewHolder, which casts the holder to the class created here.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, viewType}, this, changeQuickRedirect, false, 44464, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        }
        Context context = parent.getContext();
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.room_im_message_new_item, parent, false);
                viewHolder = new TextMessageViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.room_im_invite_mic_item, parent, false);
                viewHolder = new InviteMicViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.room_im_into_room_item, parent, false);
                viewHolder = new EnterRoomViewHolder(view);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.room_im_message_no_avatar_item, parent, false);
                viewHolder = new NoAvatarViewHolder(view);
                break;
            case 4:
                view = LayoutInflater.from(context).inflate(R.layout.room_im_message_no_avatar_with_enter_icon_item, parent, false);
                viewHolder = new EnterIconViewHolder(view);
                break;
            case 5:
                view = LayoutInflater.from(context).inflate(R.layout.room_im_message_no_avatar_with_in_room_msg_border, parent, false);
                viewHolder = new BorderMessageViewHolder(view);
                break;
            case 6:
                view = LayoutInflater.from(context).inflate(R.layout.room_im_photo_new_item, parent, false);
                viewHolder = new ImageMessageViewHolder(view);
                break;
            case 7:
                view = LayoutInflater.from(context).inflate(R.layout.room_im_accept_mic_new_item, parent, false);
                viewHolder = new AcceptMicViewHolder(view);
                break;
            case 8:
                view = LayoutInflater.from(context).inflate(R.layout.room_im_accept_mic_no_avatar_new_item, parent, false);
                viewHolder = new AcceptMicBaseViewHolder(view);
                break;
            case 9:
                view = LayoutInflater.from(context).inflate(R.layout.room_im_accept_publish_broadcast_guide_item, parent, false);
                viewHolder = new BroadcastGuideViewHolder(view);
                break;
        }
        // Any view type outside 0 to 9 falls back to a no-avatar holder. Unlike the cases above,
        // its layout is inflated with no parent.
        if (viewHolder == null) {
            view = View.inflate(context, R.layout.room_im_message_item, null);
            viewHolder = new NoAvatarViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Builds the icon strip shown before a sender's name. Spans are appended in a fixed
     * left-to-right order: new-user badge, wealth, VIP, lord, level, family, guard, fans, badges,
     * roulette. Each value goes to its RichTextSpanBuilder helper unchanged, null included, along
     * with the TextView that will host the spans.
     */
    private static SpannableStringBuilder buildNicknameText(
            TextView textView,
            BaseProfileNoCompanionResponse.RoomNewUserBadge newUserBadge,
            RoomVipInfo vipInfo,
            String levelIcon,
            String wealthIcon,
            String lordIcon,
            String rouletteIcon,
            List<BaseProfileNoCompanionResponse.Badge> badges,
            BaseProfileNoCompanionResponse.FamilyGroupInfo familyGroupInfo,
            UserFansGroup userFansGroup,
            UserGuardGroup userGuardGroup,
            RoomMemberInfo roomMemberInfo
    ) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{textView, newUserBadge, vipInfo, levelIcon, wealthIcon, lordIcon, rouletteIcon, badges, familyGroupInfo, userFansGroup, userGuardGroup, roomMemberInfo}, null, changeQuickRedirect, true, 44465, new Class[]{TextView.class, BaseProfileNoCompanionResponse.RoomNewUserBadge.class, RoomVipInfo.class, String.class, String.class, String.class, String.class, List.class, BaseProfileNoCompanionResponse.FamilyGroupInfo.class, UserFansGroup.class, UserGuardGroup.class, RoomMemberInfo.class}, SpannableStringBuilder.class);
        if (result.isSupported) {
            return (SpannableStringBuilder) result.result;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The default new-user badge width is the 30dp size. The welcome fields below can change
        // it, and a separate 15dp size is passed for regular badges.
        int newUserBadgeSize = DeviceInfo.INSTANCE.getResources2()
                .getDimensionPixelSize(R.dimen.dimens_30_dp);
        int id = R.dimen.dimens_15_dp;
        int regularBadgeSize = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(id);
        // Badge width for a member with a nonzero welcomeStatus: welcomeRelation 1 gives 44dp and
        // welcomeRelation 2 gives 50dp. Otherwise welcomeStatus 1 gives 30dp and any other nonzero
        // status gives 38dp. Example: welcomeStatus 2 with welcomeRelation 0 gives 38dp.
        // welcomeStatus 0 keeps the 30dp default whatever the relation is.
        if (roomMemberInfo != null && roomMemberInfo.welcomeStatus != 0) {
            if (roomMemberInfo.welcomeRelation == 1) {
                newUserBadgeSize = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_44_dp);
            } else if (roomMemberInfo.welcomeRelation == 2) {
                newUserBadgeSize = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_50_dp);
            } else if (roomMemberInfo.welcomeStatus == 1) {
                newUserBadgeSize = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_30_dp);
            } else {
                newUserBadgeSize = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_38_dp);
            }
        }
        // The order of these calls is the order the icons appear in the name line. Reordering them
        // changes what users see.
        RichTextSpanBuilder.appendNewUserBadge(ssb, newUserBadge, textView, newUserBadgeSize, regularBadgeSize);
        RichTextSpanBuilder.appendCompactIcon(ssb, wealthIcon, textView);
        RichTextSpanBuilder.appendVipIcon(ssb, vipInfo, textView);
        RichTextSpanBuilder.appendStandardIcon(ssb, lordIcon, textView);
        RichTextSpanBuilder.appendIcon(ssb, levelIcon, textView);
        RichTextSpanBuilder.appendFamilyGroup(ssb, familyGroupInfo, textView);
        RichTextSpanBuilder.appendGuardIcon(ssb, userGuardGroup, textView);
        RichTextSpanBuilder.appendFansIcon(ssb, userFansGroup, textView);
        RichTextSpanBuilder.appendBadges(ssb, badges, textView);
        RichTextSpanBuilder.appendStandardIcon(ssb, rouletteIcon, textView);
        return ssb;
    }

    /**
     * Sets the whole row's background by view type. Types 0, 4, 5, 6, 7 and 9 get no row
     * background. Types 1, 2, 3 and 8 get the standard item background, or the gold border
     * drawable re-stroked with message.borderColor when that string is non-empty. Example: a type
     * 3 row with a borderColor gets a stroke borderStrokeWidth wide in that color.
     */
    private void applyBubbleBackground(View itemView, RoomMessage message, int viewType) {
        if (PatchProxy.proxy(new Object[]{itemView, message, Integer.valueOf(viewType)}, this, changeQuickRedirect, false, 44466, new Class[]{View.class, RoomMessage.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Every branch assigns a background, so a recycled holder never keeps the border of the
        // message it showed before.
        if (viewType != 0 && viewType != 4 && viewType != 5 && viewType != 9 && viewType != 6 && viewType != 7) {
            if (!TextUtils.isEmpty(message.borderColor)) {
                Drawable drawable = ContextCompat.getDrawable(DeviceInfo.INSTANCE.getAppContext2(), R.drawable.room_message_gold_border);
                // If the border resource does not load as a GradientDrawable, the plain item
                // background is used instead. The row still gets a defined background.
                if (drawable instanceof GradientDrawable) {
                    GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                    gradientDrawable.setStroke(borderStrokeWidth, TextFormatUtils.parseColor(message.borderColor));
                    itemView.setBackground(gradientDrawable);
                } else {
                    itemView.setBackgroundResource(R.drawable.room_im_item_bg);
                }
            } else {
                itemView.setBackgroundResource(R.drawable.room_im_item_bg);
            }
        } else {
            itemView.setBackground(null);
        }
    }

    /**
     * Reads the live size of the shared message list on every call, or returns zero while frozen.
     */
    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 44467, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return !frozen ? RoomMessageManager.getInstance().messages.size() : 0;
    }

    /**
     * Classifies the message at this position in the shared list. The list must not change between
     * this call and the matching bind, or the holder cast in onBindViewHolder can fail.
     */
    @Override
    public int getItemViewType(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 44468, new Class[]{int.class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return resolveViewType(RoomMessageManager.getInstance().messages.get(position));
    }

    /**
     * Chooses a layout number. User messages with a vchat payload become 6 (image) or 0 (text).
     * Other messages are sorted by meet info and goto actions. Neither gives a plain message. Both
     * give 2 or 1. Meet info alone gives 2. Goto alone gives 9, 8 or 7, unless the mic-apply rule
     * turns it into a plain message. A plain message without an avatar picks 5 for border info, 4
     * for an enter icon, otherwise 3.
     */
    private int resolveViewType(RoomMessage message) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 44469, new Class[]{RoomMessage.class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // A user message whose vchat payload is null falls through to the rules for system
        // messages below.
        if (message.isUserMessage && message.vchatMessage != null) {
            // 普通文字消息
            int contentType = message.vchatMessage.getContentType();
            boolean isImageContentType = ServiceManager.vchatMessageHelperService != null && ServiceManager.vchatMessageHelperService.isSystemType(contentType);
            // A type the helper service classifies through isSystemType is shown with the image
            // layout.
            if (isImageContentType) {
                // 图片消息
                return 6;
            }
            return 0;
        }

        boolean hasMeet = message.hasMeetInfo();
        boolean hasGoto = message.hasGoto();
        // noAvatar is true when the message asks to hide its avatar, or when it names no sender at
        // all: no user object and an empty userid.
        boolean noAvatar = message.isHideAvatar() || (message.user == null && TextUtils.isEmpty(message.userid));

        // Example: no meet info, no goto, hidden avatar, no inRoomMsgBorderInfo and a non-empty
        // enterRoomIconUrl returns 4. The same message with its avatar shown returns 0.
        if (!hasMeet && !hasGoto) {
            // 普通消息
            if (noAvatar) {
                if (message.inRoomMsgBorderInfo != null) {
                    return 5;
                } else if (!TextUtils.isEmpty(message.enterRoomIconUrl)) {
                    return 4;
                } else {
                    return 3;
                }
            } else {
                return 0;
            }
        } else if (hasMeet && hasGoto) {
            // 邀请接麦
            if ("micApply".equals(message.eventType) && canShowMicApply()) {
                // With both meet info and goto, a micApply event uses the enter-room layout
                // without a button, but only when the viewer is neither host nor owner. Every
                // other case uses the invite-mic layout with its button.
                return 2;
            } else {
                return 1;
            }
        } else if (hasMeet) {
            // 进房提示
            return 2;
        } else {
            // Goto-only messages. A micApply event with isHandleNotShowApplyMicBtn set, or seen by
            // someone who is neither host nor owner, is shown as a plain message without a button.
            // Example: a micApply event, flag false, viewed by the room owner. canShowMicApply is
            // false, the inner test fails, and the result is 9, 8 or 7.
            if (!("micApply".equals(message.eventType) && (message.isHandleNotShowApplyMicBtn || canShowMicApply()))) {
                // A goto button position of DOWN picks the broadcast-guide layout before the
                // avatar check is made.
                if (StringUtils2.isEqual(message.getGotoButtonPosition(), "DOWN")) {
                    return 9;
                }
                if (noAvatar) {
                    return 8;
                } else {
                    return 7;
                }
            } else {
                // 普通消息
                if (noAvatar) {
                    if (message.inRoomMsgBorderInfo != null) {
                        return 5;
                    } else if (!TextUtils.isEmpty(message.enterRoomIconUrl)) {
                        return 4;
                    } else {
                        return 3;
                    }
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * True unless RoomMemberManager reports the current user as the host or the room owner.
     */
    private boolean canShowMicApply() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 44470, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return !RoomMemberManager.getInstance().isSelfHostOrRoomOwner();
    }

    /**
     * Bounds-checked read from the shared list. An out-of-range position returns null instead of
     * throwing.
     */
    public RoomMessage getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 44471, new Class[]{int.class}, RoomMessage.class);
        if (result.isSupported) {
            return (RoomMessage) result.result;
        }
        if (position >= 0 && position < RoomMessageManager.getInstance().messages.size()) {
            return RoomMessageManager.getInstance().messages.get(position);
        }
        return null;
    }

    /**
     * Rebinds every row whose vchat remote id or userid equals userId, with one notifyItemChanged
     * per match. TextUtils.equals treats two nulls as equal, so a null userId matches rows whose
     * ids are also null.
     */
    public void refreshUserItems(String userId) {
        if (PatchProxy.proxy(new Object[]{userId}, this, changeQuickRedirect, false, 44472, new Class[]{String.class}, Void.TYPE).isSupported)
            return;
        LinkedList<RoomMessage> messages = RoomMessageManager.getInstance().messages;
        if (messages != null && messages.size() > 0) {
            for (int i = 0; i < messages.size(); i++) {
                RoomMessage temp = messages.get(i);
                if (temp != null && ((temp.vchatMessage != null && TextUtils.equals(userId, temp.vchatMessage.getRemoteId())) || TextUtils.equals(userId, temp.userid))) {
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Forwards a row tap to itemClickCallback with the position and message that onBindViewHolder
     * stored in the row's tags. Taps are ignored while the copy popup is showing.
     */
    private void onItemClicked(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 44497, new Class[]{View.class}, Void.TYPE).isSupported)
            return;
        if (userInfoPopup != null && userInfoPopup.isShowing()) {
            return;
        }
        // This is the position at bind time. It is not updated if rows shift without a rebind.
        int position = (Integer) v.getTag(R.id.room_msg_item_position_id);
        RoomMessage message = (RoomMessage) v.getTag(R.id.room_msg_item_data_id);
        ItemClickListener<RoomMessage> callback = itemClickCallback;
        if (callback != null) {
            callback.onItemClick(v, position, message);
        }
    }

    /**
     * Only rows of layout 0 open the copy popup and consume the long press. Every other type
     * returns false, so the event continues. The type is recomputed from the tagged message, not
     * read from the holder.
     */
    private boolean onItemLongClicked(View v) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 44496, new Class[]{View.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        RoomMessage item = (RoomMessage) v.getTag(R.id.room_msg_item_data_id);
        int viewType = resolveViewType(item);
        // For layout 0, v is the message TextView. It has its own data tag, and View.findViewById
        // returns the view itself when the id matches, so showUserPopup can read its text.
        if (viewType == 0) {
            // 普通信息
            showUserPopup(v, item);
            return true;
        }
        return false;
    }

    /**
     * Binds layout 9: the border, the message text, and a button for the first goto entry. A
     * missing list or a null first entry hides the button. A message already marked clicked keeps
     * the button visible with no listener. Otherwise the full goto string is tagged for
     * gotoActionListener.
     */
    private void bindBroadcastGuide(BroadcastGuideViewHolder viewHolder, TextView textView, List<BaseProfileNoCompanionResponse.Badge> badges, RoomMessage roomMessage, AbstractRoomVchatMessage vchatMessage, RoomMemberInfo roomMemberInfo) {
        if (PatchProxy.proxy(new Object[]{viewHolder, textView, badges, roomMessage, vchatMessage, roomMemberInfo}, this, changeQuickRedirect, false, 44473, new Class[]{BroadcastGuideViewHolder.class, TextView.class, List.class, RoomMessage.class, AbstractRoomVchatMessage.class, RoomMemberInfo.class}, Void.TYPE).isSupported)
            return;

        // The caller passes a null TextView for the name strip here, so bindNameAndBorder only
        // applies the border to the guide layout.
        bindNameAndBorder(viewHolder.layout, textView, badges, roomMessage, roomMemberInfo);
        viewHolder.message.setText(buildMessageText(viewHolder.message, vchatMessage, roomMessage));
        if (roomMessage.hasGoto()) {

            List<RoomMessage.RoomGotoEntity> roomGotoEntities = roomMessage.getGotoEntityList();
            if (roomGotoEntities == null || roomGotoEntities.isEmpty()) {
                viewHolder.button.setVisibility(View.GONE);
                viewHolder.button.setOnClickListener(null);
                return;
            }
            // Only the first goto entry is used, even when the message carries several.
            RoomMessage.RoomGotoEntity roomGotoEntity = roomGotoEntities.get(0);
            if (roomGotoEntity == null) {
                viewHolder.button.setVisibility(View.GONE);
                viewHolder.button.setOnClickListener(null);
                return;
            }
            GotoEntity gotoEntity = roomGotoEntity.m;
            if (gotoEntity != null) {
                // The button text comes from the entity's t field. When the entity is null, the
                // text from an earlier bind stays.
                viewHolder.button.setText(gotoEntity.t);
            }

            viewHolder.button.setVisibility(View.VISIBLE);
            // The untagged slot stores the GotoEntity. room_msg_btn_tag stores the RoomMessage
            // itself, which gotoActionListener may later remove from the shared list.
            viewHolder.button.setTag(gotoEntity);
            viewHolder.button.setTag(R.id.room_msg_btn_tag, roomMessage);
            // Once isClicked is set, the button is disabled and has no listener, so the action
            // cannot run again from a rebind of the same message.
            if (roomMessage.isClicked) {
                viewHolder.button.setOnClickListener(null);
                viewHolder.button.setEnabled(false);
            } else {
                // The full goto string is what gotoActionListener parses for tracking and then
                // opens.
                viewHolder.button.setTag(R.id.room_msg_goto_action_id, roomMessage.fullGotoString());
                viewHolder.button.setOnClickListener(gotoActionListener);
            }

        } else {
            viewHolder.button.setVisibility(View.GONE);
            viewHolder.button.setOnClickListener(null);

        }
    }

    /**
     * Same button logic as bindBroadcastGuide, used by layouts 7 and 8. The border goes on
     * messageLayout and the action on inviteMicButton. Layout 8 passes a null TextView, so no name
     * strip is built. Layout 7 passes its own level TextView.
     */
    private void bindAcceptMicBase(AcceptMicBaseViewHolder viewHolder, TextView textView, List<BaseProfileNoCompanionResponse.Badge> badges, RoomMessage message, AbstractRoomVchatMessage vchatMessage, RoomMemberInfo roomMemberInfo) {
        if (PatchProxy.proxy(new Object[]{viewHolder, textView, badges, message, vchatMessage, roomMemberInfo}, this, changeQuickRedirect, false, 44474, new Class[]{AcceptMicBaseViewHolder.class, TextView.class, List.class, RoomMessage.class, AbstractRoomVchatMessage.class, RoomMemberInfo.class}, Void.TYPE).isSupported)
            return;

        bindNameAndBorder(viewHolder.messageLayout, textView, badges, message, roomMemberInfo);

        viewHolder.message.setText(buildMessageText(viewHolder.message, vchatMessage, message));
        if (message.hasGoto()) {
            List<RoomMessage.RoomGotoEntity> roomGotoEntities = message.getGotoEntityList();
            if (roomGotoEntities == null || roomGotoEntities.isEmpty()) {
                viewHolder.inviteMicButton.setVisibility(View.GONE);
                viewHolder.inviteMicButton.setOnClickListener(null);
                return;
            }
            RoomMessage.RoomGotoEntity roomGotoEntity = roomGotoEntities.get(0);
            if (roomGotoEntity == null) {
                viewHolder.inviteMicButton.setVisibility(View.GONE);
                viewHolder.inviteMicButton.setOnClickListener(null);
                return;
            }
            GotoEntity gotoEntity = roomGotoEntity.m;
            if (gotoEntity != null) {
                viewHolder.inviteMicButton.setText(gotoEntity.t);
            }
            viewHolder.inviteMicButton.setVisibility(View.VISIBLE);
            viewHolder.inviteMicButton.setTag(gotoEntity);
            viewHolder.inviteMicButton.setTag(R.id.room_msg_btn_tag, message);
            if (message.isClicked) {
                viewHolder.inviteMicButton.setOnClickListener(null);
                viewHolder.inviteMicButton.setEnabled(false);
            } else {
                viewHolder.inviteMicButton.setTag(R.id.room_msg_goto_action_id, message.fullGotoString());
                viewHolder.inviteMicButton.setOnClickListener(gotoActionListener);
            }

        } else {
            viewHolder.inviteMicButton.setVisibility(View.GONE);
            viewHolder.inviteMicButton.setOnClickListener(null);

        }
    }

    /**
     * Turns messageBorderColorList into a color array and draws a gradient outline with it. With
     * no colors it falls back to the plain no-avatar background, which also replaces a gradient
     * left by an earlier bind. Example: two list entries give a two-color array for
     * applyGradientBorder.
     */
    private void applyMessageBorderColors(View itemView, RoomMessage message) {
        if (PatchProxy.proxy(new Object[]{itemView, message}, this, changeQuickRedirect, false, 44475, new Class[]{View.class, RoomMessage.class}, Void.TYPE).isSupported) {
            return;
        }

        int[] gradientColor = null;
        if (message.messageBorderColorList != null && !message.messageBorderColorList.isEmpty()) {
            gradientColor = new int[message.messageBorderColorList.size()];
            for (int i = 0; i < message.messageBorderColorList.size(); i++) {
                gradientColor[i] = TextFormatUtils.parseColor(message.messageBorderColorList.get(i).value);
            }
        }
        if (gradientColor != null) {
            applyGradientBorder(itemView, gradientColor);
        } else {
            itemView.setBackgroundResource(R.drawable.room_message_text_no_avatar_with_enter_image_bg);
        }
    }

    /**
     * Same as applyMessageBorderColors, but the colors come from
     * inRoomMsgBorderInfo.inRoomMsgBorder. Layout 5 applies it to its message TextView.
     */
    private void applyInRoomBorderColors(View itemView, RoomMessage message) {
        if (PatchProxy.proxy(new Object[]{itemView, message}, this, changeQuickRedirect, false, 44476, new Class[]{View.class, RoomMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        int[] gradientColor = null;
        if (message.inRoomMsgBorderInfo != null && message.inRoomMsgBorderInfo.inRoomMsgBorder != null && !message.inRoomMsgBorderInfo.inRoomMsgBorder.isEmpty()) {
            gradientColor = new int[message.inRoomMsgBorderInfo.inRoomMsgBorder.size()];
            for (int i = 0; i < message.inRoomMsgBorderInfo.inRoomMsgBorder.size(); i++) {
                gradientColor[i] = TextFormatUtils.parseColor(message.inRoomMsgBorderInfo.inRoomMsgBorder.get(i).value);
            }
        }
        if (gradientColor != null) {
            applyGradientBorder(itemView, gradientColor);
        } else {
            itemView.setBackgroundResource(R.drawable.room_message_text_no_avatar_with_enter_image_bg);
        }
    }

    /**
     * Corner decorations for a text row. When the message has inRoomMsgBorderInfo, or the sender
     * has IM bubble info, all four corners come from bindBubbleImages. Otherwise only the
     * top-right corner can show, using the sender's top-right icon, and the other three are
     * hidden.
     */
    private void bindTopRightIcon(RoomMessage message, RoomMemberInfo info, TextMessageViewHolder holder) {
        if (PatchProxy.proxy(new Object[]{message, info, holder}, this, changeQuickRedirect, false, 44477, new Class[]{RoomMessage.class, RoomMemberInfo.class, TextMessageViewHolder.class}, Void.TYPE).isSupported) {
            return;
        }

        // && binds tighter than ||. The test reads: message border info present, or info, its
        // rights and its bubble info all non-null. If only the member side matches,
        // bindBubbleImages gets a null bubble and reads the member's images.
        if (message.inRoomMsgBorderInfo != null || info != null && info.userRights != null && info.userRights.getImBubbleInfo() != null) {
            bindBubbleImages(message.inRoomMsgBorderInfo, info, holder);
        } else {
            String topRightIcon = null;
            if (info != null && info.userRights != null) {
                topRightIcon = info.userRights.getImTopRightIcon();
            }

            // An empty or missing icon hides the top-right corner, so a recycled row drops an
            // image from an earlier bind.
            if (!TextUtils.isEmpty(topRightIcon)) {
                holder.setRightTopVisible(true);
                ImageView rightTopImage = holder.getRightTopImage();
                GlideManagers.with(rightTopImage).load(topRightIcon).into(rightTopImage);
            } else {
                holder.setRightTopVisible(false);
            }

            holder.setLeftTopVisible(false);
            holder.setLeftBottomVisible(false);
            holder.setRightBottomVisible(false);
        }
    }

    /**
     * Shows up to four corner images. URLs come from the message bubble when one is given,
     * otherwise from the member's IM bubble info. An empty URL hides its corner. A non-empty URL
     * inflates that corner's stub on first use and loads the image with Glide. When bubble is
     * null, info must not be null. Layout 5 passes null info but always a non-null bubble.
     */
    private void bindBubbleImages(RoomMessage.MessageBubble bubble, RoomMemberInfo info, BubbleViewHolder holder) {
        if (PatchProxy.proxy(new Object[]{bubble, info, holder}, this, changeQuickRedirect, false, 44478, new Class[]{RoomMessage.MessageBubble.class, RoomMemberInfo.class, BubbleViewHolder.class}, Void.TYPE).isSupported) {
            return;
        }
        String leftUpImage = null;
        String leftDownImage = null;
        String rightUpImage = null;
        String rightDownImage = null;

        if (bubble != null) {
            leftUpImage = bubble.leftUpImage;
            leftDownImage = bubble.leftDownImage;
            rightUpImage = bubble.rightUpImage;
            rightDownImage = bubble.rightDownImage;
        } else if (info.userRights != null && info.userRights.getImBubbleInfo() != null) {
            leftUpImage = info.userRights.getImBubbleInfo().getLeftUpImage();
            leftDownImage = info.userRights.getImBubbleInfo().getLeftDownImage();
            rightUpImage = info.userRights.getImBubbleInfo().getRightUpImage();
            rightDownImage = info.userRights.getImBubbleInfo().getRightDownImage();
        }

        if (TextUtils.isEmpty(leftUpImage)) {
            holder.setLeftTopVisible(false);
        } else {
            holder.setLeftTopVisible(true);
            GlideManagers.with(holder.getLeftTopImage()).load(leftUpImage).into(holder.getLeftTopImage());
        }

        if (TextUtils.isEmpty(leftDownImage)) {
            holder.setLeftBottomVisible(false);
        } else {
            holder.setLeftBottomVisible(true);
            GlideManagers.with(holder.getLeftBottomImage()).load(leftDownImage).into(holder.getLeftBottomImage());
        }

        if (TextUtils.isEmpty(rightUpImage)) {
            holder.setRightTopVisible(false);
        } else {
            holder.setRightTopVisible(true);
            GlideManagers.with(holder.getRightTopImage()).load(rightUpImage).into(holder.getRightTopImage());
        }

        if (TextUtils.isEmpty(rightDownImage)) {
            holder.setRightBottomVisible(false);
        } else {
            holder.setRightBottomVisible(true);
            GlideManagers.with(holder.getRightBottomImage()).load(rightDownImage).into(holder.getRightBottomImage());
        }
    }

    /**
     * Shows the enter-room icon at the right of a text row and sets the message's right padding to
     * largePadding. Without an icon, the icon is hidden and the padding goes back to smallPadding.
     * The other three padding sides are kept as they are.
     */
    private void bindEnterRoomIcon(RoomMessage message, ImageView rightIcon, TextView messageView) {
        if (PatchProxy.proxy(new Object[]{message, rightIcon, messageView}, this, changeQuickRedirect, false, 44479, new Class[]{RoomMessage.class, ImageView.class, TextView.class}, Void.TYPE).isSupported) {
            return;
        }
        String iconUrl = message.enterRoomIconUrl;
        if (!TextUtils.isEmpty(iconUrl)) {
            rightIcon.setVisibility(View.VISIBLE);
            GlideManagers.with(rightIcon).load(iconUrl).into(rightIcon);
            messageView.setPadding(messageView.getPaddingLeft(), messageView.getPaddingTop(), largePadding, messageView.getPaddingBottom());
        } else {
            rightIcon.setVisibility(View.GONE);
            messageView.setPadding(messageView.getPaddingLeft(), messageView.getPaddingTop(), smallPadding, messageView.getPaddingBottom());
        }
    }

    /**
     * Builds the message body from the first source that has content. The order is the vchat
     * rich-text list, then the message's richText or title through appendTitles, then the vchat
     * plain text in opaque white. Any exception while building is logged and produces empty text,
     * so a bad message shows a blank body instead of breaking the bind.
     */
    private static SpannableStringBuilder buildMessageText(TextView messageView, AbstractRoomVchatMessage vchatMessage, RoomMessage message) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{messageView, vchatMessage, message}, null, changeQuickRedirect, true, 44480, new Class[]{TextView.class, AbstractRoomVchatMessage.class, RoomMessage.class}, SpannableStringBuilder.class);
        if (result.isSupported) {
            return (SpannableStringBuilder) result.result;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        List<RichTextMessage> richTexts = null;
        try {
            // 备注名，目前始终为空
            String remark = null;
            // Where the body span starts. It would move past a remark prefix, but with no remark
            // it stays 0.
            int remarkIndex = 0;

            if (!TextUtils.isEmpty(remark)) {
                builder.append(remark).append(": ");
                remarkIndex = builder.length();
                // The remark prefix is white with alpha 204 of 255, which is 80 percent opacity.
                int color = Color.argb(204, 255, 255, 255);
                builder.setSpan(new ForegroundColorSpan(color), 0, remarkIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            if (vchatMessage != null) {
                richTexts = vchatMessage.getRichTextMessageList();
            }
            if (richTexts != null && !richTexts.isEmpty()) {
                RichTextSpanBuilder.appendRichText(messageView, builder, richTexts);
            } else if (message.richText != null && !message.richText.isEmpty() || message.title != null && !message.title.isEmpty()) {
                RichTextSpanBuilder.appendTitles(builder, message, messageView, true);
            } else {
                if (vchatMessage != null) {
                    builder.append(vchatMessage.getRealText());
                    int len = builder.length();
                    // Plain text is colored fully opaque white from remarkIndex to the end of the
                    // builder.
                    int color = Color.argb(255, 255, 255, 255);
                    builder.setSpan(new ForegroundColorSpan(color), remarkIndex, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            VLog.error(e.toString());
            builder = new SpannableStringBuilder("");
        }
        return builder;
    }

    /**
     * When the level strip has no text, it is hidden and the layout's top margin is set to 0. When
     * it has text, it is shown and the margin becomes 7dp, but only if the margin is currently 0.
     * A nonzero margin from the layout file is kept. Only RelativeLayout parameters are changed,
     * and a null strip returns at once.
     */
    private void adjustTopMargin(View layout, TextView level) {
        if (PatchProxy.proxy(new Object[]{layout, level}, this, changeQuickRedirect, false, 44481, new Class[]{View.class, TextView.class}, Void.TYPE).isSupported) {
            return;
        }
        if (level == null) return;

        CharSequence text = level.getText();
        if (text == null || text.length() == 0) {
            level.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).topMargin = 0;
            }
        } else {
            level.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) layoutParams;
                if (relativeParams.topMargin == 0) {
                    relativeParams.topMargin = DensityUtil.dpToPx(7f);
                }
            }
        }
    }

    /**
     * Binds a row in this order: tags and click listener, member lookup, sender resolution, view
     * type, row background, then content for the specific type. The member is looked up by the
     * vchat sender, or by userid when there is no vchat payload. resolveSender merges it with
     * message and profile data into a SenderInfo whose badges feed most layouts.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, position}, this, changeQuickRedirect, false, 44482, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Reset so that one profile request for a sender missing here is queued in every bind,
        // even when the same id was queued in an earlier bind.
        currentUserId = null;
        RoomMessage message = RoomMessageManager.getInstance().messages.get(position);

        View itemView = holder.itemView;
        // Read back by onItemClicked and onItemLongClicked, which receive only the view.
        itemView.setTag(R.id.room_msg_item_position_id, position);
        itemView.setTag(R.id.room_msg_item_data_id, message);
        itemView.setOnClickListener(itemClickListener);

        AbstractRoomVchatMessage vchatMessage = message.vchatMessage;
        RoomMemberInfo roomMemberInfo = null;
        if (vchatMessage != null) {
            roomMemberInfo = RoomMemberManager.getInstance().getMember(vchatMessage.getFrom());
        } else if (!TextUtils.isEmpty(message.userid)) {
            roomMemberInfo = RoomMemberManager.getInstance().getMember(message.userid);
        }
        SenderInfo senderInfo = resolveSender(roomMemberInfo, message, vchatMessage);

        List<BaseProfileNoCompanionResponse.Badge> badges = senderInfo != null ? senderInfo.badges : null;

        // Recomputed from the shared list. It must match the type this holder was created for,
        // because the switch below casts the holder.
        int viewType = getItemViewType(position);

        // Non-text layouts get the long-press listener on the whole row. Layout 0 attaches it to
        // its message TextView instead.
        if (viewType != 0) {
            itemView.setOnLongClickListener(itemLongClickListener);
        }

        applyBubbleBackground(itemView, message, viewType);

        switch (viewType) {
            case 0: {
                TextMessageViewHolder viewHolder = (TextMessageViewHolder) holder;
                bindAvatar(senderInfo, viewHolder.avatar);
                // The nickname is empty when no sender data could be resolved.
                String remark = senderInfo != null ? senderInfo.nickname : "";
                viewHolder.nickname.setText(remark);
                // The message TextView gets its own data tag, because the long-press handler
                // receives this view, not the row.
                viewHolder.message.setTag(R.id.room_msg_item_data_id, message);
                viewHolder.message.setOnLongClickListener(itemLongClickListener);
                // The VIP label shows only for a member who is a VIP, has showVipIcon on, and does
                // not have isMysteryMen equal to 1. SVIP members get the SVIP drawable, other VIPs
                // the plain one.
                if (roomMemberInfo != null && roomMemberInfo.vipIcon != null && roomMemberInfo.isMysteryMen != 1 && roomMemberInfo.vipIcon.vipMember && roomMemberInfo.vipIcon.showVipIcon) {
                    viewHolder.vipLabel.setVisibility(View.VISIBLE);
                    if (roomMemberInfo.vipIcon.svipMember) {
                        viewHolder.vipLabel.setImageResource(R.drawable.icon_svip_label);
                    } else {
                        viewHolder.vipLabel.setImageResource(R.drawable.icon_vip_label);
                    }
                    viewHolder.vipLabel.setTag(R.id.im_chat_message_vip_label_tag, roomMemberInfo);
                    // A new listener is created on every bind and captures this bind's message,
                    // which gives the user id for the VIP page.
                    viewHolder.vipLabel.setOnClickListener(new View.OnClickListener() {

                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(View v) {
                            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 44505, new Class[]{View.class}, Void.TYPE).isSupported)
                                return;
                            if (!DoubleClickInterceptor.isNoDoubleClick(v))
                                return;
                            Object tag = v.getTag(R.id.im_chat_message_vip_label_tag);
                            boolean isSvip = false;
                            if (tag instanceof RoomMemberInfo) {
                                // The tag is the member stored just above, whose vipIcon was
                                // non-null when the label was shown.
                                isSvip = ((RoomMemberInfo) tag).vipIcon.svipMember;
                            }

                            String userid = null;
                            // The target user is the vchat sender when there is one, otherwise
                            // message.userid. A null id is sent as an empty string.
                            if (message.vchatMessage != null) {
                                userid = message.vchatMessage.getFrom();
                            } else {
                                userid = message.userid;
                            }
                            if (isSvip) {
                                // SVIP members open the VIP page with the extra argument 1. Other
                                // VIPs use the default page call.
                                VipHelper.INSTANCE.openVipWebPage(AccountHelper.getCurrentUserId(), userid == null ? "" : userid, "room_message", 1);
                            } else {
                                VipHelper.INSTANCE.openVipWebPageDefault(AccountHelper.getCurrentUserId(), userid == null ? "" : userid, "room_message");
                            }
                        }
                    });
                } else {
                    viewHolder.vipLabel.setVisibility(View.GONE);
                    viewHolder.vipLabel.setOnClickListener(null);
                    viewHolder.vipLabel.setTag(R.id.im_chat_message_vip_label_tag, roomMemberInfo);
                }
                bindTextMessage(viewHolder, badges, vchatMessage, message, roomMemberInfo);
                bindOwnerIcon(viewHolder.ownerTag, message, roomMemberInfo);
                // The owner icon and the relation badge share a spot. When the owner icon is
                // visible the relation badge is hidden. Otherwise bindRelationLevel decides.
                if (viewHolder.ownerTag.getVisibility() == View.VISIBLE) {
                    viewHolder.relationLayout.setVisibility(View.GONE);
                } else {
                    bindRelationLevel(viewHolder.relationLayout, viewHolder.relationIcon, viewHolder.relationText, message);
                }
                break;
            }
            case 1: {
                InviteMicViewHolder inviteMicViewHolder = (InviteMicViewHolder) holder;
                bindAvatar(senderInfo, inviteMicViewHolder.avatar);
                // Layouts 1 and 2 pass the sender's badges to buildRoomMessage. The no-avatar
                // layouts 3 to 5 pass null.
                CharSequence remark = RichTextSpanBuilder.buildRoomMessage(inviteMicViewHolder.message, badges, message, true);
                inviteMicViewHolder.message.setText(remark);
                // message.info is read without a null check. Layouts 1 and 2 are only chosen when
                // hasMeetInfo is true.
                inviteMicViewHolder.meetCount.setText(String.valueOf(message.info.cNum));
                inviteMicViewHolder.meetText.setText(message.info.cNumText);
                inviteMicViewHolder.partnerCount.setText(String.valueOf(message.info.cTime));
                inviteMicViewHolder.partnerText.setText(message.info.cTimeText);

                if (message.hasGoto()) {
                    // Only the first goto entry is read. This branch expects the list, its first
                    // entry and that entry's entity to be non-null whenever hasGoto is true.
                    GotoEntity gotoEntity = message.getGotoEntityList().get(0).m;
                    inviteMicViewHolder.inviteMicButton.setVisibility(View.VISIBLE);
                    inviteMicViewHolder.inviteMicButton.setText(gotoEntity.t);
                    inviteMicViewHolder.inviteMicButton.setTag(gotoEntity);
                    // Unlike layouts 7 to 9, room_msg_btn_tag holds the full goto string here,
                    // because gotoButtonListener reads it as the URL to open.
                    inviteMicViewHolder.inviteMicButton.setTag(R.id.room_msg_btn_tag, message.fullGotoString());

                    // A clicked message gets a disabled button with no listener.
                    // gotoButtonListener itself never sets isClicked.
                    if (message.isClicked) {
                        inviteMicViewHolder.inviteMicButton.setOnClickListener(null);
                        inviteMicViewHolder.inviteMicButton.setEnabled(false);
                    } else {
                        inviteMicViewHolder.inviteMicButton.setOnClickListener(gotoButtonListener);
                    }
                } else {
                    inviteMicViewHolder.inviteMicButton.setVisibility(View.GONE);
                    inviteMicViewHolder.inviteMicButton.setOnClickListener(null);
                }
                break;
            }
            case 2: {
                EnterRoomViewHolder enterRoomViewHolder = (EnterRoomViewHolder) holder;
                bindAvatar(senderInfo, enterRoomViewHolder.avatar);
                CharSequence remark = RichTextSpanBuilder.buildRoomMessage(enterRoomViewHolder.message, badges, message, true);
                enterRoomViewHolder.message.setText(remark);
                enterRoomViewHolder.meetCount.setText(String.valueOf(message.info.cNum));
                enterRoomViewHolder.meetText.setText(message.info.cNumText);
                enterRoomViewHolder.partnerCount.setText(String.valueOf(message.info.cTime));
                enterRoomViewHolder.partnerText.setText(message.info.cTimeText);
                break;
            }
            case 3: {
                NoAvatarViewHolder noAvatarViewHolder = (NoAvatarViewHolder) holder;
                CharSequence remark = RichTextSpanBuilder.buildRoomMessage(noAvatarViewHolder.message, null, message, true);
                noAvatarViewHolder.message.setText(remark);
                // Layout 3 draws its border on the whole item view. Layout 4 draws it on the
                // message TextView.
                applyMessageBorderColors(noAvatarViewHolder.itemView, message);
                break;
            }
            case 4: {
                EnterIconViewHolder enterIconViewHolder = (EnterIconViewHolder) holder;
                CharSequence remark = RichTextSpanBuilder.buildRoomMessage(enterIconViewHolder.message, null, message, true);
                enterIconViewHolder.message.setText(remark);
                // Layout 4 is only chosen when enterRoomIconUrl is non-empty, so the icon is
                // loaded without a visibility check.
                GlideManagers.with(enterIconViewHolder.rightIcon).load(message.enterRoomIconUrl).into(enterIconViewHolder.rightIcon);
                applyMessageBorderColors(enterIconViewHolder.message, message);
                break;
            }
            case 5: {
                BorderMessageViewHolder borderMessageViewHolder = (BorderMessageViewHolder) holder;
                CharSequence remark = RichTextSpanBuilder.buildRoomMessage(borderMessageViewHolder.message, null, message, true);
                borderMessageViewHolder.message.setText(remark);
                // Layout 5 can be chosen with or without an enter icon, so its visibility is set
                // on every bind.
                if (TextUtils.isEmpty(message.enterRoomIconUrl)) {
                    borderMessageViewHolder.rightIcon.setVisibility(View.GONE);
                } else {
                    borderMessageViewHolder.rightIcon.setVisibility(View.VISIBLE);
                    GlideManagers.with(borderMessageViewHolder.rightIcon).load(message.enterRoomIconUrl).into(borderMessageViewHolder.rightIcon);
                }
                // Both the border colors and the corner images come from inRoomMsgBorderInfo,
                // which is non-null whenever layout 5 is chosen.
                applyInRoomBorderColors(borderMessageViewHolder.message, message);
                bindBubbleImages(message.inRoomMsgBorderInfo, null, borderMessageViewHolder);
                break;
            }
            case 6: {
                ImageMessageViewHolder imageMessageViewHolder = (ImageMessageViewHolder) holder;
                bindAvatar(senderInfo, imageMessageViewHolder.avatar);
                if (senderInfo != null && !TextUtils.isEmpty(senderInfo.nickname)) {
                    imageMessageViewHolder.nickname.setText(senderInfo.nickname);
                } else {
                    imageMessageViewHolder.nickname.setText("");
                }
                // These icon values use the same expressions bindNameAndBorder uses for text rows.
                String icon = roomMemberInfo != null && roomMemberInfo.userRights != null ? roomMemberInfo.userRights.getInRoomUserLevelIcon() : null;
                String wealth = roomMemberInfo != null && roomMemberInfo.wealth != null ? roomMemberInfo.wealth.icon : null;
                // The lord icon shows only for a lord level above 0.
                String lordIcon = roomMemberInfo != null && roomMemberInfo.lordLabel != null && roomMemberInfo.lordLabel.level > 0 ? roomMemberInfo.lordLabel.icon : null;
                String rouletteIcon = roomMemberInfo != null && roomMemberInfo.rouletteLuckyLabel != null ? roomMemberInfo.rouletteLuckyLabel.icon : null;
                // The room VIP icon needs a level above 0, plus either an active VIP or the
                // current user viewing their own message. Example: level 3, inactive, someone
                // else's message gives null, so no VIP icon.
                RoomVipInfo roomVipInfo = roomMemberInfo != null && roomMemberInfo.roomVipInfo != null && roomMemberInfo.roomVipInfo.getLevel() > 0 &&
                        (roomMemberInfo.roomVipInfo.getActivate() || TextUtils.equals(AccountHelper.getCurrentUserId(), roomMemberInfo.userid)) ?
                        roomMemberInfo.roomVipInfo : null;
                BaseProfileNoCompanionResponse.RoomNewUserBadge userBadge = roomMemberInfo != null ? roomMemberInfo.studentTeacherLabel : null;
                BaseProfileNoCompanionResponse.FamilyGroupInfo familyGroupInfo = roomMemberInfo != null ? roomMemberInfo.familyInfo : null;
                if (roomMemberInfo != null && roomMemberInfo.vipIcon != null && roomMemberInfo.isMysteryMen != 1 && roomMemberInfo.vipIcon.vipMember && roomMemberInfo.vipIcon.showVipIcon) {
                    imageMessageViewHolder.vipLabel.setVisibility(View.VISIBLE);
                    if (roomMemberInfo.vipIcon.svipMember) {
                        imageMessageViewHolder.vipLabel.setImageResource(R.drawable.icon_svip_label);
                    } else {
                        imageMessageViewHolder.vipLabel.setImageResource(R.drawable.icon_vip_label);
                    }
                    imageMessageViewHolder.vipLabel.setTag(R.id.im_chat_message_vip_label_tag, roomMemberInfo);
                    imageMessageViewHolder.vipLabel.setOnClickListener(new View.OnClickListener() {

                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(View v) {
                            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 44507, new Class[]{View.class}, Void.TYPE).isSupported)
                                return;
                            if (!DoubleClickInterceptor.isNoDoubleClick(v))
                                return;
                            Object tag = v.getTag(R.id.im_chat_message_vip_label_tag);
                            boolean isSvip = false;
                            if (tag instanceof RoomMemberInfo) {
                                isSvip = ((RoomMemberInfo) tag).vipIcon.svipMember;
                            }

                            String userid = null;
                            if (message.vchatMessage != null) {
                                userid = message.vchatMessage.getFrom();
                            } else {
                                userid = message.userid;
                            }
                            if (isSvip) {
                                VipHelper.INSTANCE.openVipWebPage(AccountHelper.getCurrentUserId(), userid == null ? "" : userid, "room_message", 1);
                            } else {
                                VipHelper.INSTANCE.openVipWebPageDefault(AccountHelper.getCurrentUserId(), userid == null ? "" : userid, "room_message");
                            }
                        }
                    });
                } else {
                    imageMessageViewHolder.vipLabel.setVisibility(View.GONE);
                    imageMessageViewHolder.vipLabel.setOnClickListener(null);
                    imageMessageViewHolder.vipLabel.setTag(R.id.im_chat_message_vip_label_tag, null);
                }

                // Fans and guard groups are passed as null, so image rows never show those two
                // icons.
                SpannableStringBuilder nicknameText = buildNicknameText(imageMessageViewHolder.levelText, userBadge, roomVipInfo, icon, wealth, lordIcon, rouletteIcon, badges, familyGroupInfo, null, null, roomMemberInfo);
                imageMessageViewHolder.levelText.setText(nicknameText);
                // The photo takes the role of the layout whose top margin follows whether the
                // strip is visible.
                adjustTopMargin(imageMessageViewHolder.photo, imageMessageViewHolder.levelText);

                String url = null;
                // JSON text containing imageUrl is used first. Otherwise a medium-size chat image
                // URL is built from the guid. A parse failure leaves url null and a missing key
                // gives an empty string. Both end in the placeholder.
                if (vchatMessage != null && !StringUtils2.isEmpty(vchatMessage.getText()) && vchatMessage.getText().contains("imageUrl")) {
                    try {
                        url = new JSONObject(vchatMessage.getText()).optString("imageUrl");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    String guid = null;
                    if (vchatMessage != null) {
                        guid = vchatMessage.getGuid();
                    }
                    if (!TextUtils.isEmpty(guid)) {
                        url = UrlUtil.getChatImageUrl(guid, UrlUtil.ImageSizeType.MEDIUM);
                    }
                }
                if (!TextUtils.isEmpty(url)) {
                    Glide.with(imageMessageViewHolder.photo).load(url).into(imageMessageViewHolder.photo);
                    // The vchat message tag lets onImageClick find this image's index in the
                    // preview list.
                    imageMessageViewHolder.photo.setTag(R.id.im_chat_message_image_tag, vchatMessage);
                    imageMessageViewHolder.photo.setOnClickListener(imageClickListener);
                } else {
                    // With no URL there is also no click listener, so a placeholder cannot open
                    // the preview.
                    imageMessageViewHolder.photo.showPlaceholder();
                    imageMessageViewHolder.photo.setOnClickListener(null);
                }
                bindRelationLevel(imageMessageViewHolder.relationLayout, imageMessageViewHolder.relationIcon, imageMessageViewHolder.relationText, message);
                break;
            }
            case 7: {
                AcceptMicViewHolder acceptMicViewHolder = (AcceptMicViewHolder) holder;
                bindAvatar(senderInfo, acceptMicViewHolder.avatar);

                String remark = senderInfo != null ? senderInfo.nickname : "";
                acceptMicViewHolder.nickname.setText(remark);
                if (roomMemberInfo != null && roomMemberInfo.vipIcon != null && roomMemberInfo.isMysteryMen != 1 && roomMemberInfo.vipIcon.vipMember && roomMemberInfo.vipIcon.showVipIcon) {
                    acceptMicViewHolder.vipLabel.setVisibility(View.VISIBLE);
                    if (roomMemberInfo.vipIcon.svipMember) {
                        acceptMicViewHolder.vipLabel.setImageResource(R.drawable.icon_svip_label);
                    } else {
                        acceptMicViewHolder.vipLabel.setImageResource(R.drawable.icon_vip_label);
                    }
                    acceptMicViewHolder.vipLabel.setTag(R.id.im_chat_message_vip_label_tag, roomMemberInfo);
                    acceptMicViewHolder.vipLabel.setOnClickListener(new View.OnClickListener() {

                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(View v) {
                            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 44506, new Class[]{View.class}, Void.TYPE).isSupported)
                                return;
                            if (!DoubleClickInterceptor.isNoDoubleClick(v))
                                return;
                            Object tag = v.getTag(R.id.im_chat_message_vip_label_tag);
                            boolean isSvip = false;
                            if (tag instanceof RoomMemberInfo) {
                                isSvip = ((RoomMemberInfo) tag).vipIcon.svipMember;
                            }

                            String userid = null;
                            if (message.vchatMessage != null) {
                                userid = message.vchatMessage.getFrom();
                            } else {
                                userid = message.userid;
                            }
                            if (isSvip) {
                                VipHelper.INSTANCE.openVipWebPage(AccountHelper.getCurrentUserId(), userid == null ? "" : userid, "room_message", 1);
                            } else {
                                VipHelper.INSTANCE.openVipWebPageDefault(AccountHelper.getCurrentUserId(), userid == null ? "" : userid, "room_message");
                            }
                        }
                    });
                } else {
                    acceptMicViewHolder.vipLabel.setVisibility(View.GONE);
                    acceptMicViewHolder.vipLabel.setOnClickListener(null);
                    acceptMicViewHolder.vipLabel.setTag(R.id.im_chat_message_vip_label_tag, null);
                }
                // Layout 7 adds avatar, name, VIP label, owner icon and relation badge around the
                // shared accept-mic binding.
                bindAcceptMicBase(acceptMicViewHolder, acceptMicViewHolder.levelText, badges, message, vchatMessage, roomMemberInfo);

                bindOwnerIcon(acceptMicViewHolder.ownerTagIcon, message, roomMemberInfo);
                if (acceptMicViewHolder.ownerTagIcon.getVisibility() == View.VISIBLE) {
                    acceptMicViewHolder.relationLayout.setVisibility(View.GONE);
                } else {
                    bindRelationLevel(acceptMicViewHolder.relationLayout, acceptMicViewHolder.relationIcon, acceptMicViewHolder.relationText, message);
                }
                break;
            }
            case 8: {
                // Layout 8 uses the shared binding only, with no name strip and no avatar.
                bindAcceptMicBase((AcceptMicBaseViewHolder) holder, null, badges, message, vchatMessage, roomMemberInfo);
                break;
            }
            case 9: {
                // Layout 9 also passes a null TextView, so it builds the border but no name strip.
                bindBroadcastGuide((BroadcastGuideViewHolder) holder, null, badges, message, vchatMessage, roomMemberInfo);
                break;
            }
        }
    }

    /**
     * Queues a profile load for userId unless it is the id queued just before. Example: within one
     * bind, resolveSender and then fillWealthAndBadges may both ask for sender A. Only the first
     * call enqueues A.
     */
    private void updateCurrentUser(String userId) {
        if (PatchProxy.proxy(new Object[]{userId}, this, changeQuickRedirect, false, 44483, new Class[]{String.class}, Void.TYPE).isSupported)
            return;
        if (!TextUtils.equals(userId, currentUserId)) {
            currentUserId = userId;
            RoomUserProfileLoader.enqueueUser(userId);
        }
    }

    /**
     * Shows the owner icon only on messages with isUserMessage false, hideAvatar not 1, and a
     * userid equal to the room owner's id. Rows built from user chat messages always hide it.
     */
    private void bindOwnerIcon(ImageView icon, RoomMessage message, RoomMemberInfo roomMemberInfo) {
        if (PatchProxy.proxy(new Object[]{icon, message, roomMemberInfo}, this, changeQuickRedirect, false, 44484, new Class[]{ImageView.class, RoomMessage.class, RoomMemberInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!message.isUserMessage && message.hideAvatar != 1 && TextUtils.equals(RoomMemberManager.getInstance().getOwnerUserId(), message.userid)) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(R.drawable.room_message_owner_icon);
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the sender's relation in RelationGraphManager. The badge shows only when the
     * relation level is at least 2 and a level icon URL exists. The text is the relation name
     * followed by the level number, and the loaded image is the name background icon. Example:
     * name Friend at level 3 shows Friend3.
     */
    private void bindRelationLevel(View layout, ImageView imageView, TextView textView, RoomMessage message) {
        if (PatchProxy.proxy(new Object[]{layout, imageView, textView, message}, this, changeQuickRedirect, false, 44485, new Class[]{View.class, ImageView.class, TextView.class, RoomMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        if (message == null) {
            layout.setVisibility(View.GONE);
            return;
        }
        String userId = null;
        if (message.vchatMessage != null) {
            userId = message.vchatMessage.getFrom();
        } else {
            userId = message.userid;
        }
        RelationGraphItem item = RelationGraphManager.INSTANCE.getRelationItem(userId);
        if (item == null || item.getRelation() == null || item.getRelation().getRelationLevel() < 2 || TextUtils.isEmpty(item.getRelation().getLevelIcon())) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            textView.setText(item.getRelation().getRelationName() + item.getRelation().getRelationLevel());
            GlideManagers.with(imageView).load(item.getRelation().getRelationNameBgIcon()).into(imageView);
        }
    }

    /**
     * Reuses the view's GradientRoundRectDrawable when it already has one, so rebinding a recycled
     * row allocates nothing. It then sets the gradient colors, the color_20_percent_000000 fill, a
     * 1dp stroke and 8dp corners before assigning the drawable.
     */
    private void applyGradientBorder(View view, int[] gradientColor) {
        if (PatchProxy.proxy(new Object[]{view, gradientColor}, this, changeQuickRedirect, false, 44486, new Class[]{View.class, int[].class}, Void.TYPE).isSupported)
            return;
        Drawable drawable = view.getBackground();
        GradientRoundRectDrawable roundDrawable = null;
        if (drawable instanceof GradientRoundRectDrawable) {
            roundDrawable = (GradientRoundRectDrawable) drawable;
        } else {
            roundDrawable = new GradientRoundRectDrawable();
        }
        roundDrawable.setColors(gradientColor);
        roundDrawable.setFillColor(ContextCompat.getColor(AppEnvironment.context, R.color.color_20_percent_000000));
        roundDrawable.setStrokeWidth(AppEnvironment.context.getResources().getDimensionPixelSize(R.dimen.dimens_1_dp));
        roundDrawable.setCornerRadius(AppEnvironment.context.getResources().getDimensionPixelSize(R.dimen.dimens_8_dp));
        view.setBackground(roundDrawable);
    }

    /**
     * Loads the small album-size avatar into the portrait's inner circle image with the default
     * avatar options. With no sender or no URL, the image is cleared and the whole portrait is
     * hidden, so a recycled row shows no earlier avatar. Decorators are set only when a sender
     * exists.
     */
    private void bindAvatar(SenderInfo sender, PortraitView imageView) {
        if (PatchProxy.proxy(new Object[]{sender, imageView}, this, changeQuickRedirect, false, 44487, new Class[]{SenderInfo.class, PortraitView.class}, Void.TYPE).isSupported)
            return;
        if (imageView == null) return;
        if (sender != null && !TextUtils.isEmpty(sender.avatarUrl)) {
            imageView.setVisibility(View.VISIBLE);
            String url = UrlUtil.getAlbumImageUrl(sender.avatarUrl, UrlUtil.ImageSizeType.SMALL);
            GlideManagers.with(imageView.mCircleImageView).load(url).apply(AvatarRequestOptions.INSTANCE.getDefaultOptions()).into(imageView.mCircleImageView);
        } else {
            imageView.mCircleImageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
        }
        if (sender != null) {
            imageView.setDecorators(sender.decorators);
        }
    }

    /**
     * Builds display data for a row from the first source that has it. The order is the room
     * member record, then the message's user object, the message's own avatar and name, the user
     * service profile by userid, and last the service profile of the vchat sender. Returns null
     * when no source gives data.
     */
    private SenderInfo resolveSender(RoomMemberInfo storedUser, RoomMessage message, AbstractRoomVchatMessage vchatMessage) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{storedUser, message, vchatMessage}, this, changeQuickRedirect, false, 44488, new Class[]{RoomMemberInfo.class, RoomMessage.class, AbstractRoomVchatMessage.class}, SenderInfo.class);
        if (result.isSupported) {
            return (SenderInfo) result.result;
        }
        SenderInfo info = null;

        if (storedUser != null) {
            info = new SenderInfo();
            // 优先匿名处理
            if (storedUser.isMysteryMen == 1 && !RoomStateManager.getInstance().isSweetRoom()) {
                // For a mystery member outside a sweet room, the mysteryMen record may be null,
                // which leaves a null name and avatar. Real decorators are withheld, and the
                // method returns before the wealth and badge lookup.
                info.nickname = storedUser.mysteryMen == null ? null : storedUser.mysteryMen.nickName;
                info.avatarUrl = storedUser.mysteryMen == null ? null : storedUser.mysteryMen.avatar;
                info.decorators = null;
                // Member badges are copied only when the list is non-empty. Otherwise badges stays
                // null.
                if (storedUser.badge == null || storedUser.badge.isEmpty()) {
                } else {
                    info.badges = storedUser.badge;
                }
                return info;
            }
            info.nickname = storedUser.name;
            info.avatarUrl = storedUser.avatar;
            info.decorators = storedUser.decorators;
            if (storedUser.badge == null || storedUser.badge.isEmpty()) {
            } else {
                info.badges = storedUser.badge;
            }
        }
        // With no member record, fall back to data carried by the message.
        if (info == null) {
            if (message != null) {
                if (message.user != null && !TextUtils.isEmpty(message.user.avatar)) {
                    // 有头像
                    info = new SenderInfo();
                    info.nickname = message.user.name;
                    info.avatarUrl = message.user.avatar;
                    // This branch keeps the message's decorators. The user-without-avatar branch
                    // below does not set any.
                    info.decorators = message.decorators;
                    fillWealthAndBadges(info, message);
                } else if (message.user != null) {
                    // 有用户信息，但是没有头像链接
                    info = new SenderInfo();
                    info.nickname = message.user.name;
                    info.avatarUrl = message.user.avatar;
                    fillWealthAndBadges(info, message);
                } else if (!TextUtils.isEmpty(message.avatar)) {
                    info = new SenderInfo();
                    info.nickname = message.name;
                    info.avatarUrl = message.avatar;
                } else if (!TextUtils.isEmpty(message.userid)) {
                    // Last message-level fallback is the user service's profile for userid, when
                    // the service is registered. No load is queued here when the profile is
                    // missing.
                    UserProfile profile = ServiceManager.vchatUserHelperService == null ? null : ServiceManager.vchatUserHelperService.getUserInfo(message.userid);
                    if (profile != null) {
                        info = new SenderInfo();
                        info.nickname = profile.getName();
                        info.avatarUrl = profile.getAvatar();
                    }
                }
            }
        }

        // If there is still nothing, try the vchat sender's profile. Only a profile with an avatar
        // is used. Otherwise a load for the sender is queued through updateCurrentUser.
        if (info == null && vchatMessage != null && !TextUtils.isEmpty(vchatMessage.getFrom())) {
            UserProfile profile = ServiceManager.vchatUserHelperService == null ? null : ServiceManager.vchatUserHelperService.getUserInfo(vchatMessage.getFrom());
            if (profile != null && !TextUtils.isEmpty(profile.getAvatar())) {
                info = new SenderInfo();
                info.nickname = profile.getName();
                info.avatarUrl = profile.getAvatar();
                info.decorators = ServiceManager.vchatUserHelperService.toDecoratorList(profile.getDecorators());
                // Writes the profile's name and avatar into the shared message's user object.
                // Later binds then resolve the sender through message.user without the service.
                if (message != null && message.user == null) {
                    message.user = new RoomMessage.User();
                    message.user.name = info.nickname;
                    message.user.avatar = info.avatarUrl;
                }
            } else {
                updateCurrentUser(vchatMessage.getFrom());
            }
        }
        // Runs for every path except the mystery member, even when info is null. It can still
        // queue a profile load for the sender.
        fillWealthAndBadges(info, message);

        return info;
    }

    /**
     * Finds member badges and wealth using the first non-empty id among message.user.userid,
     * message.userid and the vchat sender. The id 10000 is skipped. The caller only sees results
     * through a non-null info. A member without wealth data that has not been queried yet, or a
     * missing member, gets a profile load queued.
     */
    private void fillWealthAndBadges(SenderInfo info, RoomMessage message) {
        if (PatchProxy.proxy(new Object[]{info, message}, this, changeQuickRedirect, false, 44489, new Class[]{SenderInfo.class, RoomMessage.class}, Void.TYPE).isSupported)
            return;
        if (message == null) return;
        String userid = null;
        if (message.user != null && !TextUtils.isEmpty(message.user.userid)) {
            userid = message.user.userid;
        } else if (!TextUtils.isEmpty(message.userid)) {
            userid = message.userid;
        } else if (message.vchatMessage != null && !TextUtils.isEmpty(message.vchatMessage.getFrom())) {
            userid = message.vchatMessage.getFrom();
        }

        if (!TextUtils.isEmpty(userid) && !("10000".equals(userid))) {
            List<BaseProfileNoCompanionResponse.Badge> userBadges = RoomMemberManager.getInstance().getMemberBadges(userid);
            if (userBadges != null) {
                if (info == null) {
                    info = new SenderInfo();
                }
                info.badges = userBadges;
            }
            RoomMemberInfo storedUser = RoomMemberManager.getInstance().getMember(userid);
            if (storedUser != null && storedUser.wealth != null) {
                if (info == null) {
                    info = new SenderInfo();
                }
                info.wealthIcon = storedUser.wealth.icon;
            } else {
                // isRequestedWealth means the member was already asked for wealth data, so no
                // repeat request is queued.
                if (storedUser != null && storedUser.isRequestedWealth) {
                    // 已查询，无房间等级信息
                } else {
                    updateCurrentUser(userid);
                }

            }
        }
    }

    /**
     * Opens the copy popup for a text row. It resolves the sender id, name and sex from the member
     * record, the user service profile, or the message's user object. The @ target is cleared for
     * the current user, mystery members and unknown names. The copied content is the sender id,
     * and the shown text is the row's message without image placeholders.
     */
    private void showUserPopup(View v, RoomMessage message) {
        if (PatchProxy.proxy(new Object[]{v, message}, this, changeQuickRedirect, false, 44490, new Class[]{View.class, RoomMessage.class}, Void.TYPE).isSupported)
            return;
        String target = null;
        String momoidInMsg = null;
        String sex = null;
        boolean mysteryMen = false;
        if (message != null) {
            // Starts from message.userid. A vchat sender or the user object's id replaces it
            // below.
            momoidInMsg = message.userid;
            if (message.vchatMessage != null && !TextUtils.isEmpty(message.vchatMessage.getFrom())) {
                momoidInMsg = message.vchatMessage.getFrom();
                RoomMemberInfo storedUser = RoomMemberManager.getInstance().getMember(momoidInMsg);
                if (storedUser != null) {
                    mysteryMen = storedUser.isMysteryMen == 1;
                    target = storedUser.name;
                    sex = storedUser.sex;
                } else {
                    UserProfile profile = ServiceManager.vchatUserHelperService == null ? null : ServiceManager.vchatUserHelperService.getUserInfo(momoidInMsg);
                    target = profile != null ? profile.getName() : null;
                    sex = profile != null ? profile.getSex() : null;
                }
            } else if (message.user != null) {
                mysteryMen = message.user.isMysteryMen == 1;
                target = message.user.name;
                momoidInMsg = message.user.userid;
                sex = message.user.sex;
            }
        }

        // 不为当前用户且不为匿名用户
        if (target == null || AccountHelper.getCurrentUserId().equals(momoidInMsg) || mysteryMen) {
            target = null;
        }

        // Any open popup is dismissed before reuse, so show() below starts from a closed state.
        if (userInfoPopup != null && userInfoPopup.isShowing()) {
            userInfoPopup.dismiss();
        }

        // Created with the context of the first long-pressed view, then reused. Later calls only
        // update its target and sex label.
        if (userInfoPopup == null) {
            userInfoPopup = RoomMsgCopyWindow.create(v.getContext(), target, sex);
            userInfoPopup.setSenderId(RoomStateManager.getInstance().roomId);
        } else {
            userInfoPopup.setSenderId(RoomStateManager.getInstance().roomId);
            userInfoPopup.setAtTarget(target);
            userInfoPopup.setAtLabel(sex);
        }
        // The copy content is the resolved sender id, which may be null when the message names no
        // sender.
        userInfoPopup.setCopyContent(momoidInMsg);

        TextView tv = v.findViewById(R.id.user_message);
        String text = tv.getText().toString().trim();

        // 去掉文本中的图片占位符
        int indexOfImageSpan = text.indexOf("[[imageSpan]");
        // Removes every placeholder of the form [[imageSpan]...]. The search for the closing
        // bracket starts just past the 12-character marker. Example: hi [[imageSpan]abc] there
        // becomes hi  there, with the spaces on both sides kept.
        while (indexOfImageSpan >= 0) {
            int indexOfTargetEnd = text.indexOf(']', indexOfImageSpan + 12);
            text = text.substring(0, indexOfImageSpan) + text.substring(indexOfTargetEnd + 1);
            indexOfImageSpan = text.indexOf("[[imageSpan]");
        }
        userInfoPopup.setSenderInfo(text);
        userInfoPopup.setSplitSender(true);
        userInfoPopup.show(v);
    }

    public void dismissUserPopup() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 44491, new Class[0], Void.TYPE).isSupported)
            return;
        if (userInfoPopup != null && userInfoPopup.isShowing()) {
            userInfoPopup.dismiss();
        }
    }

    public boolean isUserPopupShowing() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 44492, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return userInfoPopup != null && userInfoPopup.isShowing();
    }

    /**
     * After this, onImageClick opens no preview and gotoActionListener passes a null activity to
     * GotoHelper2.
     */
    public void releaseActivity() {
        activity = null;
    }

    /**
     * Binds layout 0's content: name strip and border, corner images, enter icon and padding, @
     * button, then the body text. If there is no member record, a profile load for the sender is
     * queued.
     */
    private void bindTextMessage(TextMessageViewHolder viewHolder, List<BaseProfileNoCompanionResponse.Badge> badges, AbstractRoomVchatMessage vchatMessage, RoomMessage message, RoomMemberInfo roomMemberInfo) {
        if (PatchProxy.proxy(new Object[]{viewHolder, badges, vchatMessage, message, roomMemberInfo}, this, changeQuickRedirect, false, 44493, new Class[]{TextMessageViewHolder.class, List.class, AbstractRoomVchatMessage.class, RoomMessage.class, RoomMemberInfo.class}, Void.TYPE).isSupported)
            return;
        bindNameAndBorder(viewHolder.layout, viewHolder.levelText, badges, message, roomMemberInfo);
        bindTopRightIcon(message, roomMemberInfo, viewHolder);
        bindEnterRoomIcon(message, viewHolder.rightIcon, viewHolder.message);
        // The listener is replaced on every bind and captures this bind's member.
        viewHolder.inviteMicButton.setOnClickListener(v -> onAtButtonClick(roomMemberInfo, v));
        // The @ button follows isHasAtMe only when a vchat message exists. Without one its
        // visibility is left unchanged.
        if (vchatMessage != null) {
            viewHolder.inviteMicButton.setVisibility(vchatMessage.isHasAtMe() ? View.VISIBLE : View.GONE);
        }
        // The movement method is cleared before the text is set, so the body TextView does not
        // handle link clicks or scrolling.
        viewHolder.message.setMovementMethod(null);
        viewHolder.message.setText(buildMessageText(viewHolder.message, vchatMessage, message));
        // 成员信息缺失时请求发送者资料
        if (roomMemberInfo == null) {
            // The sender id for the request is the vchat sender first, then the user object's id,
            // then message.userid.
            if (vchatMessage != null && !TextUtils.isEmpty(vchatMessage.getFrom())) {
                updateCurrentUser(vchatMessage.getFrom());
            } else if (message.user != null && !TextUtils.isEmpty(message.user.userid)) {
                updateCurrentUser(message.user.userid);
            } else if (!TextUtils.isEmpty(message.userid)) {
                updateCurrentUser(message.userid);
            }
        }
    }

    /**
     * Posts a SessionEvent on the event bus with the current room id and the member's name and id.
     * The false argument is passed through unchanged.
     */
    private static void onAtButtonClick(RoomMemberInfo roomMemberInfo, View v) {
        if (PatchProxy.proxy(new Object[]{roomMemberInfo, v}, null, changeQuickRedirect, true, 44495, new Class[]{RoomMemberInfo.class, View.class}, Void.TYPE).isSupported)
            return;
        EventBusUtil.postEvent(new SessionEvent(RoomStateManager.getInstance().roomId, roomMemberInfo.name, roomMemberInfo.userid, false));
    }

    /**
     * Border colors come from the first source that has any: the message's inRoomMsgBorderInfo,
     * the message's messageBorderColorList, the member's inRoomMsgBorder right, then the member's
     * bubble-info border. With colors, the layout gets a gradient outline. Without, it gets the
     * plain text background. If levelText is given, it also builds the name icon strip and adjusts
     * the layout's top margin.
     */
    private void bindNameAndBorder(View layout, TextView levelText, List<BaseProfileNoCompanionResponse.Badge> badges, RoomMessage message, RoomMemberInfo roomMemberInfo) {
        if (PatchProxy.proxy(new Object[]{layout, levelText, badges, message, roomMemberInfo}, this, changeQuickRedirect, false, 44494, new Class[]{View.class, TextView.class, List.class, RoomMessage.class, RoomMemberInfo.class}, Void.TYPE).isSupported)
            return;
        int[] gradientColor;
        if (message.inRoomMsgBorderInfo != null && message.inRoomMsgBorderInfo.inRoomMsgBorder != null && !message.inRoomMsgBorderInfo.inRoomMsgBorder.isEmpty()) {
            gradientColor = new int[message.inRoomMsgBorderInfo.inRoomMsgBorder.size()];
            for (int i = 0; i < message.inRoomMsgBorderInfo.inRoomMsgBorder.size(); i++) {
                gradientColor[i] = TextFormatUtils.parseColor(message.inRoomMsgBorderInfo.inRoomMsgBorder.get(i).value);
            }
        } else if (message.messageBorderColorList != null && !message.messageBorderColorList.isEmpty()) {
            gradientColor = new int[message.messageBorderColorList.size()];
            for (int i = 0; i < message.messageBorderColorList.size(); i++) {
                gradientColor[i] = TextFormatUtils.parseColor(message.messageBorderColorList.get(i).value);
            }
        } else if (roomMemberInfo != null && roomMemberInfo.userRights != null && roomMemberInfo.userRights.getInRoomMsgBorder() != null
                && !roomMemberInfo.userRights.getInRoomMsgBorder().isEmpty()) {
            int size = roomMemberInfo.userRights.getInRoomMsgBorder().size();
            gradientColor = new int[size];
            for (int i = 0; i < size; i++) {
                gradientColor[i] = TextFormatUtils.parseColor(((InRoomMsgBorderInfo) roomMemberInfo.userRights.getInRoomMsgBorder().get(i)).getValue());
            }
        } else if (roomMemberInfo != null && roomMemberInfo.userRights != null && roomMemberInfo.userRights.getImBubbleInfo() != null
                && roomMemberInfo.userRights.getImBubbleInfo().getInRoomMsgBorder() != null
                && !roomMemberInfo.userRights.getImBubbleInfo().getInRoomMsgBorder().isEmpty()) {
            int size = roomMemberInfo.userRights.getImBubbleInfo().getInRoomMsgBorder().size();
            gradientColor = new int[size];
            for (int i = 0; i < size; i++) {
                gradientColor[i] = TextFormatUtils.parseColor(((InRoomMsgBorderInfo) roomMemberInfo.userRights.getImBubbleInfo().getInRoomMsgBorder().get(i)).getValue());
            }
        } else {
            gradientColor = null;
        }
        if (gradientColor != null) {
            // With hideAvatar equal to 1 and some colors present, the layout's background is left
            // as it was.
            if (message.hideAvatar != 1) {
                applyGradientBorder(layout, gradientColor);
            }
        } else {
            layout.setBackgroundResource(R.drawable.room_message_text_bg);
        }
        if (levelText != null) {
            String icon = roomMemberInfo != null && roomMemberInfo.userRights != null ? roomMemberInfo.userRights.getInRoomUserLevelIcon() : null;
            String wealth = roomMemberInfo != null && roomMemberInfo.wealth != null ? roomMemberInfo.wealth.icon : null;
            String lordIcon = roomMemberInfo != null && roomMemberInfo.lordLabel != null && roomMemberInfo.lordLabel.level > 0 ? roomMemberInfo.lordLabel.icon : null;
            String rouletteIcon = roomMemberInfo != null && roomMemberInfo.rouletteLuckyLabel != null ? roomMemberInfo.rouletteLuckyLabel.icon : null;
            RoomVipInfo roomVipInfo = roomMemberInfo != null && roomMemberInfo.roomVipInfo != null && roomMemberInfo.roomVipInfo.getLevel() > 0 &&
                    (roomMemberInfo.roomVipInfo.getActivate() || TextUtils.equals(AccountHelper.getCurrentUserId(), roomMemberInfo.userid)) ?
                    roomMemberInfo.roomVipInfo : null;
            BaseProfileNoCompanionResponse.RoomNewUserBadge userBadge = roomMemberInfo != null ? roomMemberInfo.studentTeacherLabel : null;
            BaseProfileNoCompanionResponse.FamilyGroupInfo familyGroupInfo = roomMemberInfo != null ? roomMemberInfo.familyInfo : null;
            UserGuardGroup userGuardGroup;
            UserFansGroup fansGroup;
            // Fans and guard groups come from a new member lookup by the same userid, not from
            // roomMemberInfo itself.
            if (roomMemberInfo != null && RoomMemberManager.getInstance().getMember(roomMemberInfo.userid) != null) {
                fansGroup = RoomMemberManager.getInstance().getMember(roomMemberInfo.userid).fansGroup;
                userGuardGroup = RoomMemberManager.getInstance().getMember(roomMemberInfo.userid).userGuardGroup;
            } else {
                fansGroup = null;
                userGuardGroup = null;
            }
            // Mystery members outside a sweet room show no icons. adjustTopMargin then hides the
            // empty strip and sets the margin to 0.
            if (roomMemberInfo != null && roomMemberInfo.isMysteryMen == 1 && !RoomStateManager.getInstance().isSweetRoom()) {
                levelText.setText(null);
            } else {
                levelText.setText(buildNicknameText(levelText, userBadge, roomVipInfo, icon, wealth, lordIcon, rouletteIcon, badges, familyGroupInfo, fansGroup, userGuardGroup, roomMemberInfo));
            }
            adjustTopMargin(layout, levelText);
        }
    }

    /**
     * Display data for one row, built by resolveSender. Any field may be null.
     */
    public static class SenderInfo {
        String nickname;
        String avatarUrl;
        List<String> decorators;
        String wealthIcon;
        List<BaseProfileNoCompanionResponse.Badge> badges;
    }

    /**
     * Holder with four corner ViewStubs. A stub is inflated only when its corner is first shown or
     * its image is first requested. ViewStub.inflate throws if called twice, so every path checks
     * the ImageView field for null first and uses that field after inflation.
     */
    public static class BubbleViewHolder extends RecyclerView.ViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;

        ViewStub leftTopStub;
        ViewStub leftBottomStub;
        ViewStub rightTopStub;
        ViewStub rightBottomStub;
        ImageView leftTopImage;
        ImageView leftBottomImage;
        ImageView rightTopImage;
        ImageView rightBottomImage;

        public BubbleViewHolder(View itemView) {
            super(itemView);
            leftTopStub = itemView.findViewById(R.id.user_im_message_image_left_top_view_stub);
            leftBottomStub = itemView.findViewById(R.id.user_im_message_image_left_bottom_view_stub);
            rightTopStub = itemView.findViewById(R.id.user_im_message_image_right_top_view_stub);
            rightBottomStub = itemView.findViewById(R.id.user_im_message_image_right_bottom_view_stub);
        }

        /**
         * Showing a corner inflates its view on first use, since an inflated view is visible, or
         * makes the existing view visible. Hiding a corner that was never inflated does nothing.
         */
        public void setLeftTopVisible(boolean isShow) {
            if (PatchProxy.proxy(new Object[]{isShow}, this, changeQuickRedirect, false, 44508, new Class[]{boolean.class}, Void.TYPE).isSupported)
                return;
            if (isShow) {
                if (leftTopImage == null) {
                    leftTopImage = (ImageView) leftTopStub.inflate();
                } else {
                    leftTopImage.setVisibility(View.VISIBLE);
                }
            } else {
                if (leftTopImage != null) {
                    leftTopImage.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Inflates on demand, so bindBubbleImages can load an image right after setting visibility
         * or without setting it.
         */
        public ImageView getLeftTopImage() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 44509, new Class[0], ImageView.class);
            if (result.isSupported) {
                return (ImageView) result.result;
            }
            if (leftTopImage == null) {
                leftTopImage = (ImageView) leftTopStub.inflate();
            }
            return leftTopImage;
        }

        /**
         * Same show and hide rules as the left-top corner, for the left-bottom stub.
         */
        public void setLeftBottomVisible(boolean isShow) {
            if (PatchProxy.proxy(new Object[]{isShow}, this, changeQuickRedirect, false, 44510, new Class[]{boolean.class}, Void.TYPE).isSupported)
                return;
            if (isShow) {
                if (leftBottomImage == null) {
                    leftBottomImage = (ImageView) leftBottomStub.inflate();
                } else {
                    leftBottomImage.setVisibility(View.VISIBLE);
                }
            } else {
                if (leftBottomImage != null) {
                    leftBottomImage.setVisibility(View.GONE);
                }
            }
        }

        public ImageView getLeftBottomImage() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 44511, new Class[0], ImageView.class);
            if (result.isSupported) {
                return (ImageView) result.result;
            }
            if (leftBottomImage == null) {
                leftBottomImage = (ImageView) leftBottomStub.inflate();
            }
            return leftBottomImage;
        }

        /**
         * Same show and hide rules as the left-top corner, for the right-top stub.
         * bindTopRightIcon also uses it.
         */
        public void setRightTopVisible(boolean isShow) {
            if (PatchProxy.proxy(new Object[]{isShow}, this, changeQuickRedirect, false, 44512, new Class[]{boolean.class}, Void.TYPE).isSupported)
                return;
            if (isShow) {
                if (rightTopImage == null) {
                    rightTopImage = (ImageView) rightTopStub.inflate();
                } else {
                    rightTopImage.setVisibility(View.VISIBLE);
                }
            } else {
                if (rightTopImage != null) {
                    rightTopImage.setVisibility(View.GONE);
                }
            }
        }

        public ImageView getRightTopImage() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 44513, new Class[0], ImageView.class);
            if (result.isSupported) {
                return (ImageView) result.result;
            }
            if (rightTopImage == null) {
                rightTopImage = (ImageView) rightTopStub.inflate();
            }
            return rightTopImage;
        }

        /**
         * Same show and hide rules as the left-top corner, for the right-bottom stub.
         */
        public void setRightBottomVisible(boolean isShow) {
            if (PatchProxy.proxy(new Object[]{isShow}, this, changeQuickRedirect, false, 44514, new Class[]{boolean.class}, Void.TYPE).isSupported)
                return;
            if (isShow) {
                if (rightBottomImage == null) {
                    rightBottomImage = (ImageView) rightBottomStub.inflate();
                } else {
                    rightBottomImage.setVisibility(View.VISIBLE);
                }
            } else {
                if (rightBottomImage != null) {
                    rightBottomImage.setVisibility(View.GONE);
                }
            }
        }

        public ImageView getRightBottomImage() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 44515, new Class[0], ImageView.class);
            if (result.isSupported) {
                return (ImageView) result.result;
            }
            if (rightBottomImage == null) {
                rightBottomImage = (ImageView) rightBottomStub.inflate();
            }
            return rightBottomImage;
        }
    }

    /**
     * Holder for layout 0. Its layout must contain the four corner stubs that BubbleViewHolder
     * looks up.
     */
    public static class TextMessageViewHolder extends BubbleViewHolder {
        public TextMessageViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.user_message_layout);
            avatar = view.findViewById(R.id.user_im_avatar_iv);
            nickname = view.findViewById(R.id.user_im_nickname_iv);
            levelText = view.findViewById(R.id.user_im_icon_iv);
            message = view.findViewById(R.id.user_message);
            rightIcon = view.findViewById(R.id.user_im_message_right_icon);
            relationIcon = view.findViewById(R.id.user_im_relation_level_icon_image);
            relationLayout = view.findViewById(R.id.user_im_relation_level_icon_layout);
            relationText = view.findViewById(R.id.user_im_relation_level_icon);
            ownerTag = view.findViewById(R.id.user_owner_newer_tag_icon);
            inviteMicButton = view.findViewById(R.id.invite_mic_btn);
            vipLabel = view.findViewById(R.id.iv_vip_label);
        }

        View layout;
        PortraitView avatar;
        TextView nickname;
        TextView levelText;
        TextView message;
        ImageView rightIcon;
        ImageView relationIcon;
        View relationLayout;
        TextView relationText;
        ImageView ownerTag;
        Button inviteMicButton;
        ImageView vipLabel;
    }

    /**
     * Holder for layout 1. Layout 2's holder has the same views without the button.
     */
    public static class InviteMicViewHolder extends RecyclerView.ViewHolder {
        PortraitView avatar;
        TextView message;
        TextView meetCount;
        TextView meetText;
        TextView partnerCount;
        TextView partnerText;
        Button inviteMicButton;

        InviteMicViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.user_avatar_iv);
            message = view.findViewById(R.id.user_message);
            meetCount = view.findViewById(R.id.meet_count_tv);
            meetText = view.findViewById(R.id.meet_text_tv);
            partnerCount = view.findViewById(R.id.partner_count_tv);
            partnerText = view.findViewById(R.id.partner_text_tv);
            inviteMicButton = view.findViewById(R.id.invite_mic_btn);
        }
    }

    public static class EnterRoomViewHolder extends RecyclerView.ViewHolder {
        PortraitView avatar;
        TextView message;
        TextView meetCount;
        TextView meetText;
        TextView partnerCount;
        TextView partnerText;

        EnterRoomViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.user_avatar_iv);
            message = view.findViewById(R.id.user_message);
            meetCount = view.findViewById(R.id.meet_count_tv);
            meetText = view.findViewById(R.id.meet_text_tv);
            partnerCount = view.findViewById(R.id.partner_count_tv);
            partnerText = view.findViewById(R.id.partner_text_tv);
        }
    }

    /**
     * Holder for layout 9. layout is the view that receives the border from bindNameAndBorder.
     */
    public static class BroadcastGuideViewHolder extends BubbleViewHolder {
        TextView message;
        Button button;
        View layout;

        BroadcastGuideViewHolder(View view) {
            super(view);
            message = view.findViewById(R.id.user_message);
            button = view.findViewById(R.id.btn_publish_broadcast);
            layout = view.findViewById(R.id.publish_broadcast_message_layout);
        }
    }

    /**
     * Holder for layout 5. Its corner images come from the message's inRoomMsgBorderInfo.
     */
    public static class BorderMessageViewHolder extends BubbleViewHolder {
        TextView message;
        ImageView rightIcon;

        BorderMessageViewHolder(View view) {
            super(view);
            message = view.findViewById(R.id.user_message);
            rightIcon = view.findViewById(R.id.user_im_message_right_icon);
        }
    }

    public static class EnterIconViewHolder extends RecyclerView.ViewHolder {
        TextView message;
        ImageView rightIcon;

        EnterIconViewHolder(View view) {
            super(view);
            message = view.findViewById(R.id.user_message);
            rightIcon = view.findViewById(R.id.user_im_message_right_icon);
        }
    }

    /**
     * Holder for layout 3 and for any view type outside 0 to 9.
     */
    public static class NoAvatarViewHolder extends RecyclerView.ViewHolder {
        PortraitView avatar;
        TextView message;

        NoAvatarViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.user_avatar_iv);
            message = view.findViewById(R.id.user_message);
        }
    }

    /**
     * Holder for layout 6. photo is the view that onImageClick expects to be an
     * IMRoundCornerImageView.
     */
    public static class ImageMessageViewHolder extends RecyclerView.ViewHolder {
        PortraitView avatar;
        TextView nickname;
        TextView levelText;
        IMRoundCornerImageView photo;
        ImageView relationIcon;
        View relationLayout;
        TextView relationText;
        ImageView vipLabel;

        ImageMessageViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.user_im_avatar_iv);
            nickname = view.findViewById(R.id.user_im_nickname_iv);
            levelText = view.findViewById(R.id.user_im_icon_iv);
            photo = view.findViewById(R.id.room_im_photo_iv);
            relationIcon = view.findViewById(R.id.user_im_relation_level_icon_image);
            relationLayout = view.findViewById(R.id.user_im_relation_level_icon_layout);
            relationText = view.findViewById(R.id.user_im_relation_level_icon);
            vipLabel = view.findViewById(R.id.iv_vip_label);
        }
    }

    /**
     * Holder for layout 7. It extends the layout 8 holder so bindAcceptMicBase can bind both.
     */
    public static class AcceptMicViewHolder extends AcceptMicBaseViewHolder {
        PortraitView avatar;
        TextView nickname;
        TextView levelText;
        ImageView relationIcon;
        View relationLayout;
        TextView relationText;
        ImageView ownerTagIcon;
        ImageView vipLabel;

        AcceptMicViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.user_avatar_iv);
            nickname = view.findViewById(R.id.user_im_nickname_iv);
            levelText = view.findViewById(R.id.user_im_icon_iv);
            relationIcon = view.findViewById(R.id.user_im_relation_level_icon_image);
            relationLayout = view.findViewById(R.id.user_im_relation_level_icon_layout);
            relationText = view.findViewById(R.id.user_im_relation_level_icon);
            ownerTagIcon = view.findViewById(R.id.user_owner_newer_tag_icon);
            vipLabel = view.findViewById(R.id.iv_vip_label);
        }
    }

    public static class AcceptMicBaseViewHolder extends RecyclerView.ViewHolder {
        View messageLayout;
        TextView message;
        Button inviteMicButton;

        AcceptMicBaseViewHolder(View view) {
            super(view);
            messageLayout = view.findViewById(R.id.user_message_layout);
            message = view.findViewById(R.id.user_message);
            inviteMicButton = view.findViewById(R.id.invite_mic_btn);
        }
    }

    /**
     * Debounced listener for layout 1's button, constructed with 3000 as its debounce argument. It
     * opens the goto string stored under room_msg_btn_tag with GotoHelper2.openUrl. It does no
     * tracking, uses no callback and removes no message.
     */
    private final DebouncedClickListener gotoButtonListener = new DebouncedClickListener(3000) {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onDebouncedClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 44499, new Class[]{View.class}, Void.TYPE).isSupported)
                return;
            String url = (String) v.getTag(R.id.room_msg_btn_tag);
            GotoHelper2.openUrl(v.getContext(), url);
        }

        @Override
        public void onFastClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 44500, new Class[]{View.class}, Void.TYPE).isSupported)
                return;
            // Shown when a click arrives inside the debounce window.
            ToastUtil.show("不要点击太快哦");
        }
    };

    /**
     * Debounced listener for the buttons of layouts 7, 8 and 9, using the default debounce. It
     * parses the stored goto string, records a follow event when prm mentions the follow page, and
     * reads a clickExist flag from prm. It then opens the URL with a callback that can notify
     * gotoListener and remove the message.
     */
    private final DebouncedClickListener gotoActionListener = new DebouncedClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onDebouncedClick(View v) {
            Object[] objArr = new Object[1];
            objArr[0] = v;
            if (PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 44501, new Class[]{View.class}, Void.TYPE).isSupported)
                return;

            // 先埋点
            String url = (String) v.getTag(R.id.room_msg_goto_action_id);
            // Parameters parsed from the goto string. Only prm is used here.
            Map<String, String> getParams = GotoHelper2.parseParams(url);
            boolean clickExist = false;
            if (getParams != null && getParams.containsKey("prm")) {
                String prm = getParams.get("prm");
                if (!TextUtils.isEmpty(prm) && prm != null) {
                    if (prm.contains("relation/follow/index")) {
                        TopicTracker.INSTANCE.trackFollowPosition(true, "roomMessage");
                    }


                    if (prm.contains("clickExist=")) {
                        // The flag is true only when everything after the first clickExist= is
                        // exactly 1. Example: a?clickExist=1 splits into a? and 1, so it is true.
                        // a?clickExist=1&b=2 leaves 1&b=2, so it is false.
                        clickExist = prm.split("clickExist=")[1].equals("1");
                    }
                }
            }
            // The message tagged at bind time, captured so the callback removes exactly this
            // message.
            final RoomMessage roomMessage = (RoomMessage) v.getTag(R.id.room_msg_btn_tag);
            final Boolean finalClickExist = clickExist;

            ResultCallback callback = new ResultCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onResponse(String param, HashMap<String, String> item) {
                    Object[] objArr = new Object[2];
                    objArr[0] = param;
                    objArr[1] = item;
                    if (PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 44503, new Class[]{String.class, HashMap.class}, Void.TYPE).isSupported)
                        return;
                    // Notifies the host only when GotoHelper2 says it can handle the returned
                    // param.
                    if (GotoHelper2.canHandle(param)) {
                        if (gotoListener != null) {
                            gotoListener.onGotoBtnClick();
                        }
                    }
                }

                @Override
                public void onComplete(boolean isSuccess, int code, String msg) {
                    if (PatchProxy.proxy(new Object[]{new Byte(isSuccess ? (byte) 1 : (byte) 0), new Integer(code), msg}, this, changeQuickRedirect, false, 44504, new Class[]{Boolean.TYPE, Integer.TYPE, String.class}, Void.TYPE).isSupported)
                        return;
                    // Toasts only for goto strings that contain one of the two post markers.
                    // Success shows a fixed message. Failure shows the server message, except for
                    // a mic-accept request.
                    if (!StringUtils2.isEmpty(url) && (url.contains("hertz_java_prm_post") || url.contains("hertz_java_post"))) {
                        if (isSuccess) {
                            ToastUtil.show("操作成功");
                        } else if (!TextFormatUtils.isNullOrEmpty(msg)) {
                            if (!url.contains("room/mic/accept")) {
                                ToastUtil.show(msg);
                            }
                        }
                    }

                    // clickExist 不为 1 时，成功后移除该消息
                    if (!finalClickExist && (isSuccess || code == 415)) {
                        // Unless clickExist was 1, the message is removed from the shared list
                        // after success or after code 415. Example: clickExist absent and a
                        // failure with code 500 keeps the message.
                        RoomMessageManager.getInstance().removeMessage(roomMessage);
                    }
                }
            };
            // The message is also attached to the callback as its tag.
            callback.setTag(roomMessage);
            // activity is null here after releaseActivity.
            GotoHelper2.openUrlWithCallback(activity, url, callback);
        }

        @Override
        public void onFastClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 44502, new Class[]{View.class}, Void.TYPE).isSupported)
                return;
            ToastUtil.show("不要点击太快哦");
        }
    };

    /**
     * Host hook, fired when a goto action's response param is one GotoHelper2 can handle.
     */
    public interface OnGotoListener {
        void onGotoBtnClick();
    }

    public void setOnGotoListener(OnGotoListener listener) {
        this.gotoListener = listener;
    }
}
