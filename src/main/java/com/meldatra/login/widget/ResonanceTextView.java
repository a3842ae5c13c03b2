/*
 * Builds a chip from an inflated layout holding a title and a delete icon, with the inner root
 * forced to 30 dp high. It exposes a title setter and the icon, so a container can wire the icon's
 * clicks.
 */
package com.meldatra.login.widget;

import com.talvetra.vchat.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ResonanceTextView extends LinearLayout {

    private TextView titleView;
    private ImageView closeImageView;
    private LinearLayout rootLayout;

    public ResonanceTextView(Context context) {
        this(context, null);
    }

    public ResonanceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResonanceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initState();
    }

    private void initState() {
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout root's own layout_ attributes are not applied.
        // addView then gives it this LinearLayout's default params.
        View layout = inflater.inflate(R.layout.inflate_resonance_text, null, false);
        addView(layout);

        titleView = layout.findViewById(R.id.tv_lable_text);
        closeImageView = layout.findViewById(R.id.iv_delete_lable);
        rootLayout = layout.findViewById(R.id.ll_root);
        // The 30 dp height is written only into existing params; if the found view has none, its
        // height is left as it was.
        ViewGroup.LayoutParams lp = rootLayout.getLayoutParams();
        if (lp != null) {
            lp.height = dpToPx(getContext(), 30);
            rootLayout.setLayoutParams(lp);
        }
    }

    private int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Does nothing if the layout has no title view.
     */
    public void setTitle(String text) {
        if (titleView != null)
            titleView.setText(text);
    }

    public ImageView getCloseImageView() {
        return closeImageView;
    }

}
