/*
 * Base activity that gives every screen a shared container with a common title bar, a loading
 * dialog and floating-window handling, while subclasses supply their own bundle parsing, data,
 * content layout and events. onCreate runs a fixed sequence: read intent extras, initData, build
 * the container and inflate the subclass layout, onBindView, initEvent, then register the home-key
 * receiver, the activity stack entry and the ClearRoomFloatingEvent subscriber; onDestroy undoes
 * those registrations and dismisses the dialog. On each resume a runnable is posted 100 ms ahead
 * to hide the room and match floating windows, and the event subscriber cancels it if it is still
 * pending. The title-bar helpers all null-check their views except a few noted below, so they are
 * only meaningful after initDefaultContentView.
 */
package com.talvetra.vchat.app.common.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.talvetra.vchat.app.common.ActivityStack;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.R;
import com.talvetra.vchat.app.common.event.ClearRoomFloatingEvent;
import com.talvetra.vchat.app.common.eventtransmit.TEventSubscriber;
import com.talvetra.vchat.bb.common.dialog2.ActivityProvider;
import com.talvetra.vchat.bb.common.receiver.HomeKeyClickReceiver;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.bb.common.widget.BottomLineRelativeLayout;
import com.talvetra.vchat.bb.common.widget.LoadingDialog;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.util.KeyboardUtil2;
import com.talvetra.vchat.framework.util.ScreenUtil;
import com.talvetra.vchat.framework.util.StatusBarUtil;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.util.DoubleClickInterceptor;

public abstract class BaseUIActivity extends BaseActivity {

    /**
     * Filled by findViewById in initDefaultContentView; null during initBundleParms and initData,
     * which run before the container exists.
     */
    protected RelativeLayout baseRootView;
    protected BottomLineRelativeLayout titleContainer;
    protected ViewGroup rootContainer;
    /**
     * Holds the return value of inflate with attachToRoot set to true, which is the parent
     * rootContainer itself, not the root of the subclass layout.
     */
    protected View childView;

    /**
     * 通用标题控件
     */
    protected ImageView commonBack;
    protected TextView commonTitleCancel;
    protected TextView commonTitleDesc;
    protected TextView commonTitleRightDesc;
    protected ImageView rightIconFirst;

    /**
     * Created in initDefaultContentView without a key listener; vchatLoadingShow attaches
     * onVchatLoadingKeyListener only when it has to create the dialog itself.
     */
    protected LoadingDialog vchatLoading;

    /**
     * Read only when the dialog is about to be shown; setting it true makes the dialog cancelable
     * and clears its key listener.
     */
    protected boolean isCancelable = false;

    /**
     * When true, onNewIntent replaces getIntent() and runs initBundleParms again with the new
     * extras.
     */
    protected boolean isSaveOnNewIntentData = true;
    /**
     * Gates registering the match floating-window listener on resume, posting the delayed hide,
     * and removing the listener on pause.
     */
    protected boolean isHandleSoulMatchFloatingShowHide = true;

    /**
     * Registered for ACTION_CLOSE_SYSTEM_DIALOGS in onCreate and unregistered in onDestroy.
     */
    protected HomeKeyClickReceiver innerReceiver = new HomeKeyClickReceiver();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        homeKeyWidowTheme();

        // 获取intent数据
        initBundleData();

        // 数据初始化
        initData();

        // 初始化内容视图
        initDefaultContentView();

        initStatusBar();

        // 注册主页键监听广播
        registerReceiver(innerReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        // Paired with removeActivity in onDestroy, so the stack only holds activities that have
        // not been destroyed.
        ActivityStack.INSTANCE.addActivity(this);
        clearRoomFloatingSubscriber.register();
    }

    /**
     * 初始化状态栏
     */
    public void initStatusBar() {
        StatusBarUtil.INSTANCE.initStatusBar(this);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: resuming posts delayFloatRunnable, and 100 ms later both floating windows are
        // hidden unless clearDelayRoomFloating removes the post first.
        if (isHandleSoulMatchFloatingShowHide) {
            setFloatingWindowGetActivityInstanceListener();
            DeviceInfo.INSTANCE.getHandler().postDelayed(delayFloatRunnable, 100);
        }
    }

    /**
     * Removes only pending posts of delayFloatRunnable from the shared handler; a run that has
     * already happened is not undone.
     */
    public void clearDelayRoomFloating() {
        DeviceInfo.INSTANCE.getHandler().removeCallbacks(delayFloatRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the same provider instance added in onResume, so a paused activity is no longer
        // offered to the match floating-window service.
        if (isHandleSoulMatchFloatingShowHide) {
            removeFloatingWindowGetActivityInstanceListener();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 注销广播
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch keeps onDestroy running to the cleanup below.
            unregisterReceiver(innerReceiver);
        } catch (Exception e) {

        }
        // Keeps the delayed hide from firing after this activity is destroyed.
        DeviceInfo.INSTANCE.getHandler().removeCallbacks(delayFloatRunnable);

        // Dismisses a showing dialog so its window does not outlive the activity.
        vchatLoadingDismiss();

        ActivityStack.INSTANCE.removeActivity(this);
        clearRoomFloatingSubscriber.unregister();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (isSaveOnNewIntentData) {
            setIntent(intent);
            initBundleData();
        }
    }

    @Override
    public void onAdaptationScreen(int type) {
        // Type 0 makes the root view fit system windows; any other type pushes the title bar down
        // by the notch height instead. Nothing happens when the title bar is absent.
        if (titleContainer != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
            if (type == 0) {
                // 类型为0时，让根布局适配系统窗口
                baseRootView.setFitsSystemWindows(true);
            } else {
                params.topMargin = ScreenUtil.INSTANCE.getNotchHeight(AppEnvironment.context);
                titleContainer.setLayoutParams(params);
            }
        }
    }

    /**
     * 初始化页面布局
     */
    public void initDefaultContentView() {
        // 设置Activity的视图
        setContentView(R.layout.bbc_activity_base_container);

        // 在此处在初始化父容器
        baseRootView = findViewById(R.id.ll_base_root_view);
        rootContainer = findViewById(R.id.ll_content_view_container);
        titleContainer = findViewById(R.id.ll_common_title_container);

        // 初始化通用标题元素
        commonBack = findViewById(R.id.iv_common_back);
        commonTitleCancel = findViewById(R.id.tv_common_title_cancle);
        commonTitleDesc = findViewById(R.id.tv_common_title_desc);
        commonTitleRightDesc = findViewById(R.id.tv_common_title_right_desc);
        rightIconFirst = findViewById(R.id.iv_common_first);

        // 添加内容视图到页面
        onBindChildContentView(onBindContentLayout());

        // 初始化页面控件
        onBindView();
        // Runs after onBindView, so a title hidden or a bottom line shown inside onBindView is
        // reset here; such changes belong in initEvent or later.
        showCommonTitleLayout(true);
        showCommonTitleBottomLine(false);

        // 初始化加载控件
        vchatLoading = new LoadingDialog(this);

        // 初始化事件
        initEvent();

        // Installed after initEvent, so an initCommonBack call made inside initEvent is
        // overwritten by this default; clicks the interceptor rejects are ignored, otherwise the
        // keyboard is hidden and the activity finishes.
        initCommonBack(v -> {
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return;
            }
            KeyboardUtil2.hideSoftInput(v);
            finish();
        });
    }

    /**
     * 用来触发  Intent 中传过来的数据
     */
    private void initBundleData() {
        Intent intent = getIntent();
        // A null intent skips initBundleParms entirely; a present intent without extras passes
        // null, so implementations must handle a null bundle.
        if (intent != null) {
            initBundleParms(intent.getExtras());
        }
    }

    /**
     * 初始化页面数据
     */
    public abstract void initData();

    /**
     * 初始化页面事件
     */
    public abstract void initEvent();

    public void onBindView() {
    }

    /**
     * Passing null data to the two-argument form starts the class with no extras.
     */
    public void startActivity(Class<?> activityClass) {
        startActivity(activityClass, null);
    }

    public void startActivity(Class<?> activityClass, Bundle data) {
        Intent intent = new Intent();
        intent.setClass(this, activityClass);
        if (data != null)
            intent.putExtras(data);
        startActivity(intent);
    }

    /**
     * The last argument is passed to startActivityForResult as the request code that
     * onActivityResult will receive.
     */
    public void startActivityForResult(Class<?> activityClass, Bundle data, int resultCode) {
        Intent intent = new Intent();
        intent.setClass(this, activityClass);
        if (data != null)
            intent.putExtras(data);
        startActivityForResult(intent, resultCode);
    }

    public void startActivityForResult(Class<?> activityClass, int resultCode) {
        Intent intent = new Intent();
        intent.setClass(this, activityClass);
        startActivityForResult(intent, resultCode);
    }

    /**
     * 初始化传过来的 Bundle 数据
     */
    public abstract void initBundleParms(Bundle bundle);

    /**
     * 添加主内容布局ID
     */
    public abstract int onBindContentLayout();

    /**
     * 将主内容布局加载到内容容器中
     */
    private void onBindChildContentView(int layoutId) {
        // Clearing first means a second call replaces the content instead of stacking layouts.
        if (rootContainer != null) {
            rootContainer.removeAllViews();
            childView = LayoutInflater.from(this).inflate(layoutId, rootContainer, true);
        }
    }

    /**
     * Returning false lets the dialog process the key normally; subclasses override to consume
     * keys such as back while loading.
     */
    public boolean onVchatLoadingKeyListener(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }


    /**
     * 初始化返回事件
     */
    public void initCommonBack(View.OnClickListener listener) {
        // No null check here: it must run after initDefaultContentView. The back arrow and the
        // cancel text share one listener.
        commonBack.setOnClickListener(listener);
        commonTitleCancel.setOnClickListener(listener);
    }

    /**
     * 显示标题布局
     *
     * @param isShow 是否显示
     */
    public void showCommonTitleLayout(boolean isShow) {
        if (titleContainer != null) {
            titleContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 显示标题是关闭样式
     */
    public void showCommonTitleTextBackStyle() {
        // The arrow is hidden only when the cancel text view exists, so the two never both
        // disappear.
        if (commonTitleCancel != null) {
            commonTitleCancel.setVisibility(View.VISIBLE);
            if (commonBack != null) {
                commonBack.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示标题栏是否包含底部分隔线
     *
     * @param isShow 是否显示
     */
    public void showCommonTitleBottomLine(boolean isShow) {
        if (titleContainer != null) {
            titleContainer.setLineEnable(isShow);
        }
    }

    /**
     * 隐藏返回箭头
     */
    public void hideBackArror() {
        if (commonBack != null) {
            commonBack.setVisibility(View.GONE);
        }
    }

    /**
     * 设置自定义标题栏
     *
     * @param layoutId 自定义标题栏资源Id
     */
    public void customTitleLayout(@LayoutRes int layoutId) {
        if (titleContainer != null) {
            titleContainer.removeAllViews();
            // Inflating with a null parent drops the custom layout's own root layout parameters;
            // addView then applies the container's defaults.
            View child = LayoutInflater.from(this).inflate(layoutId, null, false);
            titleContainer.addView(child);
        }
    }

    /**
     * 设置自定义标题栏
     *
     * @param child 自定义标题栏View布局
     */
    public void customTitleLayout(View child) {
        if (titleContainer != null) {
            titleContainer.removeAllViews();
            titleContainer.addView(child);
        }
    }

    /**
     * 显示通用标题名称
     *
     * @param titleStrId 标题栏文案id
     */
    public void showCommonTitleDesc(@StringRes int titleStrId) {
        // Resolves the string and shows it in the regular, non-bold typeface.
        showCommonTitleDesc(getResources().getString(titleStrId));
    }

    /**
     * 显示通用标题名称，默认色调
     *
     * @param titleStr 标题栏文案
     */
    public void showCommonTitleDesc(String titleStr) {
        showCommonTitleDesc(titleStr, false);
    }

    /**
     * 显示通用标题名称
     *
     * @param titleStr 标题栏文案
     * @param isBold   是否显示粗体
     */
    public void showCommonTitleDesc(String titleStr, boolean isBold) {
        if (commonTitleDesc != null) {
            commonTitleDesc.setVisibility(View.VISIBLE);
            // The typeface is set on every call, so a later non-bold call undoes an earlier bold
            // one.
            commonTitleDesc.setTypeface(isBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            commonTitleDesc.setText(titleStr);
        }
    }

    public void setCommonRightTitleBackground(int drawableRes) {
        // Unlike the neighbouring setters this one has no null check on the right text view.
        commonTitleRightDesc.setBackgroundResource(drawableRes);
    }

    public void setCommonRightTitleDescColor(@ColorRes int color) {
        if (commonTitleRightDesc != null) {
            commonTitleRightDesc.setVisibility(View.VISIBLE);
            commonTitleRightDesc.setTextColor(ContextCompat.getColor(this, color));
        }
    }

    public void setCommonRightTitleDescSize(int size) {
        if (commonTitleRightDesc != null) {
            commonTitleRightDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }

    public void setCommonRightTitleDrawableLeft(@DrawableRes int drawableRes) {
        if (commonTitleRightDesc != null) {
            Drawable drawable = ContextCompat.getDrawable(this, drawableRes);
            commonTitleRightDesc.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            // The 6 is in raw pixels, while the 9.0 horizontal padding is converted from dp.
            commonTitleRightDesc.setCompoundDrawablePadding(6);
            int horizontalPadding = DensityUtil.dpToPx(9.0F);
            commonTitleRightDesc.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        }
    }

    public void setCommonRightTitleBg(@DrawableRes int drawableRes) {
        if (commonTitleRightDesc != null) {
            commonTitleRightDesc.setBackgroundResource(drawableRes);
        }
    }

    /**
     * 设置标题栏在浅色和深色模块下的样式
     *
     * @param isLight 默认浅色
     */
    public void setTitleMode(boolean isLight) {
        // true gives white text with the black rounded background, false gives black text with the
        // white one; the back icon is the same in both cases. No null checks, so call only after
        // the views exist.
        int textColor = isLight ? Color.WHITE : Color.BLACK;;
        int backId = isLight ? R.drawable.icon_new_common_back : R.drawable.icon_new_common_back;
        int rightTitleBgId = isLight ? R.drawable.bbc_black_round_corner_btn_bg : R.drawable.bbc_white_round_corner_btn_bg;

        commonBack.setImageResource(backId);
        commonTitleCancel.setTextColor(textColor);
        commonTitleDesc.setTextColor(textColor);
        commonTitleRightDesc.setTextColor(textColor);
        commonTitleRightDesc.setBackgroundResource(rightTitleBgId);
        titleContainer.setLineColor(textColor);
    }

    public TextView getCommonRightTitleView() {
        return commonTitleRightDesc;
    }

    /**
     * 显示第一个标题栏右边区域的文案，无背景图
     *
     * @param titleStr 标题内容
     */
    public void showCommonRightTitleDescNoBg(String titleStr) {
        // Hides the icon because icon and text share the right slot; null or empty text hides the
        // text too, otherwise a transparent background and color_000000 text are applied.
        if (rightIconFirst != null) {
            rightIconFirst.setVisibility(View.GONE);
        }
        if (commonTitleRightDesc != null) {
            if (TextUtils.isEmpty(titleStr)) {
                commonTitleRightDesc.setVisibility(View.GONE);
            } else {
                commonTitleRightDesc.setVisibility(View.VISIBLE);
                commonTitleRightDesc.setText(titleStr);
                commonTitleRightDesc.setBackgroundColor(ContextCompat.getColor(this, R.color.color_00000000));
                commonTitleRightDesc.setTextColor(ContextCompat.getColor(this, R.color.color_000000));
            }
        }
    }

    /**
     * 显示第一个标题栏右边区域的文案
     *
     * @param titleStr 标题内容
     */
    public void showCommonRightTitleDesc(String titleStr) {
        // Same slot handling as the NoBg variant but keeps whatever background and color are
        // already set.
        if (rightIconFirst != null) {
            rightIconFirst.setVisibility(View.GONE);
        }
        if (commonTitleRightDesc != null) {
            if (TextUtils.isEmpty(titleStr)) {
                commonTitleRightDesc.setVisibility(View.GONE);
            } else {
                commonTitleRightDesc.setVisibility(View.VISIBLE);
                commonTitleRightDesc.setText(titleStr);
            }
        }
    }

    /**
     * 显示第一个标题右边的Icon
     */
    public void showCommonRightIcon(@DrawableRes int iconId) {
        // Text and icon are exclusive: showing the icon hides the text.
        if (commonTitleRightDesc != null) {
            commonTitleRightDesc.setVisibility(View.GONE);
        }
        if (rightIconFirst != null) {
            rightIconFirst.setVisibility(View.VISIBLE);
            rightIconFirst.setImageResource(iconId);
        }
    }

    /**
     * 绑定右边标题点击事件
     */
    public void bindRightDescClick(final RightDescClickListener listener) {
        if (commonTitleRightDesc != null) {
            // Each call replaces the previous click listener; a null listener still installs one
            // that does nothing.
            commonTitleRightDesc.setOnClickListener(view -> {
                if (listener != null) {
                    listener.rightDescClickAction();
                }
            });
        }
    }

    public interface RightDescClickListener {
        void rightDescClickAction();
    }

    /**
     * 绑定右边图标点击事件
     */
    public void bindRightIconsClick(final RightIconClickListener listener) {
        // A null listener leaves any earlier icon click listener in place, unlike
        // bindRightDescClick.
        if (listener != null) {
            if (rightIconFirst != null) {
                rightIconFirst.setOnClickListener(view -> {
                    listener.firstIconClickAction();
                });
            }
        }
    }

    public interface RightIconClickListener {
        void firstIconClickAction();
    }

    /**
     * 设置标题的颜色
     */
    public void setCommonTitleDescColor(@ColorRes int colorId) {
        if (commonTitleDesc != null) {
            commonTitleDesc.setVisibility(View.VISIBLE);
            commonTitleDesc.setTextColor(ContextCompat.getColor(this, colorId));
        }
    }

    /**
     * 设置VChatLoadingDialog是否能取消，默认不能取消
     */
    public void setVchatLoadingCancelable(boolean isCancelable) {
        // Only later show calls read this; once a show has made the dialog cancelable, setting
        // false does not revert it, since show never sets cancelable to false.
        this.isCancelable = isCancelable;
    }

    public void vchatLoadingShow() {
        vchatLoadingShow(null);
    }

    public void vchatLoadingShow(String text) {
        if (vchatLoading == null) {
            vchatLoading = new LoadingDialog(this);
            vchatLoading.setOnKeyListener(this::onVchatLoadingKeyListener);
        }
        // The tip is set on the calling thread before the switch; null comes from the no-argument
        // overload.
        vchatLoading.setTip(text);
        // 可能在非主线程调用，切换到主线程显示
        runOnUiThread(() -> {
            // Showing is skipped whenever isForeground() returns false at the moment the posted
            // block runs.
            if (!this.isForeground()) {
                return;
            }
            // The isShowing check keeps repeated calls from showing the dialog twice.
            if (vchatLoading != null && !vchatLoading.isShowing()) {
                if (isCancelable) {
                    vchatLoading.setCancelable(true);
                    vchatLoading.setOnKeyListener(null);
                }
                vchatLoading.show();
            }
        });
    }

    public void vchatLoadingDismiss() {
        if (vchatLoading == null) {
            return;
        }
        // On the main thread the dialog is dismissed at once; from other threads the dismissal is
        // posted with runOnUiThread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (vchatLoading != null && vchatLoading.isShowing()) {
                vchatLoading.dismiss();
            }
        } else {
            runOnUiThread(() -> {
                if (vchatLoading != null && vchatLoading.isShowing()) {
                    vchatLoading.dismiss();
                }
            });
        }
    }

    // -------------------------------- 悬浮窗处理 start -------------------------------
    /**
     * 延迟隐藏房间和匹配悬浮窗
     */
    private Runnable delayFloatRunnable = new Runnable() {
        // Hides the room window and then the match window, each only if its service in
        // ServiceManager is non-null.
        @Override
        public void run() {
            if (ServiceManager.roomFloatingWindowHelperService != null) {
                ServiceManager.roomFloatingWindowHelperService.hideFloatingWindow();
            }
            if (ServiceManager.soulMatchFloatingWindowHelperService != null) {
                ServiceManager.soulMatchFloatingWindowHelperService.hideFloatingWindow();
            }
        }
    };

    /**
     * One provider instance per activity, so addListener and removeListener always receive the
     * same object.
     */
    private ActivityProvider mOnGetActivityInstanceListener = () -> BaseUIActivity.this;

    /**
     * 向匹配悬浮窗服务注册当前 Activity 的获取监听
     */
    private void setFloatingWindowGetActivityInstanceListener() {
        if (ServiceManager.soulMatchFloatingWindowHelperService != null) {
            ServiceManager.soulMatchFloatingWindowHelperService.addListener(mOnGetActivityInstanceListener);
        }
    }

    /**
     * 移除当前 Activity 的获取监听
     */
    public void removeFloatingWindowGetActivityInstanceListener() {
        if (ServiceManager.soulMatchFloatingWindowHelperService != null) {
            ServiceManager.soulMatchFloatingWindowHelperService.removeListener(mOnGetActivityInstanceListener);
        }
    }


    // -------------------------------- 悬浮窗处理 end -------------------------------

    private TEventSubscriber<ClearRoomFloatingEvent> clearRoomFloatingSubscriber = new TEventSubscriber<ClearRoomFloatingEvent>() {
        // Delivered on the main thread and cancels a hide still pending from onResume, so the
        // floating windows stay visible.
        @Override
        public void onEventMainThread(ClearRoomFloatingEvent event) {
            clearDelayRoomFloating();
        }
    };


    public void coverChildView(boolean isCover){
        // false places the content below the title bar; true removes that rule so the content
        // starts at the top of the root and shares the area under the title.
        RelativeLayout.LayoutParams rootParmas =   (RelativeLayout.LayoutParams)rootContainer.getLayoutParams();
        if(!isCover){
            rootParmas.addRule(RelativeLayout.BELOW, titleContainer.getId());
        }else{
            rootParmas.removeRule(RelativeLayout.BELOW);
        }
        rootContainer.setLayoutParams(rootParmas);
    }
}
