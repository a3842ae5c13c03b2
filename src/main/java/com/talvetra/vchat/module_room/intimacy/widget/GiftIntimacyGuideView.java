/*
 * Frame layout that inflates a guide card and, on bind, shows a pop inviting the user to send an
 * intimacy gift to a remote user. bind logs a show event, loads the avatar and gift images, sets
 * the name line, and wires the send button to open IntimacyGiftInviteDialog on the top activity.
 * It then hides the view again after 5 seconds. The view's own click listener only runs the
 * double-click check.
 */
package com.talvetra.vchat.module_room.intimacy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.talvetra.imageloader.module.GlideManagers;
import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.bb.common.widget.PortraitView;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.intimacy.dialog.IntimacyGiftInviteDialog;
import com.talvetra.vchat.roomlink.room.entity.RoomIntimacyGiftInviteSendPop;
import com.talvetra.vchat.satistics.log.RelationshipGuideLog;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GiftIntimacyGuideView extends FrameLayout {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Looked up once in initView; bind writes to the avatar, gift image, name and send views.
     */
    TextView tvName;
    TextView tvDesc;
    PortraitView pvAvatar;
    ImageView ivGift;
    FrameLayout flSend;
    TextView tvRelationName;

    public GiftIntimacyGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 50863, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // With a null root the inflated layout's own layout_ attributes are dropped, and addView
        // gives it FrameLayout's default match-parent params.
        View view = inflate(context, R.layout.gift_intimacy_guide_layout, null);
        addView(view);
        tvName = view.findViewById(R.id.tv_name);
        tvDesc = view.findViewById(R.id.tv_desc);
        pvAvatar = view.findViewById(R.id.pv_avatar);
        ivGift = view.findViewById(R.id.iv_gift);
        flSend = view.findViewById(R.id.fl_send);
        tvRelationName = view.findViewById(R.id.tv_relation_name);
        // Setting a listener makes the whole view clickable, so taps on it are consumed and do not
        // reach views behind it.
        setOnClickListener(GiftIntimacyGuideView::onGuideClick);
    }

    private static void onGuideClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 50865, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
    }

    public void bind(RoomIntimacyGiftInviteSendPop invitePop) {
        if (PatchProxy.proxy(new Object[]{invitePop}, this, changeQuickRedirect, false, 50864, new Class[]{RoomIntimacyGiftInviteSendPop.class}, Void.TYPE).isSupported) {
            return;
        }
        // Logged on every bind, including repeated binds of the same pop.
        RelationshipGuideLog.INSTANCE.logRelationshipGuildPopShow();

        setVisibility(VISIBLE);
        // invitePop and its remote user must be non-null, since the remote user is dereferenced
        // here and again below; the avatar is requested at the SMALL size.
        GlideManagers.with(pvAvatar.mCircleImageView).load(UrlUtil.getAlbumImageUrl(invitePop.getRemoteUser().getAvatar(), UrlUtil.ImageSizeType.SMALL)).into(pvAvatar.mCircleImageView);
        GlideManagers.with(ivGift).load(invitePop.getImage()).into(ivGift);
        tvName.setText("你与" + invitePop.getRemoteUser().getName() + "本场颇为投缘");

        // Each bind replaces the previous listener, which captures this bind's invitePop.
        flSend.setOnClickListener(new OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 50866, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                    return;
                }
                RelationshipGuideLog.INSTANCE.logRelationshipGuildPopClick();

                // Requires the top activity to be a FragmentActivity, since it is cast without a
                // check.
                IntimacyGiftInviteDialog.Companion.newInstance((((FragmentActivity) ActivityTracker.INSTANCE.getTopActivity()).getSupportFragmentManager()),
                        null,
                        invitePop.getRemoteUser().getUserId(),
                        null,
                        null,
                        null,
                        null, "2", null
                );
            }
        });

        // Each bind schedules its own hide and earlier ones are not cancelled, so a second bind
        // 4000 ms after the first is hidden about 1000 ms later.
        postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50867, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                setVisibility(GONE);
            }
        }, 5000);

    }
}
