/*
 * Shows a two-row gender picker whose rows come from one shared layout and are labelled 男 and 女.
 * Picking a row marks it with its check icon through setGender, reports "M" or "F" to the
 * GenderSelectListener and closes the dialog. Tapping the root area only closes it. setGender
 * reads the icon views that onCreate assigns, so it only works after the dialog has been created,
 * for example to mark the current gender once show() has run.
 */
package com.talvetra.vchat.module_profile.view.dialog;


import com.talvetra.vchat.module_profile.R;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GenderSelectDialog extends Dialog{

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Final but may be null; the row handlers check it before reporting.
     */
    private final GenderSelectListener listener;

    /**
     * Assigned in onCreate; until then setGender has no icons to toggle.
     */
    private ImageView maleIcon;
    private ImageView femaleIcon;

    public GenderSelectDialog(@NonNull Context context, GenderSelectListener listener) {
        super(context, R.style.VchatDialogTheme);

        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A loaded patch that reports isSupported replaces this body, which is then skipped.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 40036, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile_dialog_gender_select);

        View rootView = findViewById(R.id.ll_dialog_root);
        View maleView = findViewById(R.id.include_gender_m);
        View femaleView = findViewById(R.id.include_gender_f);

        // Each included row has its own copy of tv_gender_desc and iv_gender_selected, so each
        // lookup is scoped to its row view.
        TextView maleDesc = maleView.findViewById(R.id.tv_gender_desc);
        TextView femaleDesc = femaleView.findViewById(R.id.tv_gender_desc);

        maleIcon = maleView.findViewById(R.id.iv_gender_selected);
        femaleIcon = femaleView.findViewById(R.id.iv_gender_selected);

        maleDesc.setText("男");
        femaleDesc.setText("女");

        rootView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 40038, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (!DoubleClickInterceptor.isNoDoubleClick(v)) return;
                dismiss();
            }
        });

        maleView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 40039, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (!DoubleClickInterceptor.isNoDoubleClick(v)) return;
                // The icon changes before the listener check, so without a listener the row still
                // shows as selected but the dialog stays open.
                setGender("M");
                if (listener != null) {
                    listener.genderSelected("M");
                    dismiss();
                }
            }
        });

        femaleView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 40040, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (!DoubleClickInterceptor.isNoDoubleClick(v)) return;
                setGender("F");
                if (listener != null) {
                    listener.genderSelected("F");
                    dismiss();
                }
            }
        });

    }

    public void setGender(String gender) {
        if (PatchProxy.proxy(new Object[]{gender}, this, changeQuickRedirect, false, 40037, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Null, empty or any value other than "M" and "F" leaves both icons as they were.
        if(!TextUtils.isEmpty(gender)){
            if ("M".equals(gender)) {
                maleIcon.setVisibility(View.VISIBLE);
                femaleIcon.setVisibility(View.GONE);
            } else if ("F".equals(gender)) {
                maleIcon.setVisibility(View.GONE);
                femaleIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface GenderSelectListener {
        void genderSelected(String gender);
    }
}
