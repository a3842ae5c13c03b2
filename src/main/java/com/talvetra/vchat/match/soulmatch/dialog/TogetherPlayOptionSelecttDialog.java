/*
 * Shows a bottom sheet where the user picks male, female or all as the people to play with, saves
 * the choice for the signed-in account and broadcasts it. onViewCreated reads the stored choice
 * from PreferenceCache, records its statistics code in statsType and highlights the matching
 * option through selectSexOption. In onClick, option taps go to selectSexOption. Submit stores
 * selectedSex, posts a SelectedOptionFilter event, logs the submitted code together with
 * statsType, then dismisses. The values in use are "M", "F" and "all".
 */
package com.talvetra.vchat.match.soulmatch.dialog;


import com.talvetra.vchat.match.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.talvetra.vchat.framework.base.BaseBottomSheetDialogFragment;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.match.event.SelectedOptionFilter;
import com.talvetra.vchat.satistics.log.HomePlayLog;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

public class TogetherPlayOptionSelecttDialog extends BaseBottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Every method in this class first passes this field and its arguments to PatchProxy.proxy,
     * and returns the proxy's result early when that result reports isSupported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private FrameLayout maleLayout;
    private FrameLayout femaleLayout;
    private TextView anyLabel;
    private TextView submitButton;
    private TextView titleView;
    /**
     * Holds "M", "F" or "all"; after onViewCreated it always matches the highlighted option.
     */
    String selectedSex = "";
    // Statistics value of the option shown when the dialog opened
    String statsType = "1";

    /**
     * No arguments are stored in the empty bundle; the dialog's state comes from PreferenceCache
     * when the view is created.
     */
    public static TogetherPlayOptionSelecttDialog newInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 28503, new Class[0], TogetherPlayOptionSelecttDialog.class);
        if (proxy.isSupported) return (TogetherPlayOptionSelecttDialog) proxy.result;
        Bundle args = new Bundle();
        TogetherPlayOptionSelecttDialog fragment = new TogetherPlayOptionSelecttDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 28504, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxy.isSupported) return (View) proxy.result;
        return inflater.inflate(R.layout.match_together_play_dialog_option_select, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 28505, new Class[]{View.class, Bundle.class}, Void.TYPE).isSupported)
            return;
        super.onViewCreated(view, savedInstanceState);
        anyLabel = view.findViewById(R.id.sex_option_any1);
        maleLayout = view.findViewById(R.id.sex_option_m1);
        femaleLayout = view.findViewById(R.id.sex_option_f1);
        submitButton = view.findViewById(R.id.select_option_submit);
        titleView = view.findViewById(R.id.home_page_online_match_title);
        anyLabel.setOnClickListener(this);
        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // The title text is set here in code rather than taken from the layout.
        titleView.setText("找人玩");
        // The key is prefixed with the user id, so each account keeps its own choice. With
        // nothing stored, the default is the opposite of the signature: "F" when it is "M",
        // otherwise "M".
        selectedSex = (String) PreferenceCache.getInstance().get(AccountHelper.getSelfUserId() + "toghter_play_option_select_data", AccountHelper.getSex().equals("M") ? "F" : "M");
        // A stored value that isNullOrEmpty reports as empty falls back to the same opposite-sex
        // default.
        if (TextFormatUtils.isNullOrEmpty(selectedSex)){
            selectedSex = AccountHelper.getSex().equals("M") ? "F" : "M";
        }
        // A value other than the three cases leaves statsType at its initial "1".
        switch (selectedSex) {
            case "M":
                statsType = "1";
                break;
            case "F":
                statsType = "2";
                break;
            case "all":
                statsType = "3";
                break;
        }
        // Any value other than "M" or "all" highlights the female option, and selectSexOption then
        // sets selectedSex to "F"; so a stored "X" is treated as "F", while statsType stays "1".
        if ("M".equals(selectedSex)) {
            selectSexOption(maleLayout.getId());
        } else if ("all".equals(selectedSex)) {
            selectSexOption(anyLabel.getId());
        } else {
            selectSexOption(femaleLayout.getId());
        }
    }

    /**
     * Sets selectedSex and gives exactly one option the gradient drawable and the other two the
     * plain one; an id that matches none of the three options changes nothing.
     */
    private void selectSexOption(int id) {
        if (PatchProxy.proxy(new Object[]{id}, this, changeQuickRedirect, false, 28506, new Class[]{Integer.TYPE}, Void.TYPE).isSupported)
            return;
        if (id == anyLabel.getId()) {
            selectedSex = "all";
            anyLabel.setBackground(getResources().getDrawable(R.drawable.match_shape_gradient_ffdd00_ffbc2b));
            maleLayout.setBackground(getResources().getDrawable(R.drawable.match_shape_f3f3f3));
            femaleLayout.setBackground(getResources().getDrawable(R.drawable.match_shape_f3f3f3));
        } else if (id == maleLayout.getId()) {
            selectedSex = "M";
            anyLabel.setBackground(getResources().getDrawable(R.drawable.match_shape_f3f3f3));
            maleLayout.setBackground(getResources().getDrawable(R.drawable.match_shape_gradient_ffdd00_ffbc2b));
            femaleLayout.setBackground(getResources().getDrawable(R.drawable.match_shape_f3f3f3));
        } else if (id == femaleLayout.getId()) {
            selectedSex = "F";
            anyLabel.setBackground(getResources().getDrawable(R.drawable.match_shape_f3f3f3));
            maleLayout.setBackground(getResources().getDrawable(R.drawable.match_shape_f3f3f3));
            femaleLayout.setBackground(getResources().getDrawable(R.drawable.match_shape_gradient_ffdd00_ffbc2b));
        }
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28507, new Class[0], Void.TYPE).isSupported)
            return;
        super.onStart();
        View view = getView();
        if (view != null) {
            // Posted so it runs after this pass of the message loop, once the dialog shown by
            // super.onStart() has put this view inside its sheet container.
            view.post(() -> expandSheet(view));
        }
    }

    /**
     * Only makes the sheet non-hideable, so it cannot be hidden by dragging it down. A parent
     * without CoordinatorLayout params, or a null parent, throws; the exception is caught and
     * ignored, leaving the sheet unchanged.
     */
    private static void expandSheet(View view) {
        if (PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 28509, new Class[]{View.class}, Void.TYPE).isSupported)
            return;
        try {
            View parent = (View) view.getParent();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
            BottomSheetBehavior behavior = (BottomSheetBehavior) params.getBehavior();
            if (behavior != null) {
                behavior.setHideable(false);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 28508, new Class[]{View.class}, Void.TYPE).isSupported)
            return;
        // Taps that DoubleClickInterceptor reports as repeats are dropped before any handling.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        // This dialog has no close icon, so every click that is not submit is passed to
        // selectSexOption.
        if (v.getId() == submitButton.getId()) {
            // Saved under the same per-user key that onViewCreated reads, so the next opening
            // starts on this choice.
            PreferenceCache.getInstance().put(AccountHelper.getSelfUserId() + "toghter_play_option_select_data", selectedSex);
            EventBusUtil.postEvent(new SelectedOptionFilter(selectedSex));

            // The first argument is the code of the submitted choice and the second is statsType
            // from opening; for example, opening on "M" and submitting "all" logs ("3", "1").
            switch (selectedSex) {
                case "M":
                    HomePlayLog.INSTANCE.logHomePlayFilterClick("1",statsType);
                    break;
                case "F":
                    HomePlayLog.INSTANCE.logHomePlayFilterClick("2",statsType);
                    break;
                case "all":
                    HomePlayLog.INSTANCE.logHomePlayFilterClick("3",statsType);
                    break;
            }

            dismissAllowingStateLoss();
        } else {
            selectSexOption(v.getId());
        }
    }
}
