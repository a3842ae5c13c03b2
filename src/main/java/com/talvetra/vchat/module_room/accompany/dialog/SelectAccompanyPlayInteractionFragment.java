/*
 * Full-screen dialog that lets the user pick a mic-up or mic-down interaction and reports the
 * choice to an InteractionListener. Callers open it through showInteractionDialog, which replaces
 * any copy already shown under the same tag. Click handlers are wired in initData and initWidgets.
 * Most paths close the dialog through postDismiss, which defers dismissAllowingStateLoss onto a
 * handler. A tap on the content view itself dismisses at once.
 */
package com.talvetra.vchat.module_room.accompany.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment;
import com.talvetra.vchat.room.R;
import com.talvetra.vchat.util.DoubleClickInterceptor;

/**
 * 陪玩房麦位互动弹窗参数选择框
 */
public class SelectAccompanyPlayInteractionFragment extends BaseDialogFragment {
    /**
     * This field is null until setListener is called, and a fresh instance the framework recreates
     * has none. The click handlers therefore check it before calling.
     */
    private InteractionListener listener;
    public static void showInteractionDialog(FragmentManager fm, InteractionListener listener) {

        // Looking up by the same tag that show uses lets a second call close the earlier dialog,
        // so two copies are never stacked.
        Fragment fragment = fm.findFragmentByTag("SelectAccompanyPlayInteractionFragment");
        if(fragment instanceof SelectAccompanyPlayInteractionFragment && fragment.isAdded()){
            ((SelectAccompanyPlayInteractionFragment)fragment).dismissAllowingStateLoss();
        }
        SelectAccompanyPlayInteractionFragment interactionFragment = new SelectAccompanyPlayInteractionFragment();
        interactionFragment.setListener(listener);
        interactionFragment.show(fm, "SelectAccompanyPlayInteractionFragment");
    }

    public void setListener(InteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.popupwindow_room_accompany_play_interaction;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // setStyle must run before the dialog is built for the full-screen, no-title theme to
        // apply, so it is called here in onAttach.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void dismiss() {
        // Every dismiss request is routed through postDismiss, so a plain dismiss also closes
        // without a state-loss check.
        postDismiss();
    }

    private void postDismiss() {
        // Posting to the handler defers closing until the current click callback returns. Allowing
        // state loss keeps it from throwing if state has already been saved.
        DeviceInfo.INSTANCE.getHandler().post(SelectAccompanyPlayInteractionFragment.this::dismissAllowingStateLoss);
    }

    @Override
    public void initData() {
        super.initData();
        View rootView = getContentView();
        if (rootView != null) {
            rootView.findViewById(R.id.ll_child_root).setOnClickListener(this::onChildRootClick);
            rootView.findViewById(R.id.emotion_root_layout).setOnClickListener(SelectAccompanyPlayInteractionFragment::onEmotionRootClick);
            rootView.findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
            rootView.findViewById(R.id.ll_mic_up_interaction).setOnClickListener(this::onMicUpClick);
            rootView.findViewById(R.id.ll_mic_down_interaction).setOnClickListener(this::onMicDownClick);
        }
    }

    private void onChildRootClick(View view) {
        // The double-click guard drops a rapid repeat tap, so only the first one posts a
        // dismissal.
        if (!DoubleClickInterceptor.isNoDoubleClick(view))
            return;
        postDismiss();
    }

    private void onCloseClick(View view) {
        postDismiss();
    }

    private void onMicUpClick(View view) {
        if (listener != null) {
            // The key passed is always 0. The listener is called before the dismissal is posted,
            // so it runs while the dialog is still showing.
            listener.onMicUpClick(view, 0);
        }
        postDismiss();
    }

    private void onMicDownClick(View view) {
        if (listener != null) {
            listener.onMicDownClick(view, 0);
        }
        postDismiss();
    }

    private static void onEmotionRootClick(View view) {
    }

    @Override
    public void initWidgets() {
        super.initWidgets();
        View rootView = getContentView();
        if (rootView != null) {
            // The content view's own click closes the dialog synchronously rather than through
            // postDismiss.
            rootView.setOnClickListener(this::onRootClick);
        }
    }

    private void onRootClick(View view) {
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The callback receives the clicked view and an integer key identifying the choice.
     */
    public interface InteractionListener {
        void onMicUpClick(View view, int key);

        void onMicDownClick(View view, int key);
    }
}
