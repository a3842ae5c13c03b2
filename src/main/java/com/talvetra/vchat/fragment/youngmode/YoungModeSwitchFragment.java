/*
 * Shows the youth-mode switch screen and sends its buttons to the hosting YoungModeActivity.
 * onContentViewBound looks up the views and wires the clicks. initData reads the current on/off
 * state and the two content entities from VchatCloundConfig. refreshView then fills the header
 * image, title, content list, button label and password link from the entity that matches that
 * state. refreshView uses the view fields, so onContentViewBound must already have run when
 * initData is called. The switch click opens the confirm or initial-password fragment, the
 * password link opens the modify-password fragment, and back finishes the activity.
 */
package com.talvetra.vchat.fragment.youngmode;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.YoungModeActivity;
import com.talvetra.vchat.adapter.YoungModeContentAdapter;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.app.common.api.response.YoungModeTotalResponse;
import com.talvetra.vchat.app.common.base.BaseFragment;
import com.talvetra.vchat.bb.common.entity.YoungModeEntity;
import com.talvetra.vchat.bb.common.widget.SpaceItemDecoration;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class YoungModeSwitchFragment extends BaseFragment {

    /**
     * Robust hot-patch hook: when a patch covers a method, each PatchProxy.proxy check below runs
     * the patch and the original body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private ImageView headerView;
    private TextView titleView;
    private RecyclerView contentList;
    private Button switchButton;
    private TextView modifyPwdView;
    private YoungModeContentAdapter contentAdapter;
    /**
     * ableEntity is shown while the mode is on and unableEntity while it is off; either stays null
     * if the config response lacks it.
     */
    private YoungModeEntity ableEntity, unableEntity;
    /**
     * A copy of the state taken in initData; clicks here do not change it, so the screen only
     * changes when initData runs again.
     */
    private boolean youngModeOn;

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24943, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        youngModeOn = VchatCloundConfig.INSTANCE.isYoungModeActive();
        YoungModeTotalResponse model = VchatCloundConfig.INSTANCE.getYoungModeTotal();
        // With no config response the entities stay null and refreshView is never reached, so the
        // layout keeps its default content.
        if (model == null) return;
        ableEntity = model.getAble();
        unableEntity = model.getUnable();
        refreshView();
    }

    private void refreshView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24944, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Example: with youngModeOn true, ableEntity is used, the button reads the turn-off text
        // and the modify-password link is visible.
        YoungModeEntity entity = youngModeOn ? ableEntity : unableEntity;
        // A missing entity skips every update, including the button label and the link visibility.
        if (entity == null) return;
        Glide.with(headerView).load(entity.headimg).into(headerView);
        titleView.setText(entity.title);
        // The adapter, layout manager and decoration are set up only once, because
        // addItemDecoration on each refresh would add more spacing every time.
        if (contentAdapter == null) {
            contentAdapter = new YoungModeContentAdapter();
            contentList.setAdapter(contentAdapter);
            contentList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            contentList.addItemDecoration(new SpaceItemDecoration(0, 0, DeviceInfo.INSTANCE.dpToPx(24.0F)));
        }
        // The whole list is replaced, so a full dataset notification follows.
        contentAdapter.setItems(entity.content);
        contentAdapter.notifyDataSetChanged();
        // The label names the action the button will take: the turn-off text while on, the turn-on
        // text while off.
        switchButton.setText(youngModeOn ? "关闭青少年模式" : "开启青少年模式");
        modifyPwdView.setVisibility(youngModeOn ? View.VISIBLE : View.GONE);
    }



    /**
     * 点击按键
     */
    void toggleYoungMode() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24945, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A detached fragment has no activity. The casts below require the host to be
        // YoungModeActivity.
        if (getActivity() == null) return;
        // On leads to the confirmation step for turning the mode off. Off leads to setting the
        // initial password.
        if (youngModeOn) {
            ((YoungModeActivity) getActivity()).showConfirmFragment();
        } else {
            ((YoungModeActivity) getActivity()).showInitPwdFragment();
        }
    }

    /**
     * 修改密码
     */
    void modifyPassword() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24946, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (getActivity() == null) return;
        ((YoungModeActivity) getActivity()).showModifyPwdFragment();
    }

    /**
     * 退出
     */
    void finishActivity() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24947, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (getActivity() == null) return;
        getActivity().finish();
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void onContentViewBound(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 24948, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The base class binds first, then the view fields are filled; refreshView needs those
        // fields.
        super.onContentViewBound(view);
        headerView = view.findViewById(R.id.iv_header);
        titleView = view.findViewById(R.id.tv_title);
        contentList = view.findViewById(R.id.rv_content);
        switchButton = view.findViewById(R.id.btn_switch);
        modifyPwdView = view.findViewById(R.id.tv_modify_pwd);
        switchButton.setOnClickListener(v -> onSwitchClick(v));
        modifyPwdView.setOnClickListener(v -> onModifyPwdClick(v));
        view.findViewById(R.id.iv_back).setOnClickListener(v -> onBackClick(v));
    }

    private void onBackClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 24949, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        finishActivity();
    }

    private void onModifyPwdClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 24950, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        modifyPassword();
    }

    private void onSwitchClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 24951, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only the switch is debounced: a second tap that DoubleClickInterceptor rejects is
        // dropped. Back and the password link are not checked.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return;
        toggleYoungMode();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_young_mode_switch;
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void initArguments(Bundle arguments) {

    }
}
