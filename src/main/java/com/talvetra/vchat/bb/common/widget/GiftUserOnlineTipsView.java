/*
 * Shows a tip card that slides in to announce that a paid user is online, then slides out on its
 * own after 4 seconds. setData logs an impression, fills the avatar, title and description, plays
 * the slide-in animation and restarts the hide timer. hideRunnable plays the slide-out animation
 * and sets the view to GONE only when that animation ends. The button calls onActionClick, which
 * asks the server whether the user can still be reached and opens the returned goTo scheme. Views
 * are looked up in onFinishInflate, so setData must not run before inflation has finished.
 */
package com.talvetra.vchat.bb.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvetra.vchat.app.common.R;
import com.talvetra.vchat.app.common.api.response.PaidUserOnlineCheckInfo;
import com.talvetra.vchat.app.common.api.response.PaidUserOnlineNotify;
import com.talvetra.vchat.bb.common.api.service.PaidUserApi;
import com.talvetra.vchat.bb.common.base.net.NetRequests;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.biz.common.route.SchemeParams;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.util.DoubleClickInterceptor;

public class GiftUserOnlineTipsView extends LinearLayout {
    public PortraitView avatarView;
    public TextView nameView;
    public TextView descView;
    public TextView btnView;

    /**
     * When the caller sets this to true, the opened scheme carries an extra "isSimpleMsg"
     * parameter set to true; otherwise the scheme is opened as the server returned it.
     */
    public boolean simpleMode = false;

    private PaidUserApi paidUserService;

    public static PaidUserOnlineNotify notifyData;
    public static long lastShowTime;

    public GiftUserOnlineTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The service is created once per view and is used only by onActionClick.
        paidUserService = ServiceLocator.instance.createDefaultService(PaidUserApi.class);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void initViews() {
        avatarView = findViewById(R.id.pv_avatar);
        nameView = findViewById(R.id.tv_name);
        descView = findViewById(R.id.tv_desc);
        btnView = findViewById(R.id.tv_btn);

        // Consumes clicks on the tip itself; only the button triggers an action
        this.setOnClickListener(view -> {
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return;
            }
        });
    }

    Animation inAnimation, outAnimation;

    /**
     * Each call restarts the slide-in and resets the 4 second hide delay, so a notification that
     * replaces an earlier one stays up for its full time.
     */
    public void setData(PaidUserOnlineNotify data) {
        ServiceManager.statLogService.showOnlineReminder(data.getUserId());
        // Both animations are loaded on first use and reused on later calls; the slide-in listener
        // does nothing.
        if (inAnimation == null) {
            inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bbc_gift_push_left_in);
            inAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        startAnimation(inAnimation);
        // Glide is tied to avatarView and loads into PortraitView's inner circular image, not into
        // the PortraitView itself.
        Glide.with(avatarView).load(data.getAvatar()).into(avatarView.mCircleImageView);
        nameView.setText(data.getTitle());
        descView.setText(data.getDesc());

        // A new listener is set on every call, so the button always acts on the most recently
        // shown notification.
        btnView.setOnClickListener(v -> {
            onActionClick(data, v);
        });
        // Removing the pending hide first makes the timer restart rather than stack. For example,
        // calls at 0 s and 3 s hide the card at 7 s, not at 4 s.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 4000);
        setVisibility(View.VISIBLE);

    }

    /**
     * Posted by setData; the view stays visible and laid out while it slides out, and becomes GONE
     * only in onAnimationEnd.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (outAnimation == null) {
                outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bbc_gift_push_left_out);
                outAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            startAnimation(outAnimation);
        }
    };

    /**
     * Drops rapid repeat taps, logs the click, then calls the server with the notification id and
     * user id; a failed request opens nothing.
     */
    private void onActionClick(PaidUserOnlineNotify item, View view) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        ServiceManager.statLogService.clickOnlineReminderGotoChat(item.getUserId());
        NetRequests.subscribe2(paidUserService.checkPaidUserOnline(item.getId(), item.getUserId()), new ResponseCallback<PaidUserOnlineCheckInfo>() {
            @Override
            public void onFailure(String error) {
            }

            @Override
            public void onSuccess(VchatResponse<PaidUserOnlineCheckInfo> response) {
                // Navigation happens only when the response is OK, has data and carries a
                // non-empty goTo scheme; any other result shows nothing to the user.
                if (response != null && response.isOk() && response.getData() != null && !TextFormatUtils.isNullOrEmpty(response.getData().getGoTo())) {
                    if (simpleMode) {
                        ServiceManager.INSTANCE.gotoHelperService.gotoPage(getContext(), SchemeParams.putParam(response.getData().getGoTo(), "isSimpleMsg", true));
                    } else {
                        ServiceManager.INSTANCE.gotoHelperService.gotoPage(getContext(), response.getData().getGoTo());
                    }
                }
            }
        });
    }

}
