/*
 * Shows a tappable welcome banner whose content comes from a teacherIndex request for the current
 * user. getIndex runs after inflation, and again for each UpdateWelcomeEnterEvent received while
 * the view is attached. Its success callback either fills the banner through showWelcome and
 * schedules hideRunnable, or removes the content. showWelcome inflates the banner layout once,
 * loads the images with Glide, and routes a background tap to onEnterClicked, which opens one of
 * two Flutter pages with parameters. Attach and detach register and unregister the event
 * subscriber; detach also cancels a pending hide and drops the content reference.
 */
package com.talvetra.vchat.bb.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.R;
import com.talvetra.vchat.app.common.api.response.WelcomeEnterResponse;
import com.talvetra.vchat.bb.common.api.service.TeacherAuctionService;
import com.talvetra.vchat.bb.common.base.net.NetRequests;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.app.common.event.UpdateWelcomeEnterEvent;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

public class WelcomeEnterView extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * These children are found in the inflated banner layout and stay null until showWelcome first
     * inflates it.
     */
    CircleImageView avatarView;
    ImageView rootBg;
    ImageView welcomeTagView;
    View contentView;
    /**
     * Read from the bbc_is_show_teacher attribute; when true, a status 2 response also shows the
     * banner.
     */
    boolean showTeacher = false;
    /**
     * Kept in a field so that attach and detach register and unregister the same subscriber.
     */
    EventSubscriber eventListener = new EventSubscriber<UpdateWelcomeEnterEvent>(){
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onEventMainThread(UpdateWelcomeEnterEvent event) {
            if (!PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 20600, new Class[]{UpdateWelcomeEnterEvent.class}, Void.TYPE).isSupported) {
                super.onEventMainThread(event);
                getIndex();
            }
        }
    };
    /**
     * Posted on the shared DeviceInfo handler after the remaining time; it hides the whole view,
     * not just the content, and detach removes it.
     */
    Runnable hideRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20602, new Class[0], Void.TYPE).isSupported) {
                setVisibility(GONE);
            }
        }
    };
    /**
     * Sent as the innersource parameter on tap; onEnterClicked resets "3" to "1" when the data has
     * status 1.
     */
    String innersource = "1";

    public WelcomeEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0, 0);
    }

    @Override
    public void onFinishInflate() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20593, new Class[0], Void.TYPE).isSupported) {
            super.onFinishInflate();
            // Skipped in the layout editor, so the preview makes no network call.
            if (!isInEditMode()) getIndex();
        }
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (!PatchProxy.proxy(new Object[]{context, attrs, defStyleAttr, defStyleRes}, this, changeQuickRedirect, false, 20594, new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            // Null data returns at once, so no content exists until a successful response arrives.
            this.showWelcome(context, null);
            if (attrs != null) {
                TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.bbc_welcome_enter, defStyleAttr, defStyleRes);
                showTeacher = typedArray.getBoolean(R.styleable.bbc_welcome_enter_bbc_is_show_teacher, false);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20595, new Class[0], Void.TYPE).isSupported) {
            super.onAttachedToWindow();
            eventListener.register();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20596, new Class[0], Void.TYPE).isSupported) {
            super.onDetachedFromWindow();
            // Removing the pending hide keeps hideRunnable from running after detach, and clearing
            // contentView makes the next showWelcome inflate new content.
            DeviceInfo.INSTANCE.getHandler().removeCallbacks(hideRunnable);
            eventListener.unregister();
            contentView=null;
        }
    }

    public String getInnersource() {
        return innersource;
    }

    public void setInnersource(String innersource) {
        this.innersource = innersource;
    }

    public void getIndex() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20597, new Class[0], Void.TYPE).isSupported) {
            // Requests teacherIndex for the logged-in user id; onFailure is empty, so a failed
            // request leaves the banner as it was.
            NetRequests.subscribe3(getContext(), ServiceLocator.instance.createDefaultService(TeacherAuctionService.class).teacherIndex(ServiceManager.accountRouterService.getUserId()), new ResponseCallback<WelcomeEnterResponse>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(VchatResponse<WelcomeEnterResponse> response) {
                    // Here the guard is written as an early return: a supported proxy skips all
                    // handling.
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 20603, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (response != null && response.isOk()) {

                        // Status 1 always shows the banner, status 2 shows it only when
                        // showTeacher is set, and any other status removes attached content.
                        if (response.getData().getStatus() == 1 || (response.getData().getStatus() == 2 && showTeacher)) {
                            showWelcome(getContext(), response.getData());
                            // The remaining time is treated as seconds: a value of 15 posts the
                            // hide 15000 ms later.
                            if (response.getData().getStudentRemainTime() != null)
                                DeviceInfo.INSTANCE.getHandler().postDelayed(hideRunnable, (response.getData().getStudentRemainTime()) * 1000);
                        } else {
                            // contentView stays set after removal, but the child count drops to 0,
                            // so the next showWelcome inflates new content.
                            if (contentView != null && getChildCount() != 0) {
                                removeView(contentView);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String msg) {
                }

            });
        }
    }
    public void showWelcome(Context context, WelcomeEnterResponse welcomeData) {
        if (!PatchProxy.proxy(new Object[]{context, welcomeData}, this, changeQuickRedirect, false, 20598, new Class[]{Context.class, WelcomeEnterResponse.class}, Void.TYPE).isSupported) {
            if (welcomeData == null) return;
            // Content is inflated once and reused. It is inflated again only after detach cleared
            // it or nothing is attached as a child; the new content replaces any old child.
            if (contentView == null || getChildCount() == 0) {
                removeAllViews();
                // Inflated without a parent and then added, so FrameLayout applies its default
                // layout params.
                contentView = LayoutInflater.from(context).inflate(R.layout.bbc_welcome_enter_view, null, false);
                addView(contentView);
                avatarView = (CircleImageView) contentView.findViewById(R.id.civ_master_avatar);
                rootBg = (ImageView) contentView.findViewById(R.id.iv_root_bg);
                welcomeTagView = (ImageView) contentView.findViewById(R.id.iv_welcome_tag);
            }
            // The avatar and the tag icon are hidden when their URL is empty; the avatar URL is
            // first turned into a medium album image URL.
            if (!TextFormatUtils.isNullOrEmpty(welcomeData.getTeacherAvatar())) {
                avatarView.setVisibility(VISIBLE);
                Glide.with(avatarView).load(UrlUtil.getAlbumImageUrl(welcomeData.getTeacherAvatar(), UrlUtil.ImageSizeType.MEDIUM)).into(avatarView);
            } else {
                avatarView.setVisibility(GONE);
            }
            if (!TextFormatUtils.isNullOrEmpty(welcomeData.getAvatarIcon())) {
                welcomeTagView.setVisibility(VISIBLE);
                Glide.with(welcomeTagView).load(welcomeData.getAvatarIcon()).into(welcomeTagView);
            } else {
                welcomeTagView.setVisibility(GONE);
            }
            // An empty background URL leaves whatever image rootBg already shows.
            if (!TextFormatUtils.isNullOrEmpty(welcomeData.getBgImg())) {
                Glide.with(rootBg).load(welcomeData.getBgImg()).into(rootBg);
            }

            // The listener is replaced on every call, so a tap always acts on the latest response.
            rootBg.setOnClickListener(v -> {
                onEnterClicked(welcomeData, v);
            });
        }
    }

    private void onEnterClicked(WelcomeEnterResponse welcomeData, View view) {
        if (!PatchProxy.proxy(new Object[]{welcomeData, view}, this, changeQuickRedirect, false, 20599, new Class[]{WelcomeEnterResponse.class, View.class}, Void.TYPE).isSupported) {
            // DoubleClickInterceptor decides whether this tap counts; a rejected tap does nothing.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return;
            }
            Bundle bundle1 = new Bundle();
            HashMap<String, Object> params = new HashMap<>();
            params.put("remoteId", ServiceManager.accountRouterService.getUserId());
            // For status 1, a "3" is rewritten to "1" in the field itself, so later taps and
            // getInnersource also see "1".
            if (welcomeData.getStatus() == 1 && "3".equals(innersource)) {
                innersource = "1";
            }
            params.put("innersource", innersource);
            // Status 1 opens the apprentice task page with presentHeight set to 70% of the screen
            // height in dp; for example, a 2000 px screen at density 2.5 gives 1400 px, about 560
            // dp.
            if (welcomeData.getStatus() == 1) {
                bundle1.putString("url", "hz_apprentice_task_page");
                params.put("presentHeight", (float) DensityUtil.pxToDp(DeviceInfo.INSTANCE.getAppContext2(), DeviceInfo.INSTANCE.getScreenHeight() * 0.7f));
            } else {
                bundle1.putString("url", "master_main_page");
            }

            bundle1.putSerializable("url_param", params);
            // Status 1 opens /app/flutter_half_screen with a transparent Flutter view. Any other
            // status opens /app/flutter, but only while the Flutter helper service is set;
            // otherwise the tap does nothing.
            if (welcomeData.getStatus() == 1) {
                bundle1.putString("flutterview_transparency_mode", "transparent");
                ARouter.getInstance().build("/app/flutter_half_screen").with(bundle1).navigation();
            } else  if (ServiceManager.mFlutterServiceHelperService != null){
                ARouter.getInstance().build("/app/flutter").with(bundle1).navigation();
            }
        }
    }

}
