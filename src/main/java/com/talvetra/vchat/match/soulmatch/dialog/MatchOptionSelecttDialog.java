/*
 * Shows a bottom sheet in which the user picks any, male or female in each of three rows: a
 * homepage filter (or its v3 variant), voice and online. newInstance stores a
 * MatchOptionSelectBean in the arguments, and onViewCreated reads it back, binds the views and
 * highlights each row's current value through highlightOption. highlightOption both restyles a row
 * and writes the chosen value back into the bean. Option clicks also go through highlightOption,
 * while the submit button hands the edited bean to the SubmitListener, posts a ResetEvent and
 * logs. onStart then makes the sheet non-hideable once its view is attached.
 */
package com.talvetra.vchat.match.soulmatch.dialog;


import com.talvetra.vchat.match.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.framework.base.BaseBottomSheetDialogFragment;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.match.event.ResetEvent;
import com.talvetra.vchat.match.model.bean.MatchOptionSelectBean;
import com.talvetra.vchat.satistics.log.HomepageLogger;
import com.talvetra.vchat.satistics.log.NotiGuideLog;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class MatchOptionSelecttDialog extends BaseBottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Static redirect hook checked at the start of every method here; when PatchProxy reports a
     * call as supported, that method returns the proxy's result instead of running its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Becomes true on any first-row highlight. onViewCreated always performs one, so the flag is
     * true as soon as the view is built.
     */
    private boolean selectionChanged = false;
    private TextView titleText;
    /**
     * Row 1 widgets. The any option is a TextView, while male and female are FrameLayouts whose
     * labels are separate TextViews; the FrameLayout ids drive selection.
     */
    private TextView anyOption1;
    private FrameLayout maleOption1;
    private TextView maleLabel1;
    private FrameLayout femaleOption1;
    private TextView femaleLabel1;

    /**
     * Row 2 widgets, bound to the bean's voice value.
     */
    private TextView anyOption2;
    private FrameLayout maleOption2;
    private TextView maleLabel2;
    private FrameLayout femaleOption2;
    private TextView femaleLabel2;

    /**
     * Row 3 widgets, bound to the bean's online value.
     */
    private TextView anyOption3;
    private FrameLayout maleOption3;
    private TextView maleLabel3;
    private FrameLayout femaleOption3;
    private TextView femaleLabel3;

    private TextView submitButton;

    /**
     * Receives the edited bean on submit; while it is null, a submit click does nothing at all,
     * with no logging and no ResetEvent.
     */
    private SubmitListener submitListener;
    /**
     * Working filter state. onViewCreated guarantees it is non-null, and highlightOption mutates
     * it in place, so submit hands over this edited instance.
     */
    private MatchOptionSelectBean selectBean;

    /**
     * Stores the bean under the option_data key as a Serializable argument, so it is available
     * again when the fragment is re-created; a null bean is accepted and replaced by a default
     * bean in onViewCreated.
     */
    public static MatchOptionSelecttDialog newInstance(MatchOptionSelectBean optionSelectBean) {
        // When a redirect handles this static call, its result is returned in place of a freshly
        // built dialog.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{optionSelectBean}, null, changeQuickRedirect, true, 28458, new Class[]{MatchOptionSelectBean.class}, MatchOptionSelecttDialog.class);
        if (result.isSupported) {
            return (MatchOptionSelecttDialog) result.result;
        }
        Bundle b = new Bundle();
        MatchOptionSelecttDialog dialog = new MatchOptionSelecttDialog();
        b.putSerializable("option_data", optionSelectBean);
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 28459, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // Inflates without attaching to the container; the dialog framework attaches the returned
        // view itself.
        return inflater.inflate(R.layout.match_dialog_option_select, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 28460, new Class[]{View.class, Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // Arguments are absent if the dialog was constructed without newInstance; that case and a
        // null stored bean both fall back to a new default bean.
        if (getArguments() != null) {
            selectBean = (MatchOptionSelectBean) getArguments().getSerializable("option_data");
        }
        if (selectBean == null) {
            selectBean = new MatchOptionSelectBean();
        }

        // The results are cast and used without null checks, so the layout must contain every id
        // below, or the setOnClickListener calls throw.
        anyOption1 = (TextView) view.findViewById(R.id.sex_option_any1);
        maleOption1 = (FrameLayout) view.findViewById(R.id.sex_option_m1);
        femaleOption1 = (FrameLayout) view.findViewById(R.id.sex_option_f1);
        maleLabel1 = (TextView) view.findViewById(R.id.sex_option_label_m1);
        femaleLabel1 = (TextView) view.findViewById(R.id.sex_option_label_f1);
        submitButton = (TextView) view.findViewById(R.id.select_option_submit);
        titleText = (TextView) view.findViewById(R.id.home_page_online_match_title);

        // This dialog is the one click handler for all nine options and for submit; onClick routes
        // by view id.
        anyOption1.setOnClickListener(this);
        maleOption1.setOnClickListener(this);
        femaleOption1.setOnClickListener(this);


        anyOption2 = (TextView) view.findViewById(R.id.sex_option_any2);
        maleOption2 = (FrameLayout) view.findViewById(R.id.sex_option_m2);
        femaleOption2 = (FrameLayout) view.findViewById(R.id.sex_option_f2);
        maleLabel2 = (TextView) view.findViewById(R.id.sex_option_label_m2);
        femaleLabel2 = (TextView) view.findViewById(R.id.sex_option_label_f2);

        anyOption2.setOnClickListener(this);
        maleOption2.setOnClickListener(this);
        femaleOption2.setOnClickListener(this);

        anyOption3 = (TextView) view.findViewById(R.id.sex_option_any3);
        maleOption3 = (FrameLayout) view.findViewById(R.id.sex_option_m3);
        femaleOption3 = (FrameLayout) view.findViewById(R.id.sex_option_f3);
        maleLabel3 = (TextView) view.findViewById(R.id.sex_option_label_m3);
        femaleLabel3 = (TextView) view.findViewById(R.id.sex_option_label_f3);

        anyOption3.setOnClickListener(this);
        maleOption3.setOnClickListener(this);
        femaleOption3.setOnClickListener(this);

        submitButton.setOnClickListener(this);


        // The config switch chooses both the title and which bean field row 1 edits, homepagev3 or
        // homepage; highlightOption checks the same switch, so the two always agree.
        if (VchatCloundConfig.INSTANCE.isHomePageV3Not2()) {
            titleText.setText("精选");
            // Only exactly "M" or "all" select male or any; any other value, including null, falls
            // through to female. For example, a homepagev3 of "F" or null highlights
            // femaleOption1.
            if ("M".equals(selectBean.getHomepagev3())) {
                highlightOption(maleOption1.getId());
            } else if ("all".equals(selectBean.getHomepagev3())) {
                highlightOption(anyOption1.getId());
            } else {
                highlightOption(femaleOption1.getId());
            }
        } else {
            titleText.setText("深海匹配");

            if ("M".equals(selectBean.getHomepage())) {
                highlightOption(maleOption1.getId());
            } else if ("all".equals(selectBean.getHomepage())) {
                highlightOption(anyOption1.getId());
            } else {
                highlightOption(femaleOption1.getId());
            }
        }
        // Same mapping for voice. Because highlightOption writes the choice back, a null or
        // unrecognised voice is stored as "F" as soon as the view is built.
        if ("M".equals(selectBean.getVoice())) {
            highlightOption(maleOption2.getId());
        } else if ("all".equals(selectBean.getVoice())) {
            highlightOption(anyOption2.getId());
        } else {
            highlightOption(femaleOption2.getId());
        }
        // Same mapping for the online row.
        if ("M".equals(selectBean.getOnline())) {
            highlightOption(maleOption3.getId());
        } else if ("all".equals(selectBean.getOnline())) {
            highlightOption(anyOption3.getId());
        } else {
            highlightOption(femaleOption3.getId());
        }
    }


    /**
     * Compares the id against the nine option views in order. On a match it writes "all", "M" or
     * "F" into that row's bean field, gives the chosen view the gradient background and gives the
     * row's other two views the flat one. An id matching none changes nothing.
     */
    private void highlightOption(int optionId) {
        if (PatchProxy.proxy(new Object[]{optionId}, this, changeQuickRedirect, false, 28461, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        // Row 1 writes to homepagev3 or homepage under the same switch used in onViewCreated, and
        // only row 1 branches set selectionChanged.
        if (optionId == anyOption1.getId()) {
            if (VchatCloundConfig.INSTANCE.isHomePageV3Not2()) {
                selectBean.setHomepagev3("all");
            } else {
                selectBean.setHomepage("all");
            }
            anyOption1.setBackground(getResources().getDrawable(R.drawable.match_shape_gradient_ffdd00_ffbc2b));
            maleOption1.setBackground(getResources().getDrawable(R.drawable.match_shape_f3f3f3));
            femaleOption1.setBackground(getResources().getDrawable(R.drawable.match_shape_f3f3f3));
            selectionChanged = true;
        } else if (optionId == maleOption1.getId()) {
            if (VchatCloundConfig.INSTANCE.isHomePageV3Not2()) {
                selectBean.setHomepagev3("M");
            } else {
                selectBean.setHomepage("M");
            }
            anyOption1.setBackground(getResources().getDrawable(R.drawable.match_shape_f3f3f3));
            maleOption1.setBackground(getResources().getDrawable(R.drawable.match_shape_gradient_ffdd00_ffbc2b));
            femaleOption1.setBackground(getResources().getDrawable(R.drawable.match_shape_f3f3f3));
            selectionChanged = true;
        } else if (optionId == femaleOption1.getId()) {
            if (VchatCloundConfig.INSTANCE.isHomePageV3Not2()) {
                selectBean.setHomepagev3("F");
            } else {
                selectBean.setHomepage("F");
            }
            anyOption1.setBackground(getResources().getDrawable(R.drawable.match_shape_f3f3f3));
            maleOption1.setBackground(getResources().getDrawable(R.drawable.match_shape_f3f3f3));
            femaleOption1.setBackground(getResources().getDrawable(R.drawable.match_shape_gradient_ffdd00_ffbc2b));
            selectionChanged = true;
        } else if (optionId == anyOption2.getId()) {
            selectBean.setVoice("all");
            anyOption2.setBackground(getResources().getDrawable(R.drawable.match_shape_gradient_ffdd00_ffbc2b));
            maleOption2.setBackground(getResources().getDrawable(R.drawable.match_shape_f3f3f3));
            femaleOption2.setBackground(getResources().getDrawable(R.drawable.match_shape_f3f3f3));
        } else if (optionId == maleOption2.getId()) {
            selectBean.setVoice("M");
            anyOption2.setBackground(getResources().getDrawable(R.drawable.match_shape_f3f3f3));
            maleOption2.setBackground(getResources().getDrawable(R.drawable.match_shape_gradient_ffdd00_ffbc2b));
            femaleOption2.setBackground(getResources().getDrawable(R.drawable.match_shape_f3f3f3));
        } else if (optionId == femaleOption2.getId()) {
            selectBean.setVoice("F");
            anyOption2.setBackground(getResources().getDrawable(R.drawable.match_shape_f3f3f3));
            maleOption2.setBackground(getResources().getDrawable(R.drawable.match_shape_f3f3f3));
            femaleOption2.setBackground(getResources().getDrawable(R.drawable.match_shape_gradient_ffdd00_ffbc2b));
        } else if (optionId == anyOption3.getId()) {
            selectBean.setOnline("all");
            anyOption3.setBackground(getResources().getDrawable(R.drawable.match_shape_gradient_ffdd00_ffbc2b));
            maleOption3.setBackground(getResources().getDrawable(R.drawable.match_shape_f3f3f3));
            femaleOption3.setBackground(getResources().getDrawable(R.drawable.match_shape_f3f3f3));
        } else if (optionId == maleOption3.getId()) {
            selectBean.setOnline("M");
            anyOption3.setBackground(getResources().getDrawable(R.drawable.match_shape_f3f3f3));
            maleOption3.setBackground(getResources().getDrawable(R.drawable.match_shape_gradient_ffdd00_ffbc2b));
            femaleOption3.setBackground(getResources().getDrawable(R.drawable.match_shape_f3f3f3));
        } else if (optionId == femaleOption3.getId()) {
            selectBean.setOnline("F");
            anyOption3.setBackground(getResources().getDrawable(R.drawable.match_shape_f3f3f3));
            maleOption3.setBackground(getResources().getDrawable(R.drawable.match_shape_f3f3f3));
            femaleOption3.setBackground(getResources().getDrawable(R.drawable.match_shape_gradient_ffdd00_ffbc2b));
        }
    }

    /**
     * Posting defers the behavior lookup until the view is attached inside its sheet container; if
     * getView returns null, the sheet is left as it is.
     */
    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28462, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onStart();
        View view = getView();
        if (view != null) {
            view.post(() -> {
                expandSheet(view);
            });
        }
    }

    /**
     * Reads the BottomSheetBehavior from the parent's CoordinatorLayout params and turns hiding
     * off, so dragging the sheet down no longer hides it. Any exception is swallowed and the sheet
     * stays hideable, for example a null parent or a ClassCastException when the parent's params
     * are not CoordinatorLayout params.
     */
    private static void expandSheet(View view) {
        if (PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 28465, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            BottomSheetBehavior<View> behavior =
                    (BottomSheetBehavior<View>) ((CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams()).getBehavior();
            if (behavior != null) {
                behavior.setHideable(false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rapid repeat clicks are dropped by DoubleClickInterceptor before any routing happens.
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 28464, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        // Submit acts only when a listener is set. It logs the click, passes the bean, posts a
        // ResetEvent on the event bus and, under the v3 switch, logs the three chosen values; the
        // dialog is not dismissed here.
        if (v.getId() == submitButton.getId()) {
            if (submitListener != null) {
                NotiGuideLog.INSTANCE.reportMatchFilterClickGo();
                submitListener.onSubmitClick(selectBean);
                EventBusUtil.postEvent(new ResetEvent());
                if (VchatCloundConfig.INSTANCE.isHomePageV3Not2()) {
                    HomepageLogger.INSTANCE.clickHomepageFilter(selectBean.getHomepagev3(), selectBean.getOnline(), selectBean.getVoice());
                }
            }
        } else {
            // Every other click comes from one of the nine options, so the bean is updated right
            // away, though the listener only receives it on submit.
            highlightOption(v.getId());
        }
    }


    /**
     * Must be set before submit is clicked; it replaces any earlier listener.
     */
    public void setSubmitListener(SubmitListener l) {
        submitListener = l;
    }

    /**
     * Callback that receives the edited bean when submit is pressed.
     */
    public interface SubmitListener {
        void onSubmitClick(MatchOptionSelectBean optionSelectBean);
    }
}
