/*
 * Horizontal row with a description, a value, and minus and plus buttons that step a ValueProvider
 * model. Each accepted tap changes the model and then re-renders the value text.
 */
package com.meldatra.ui.tools.uitools.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldatra.ui.tools.R;
import com.meldatra.ui.tools.uitools.model.ValueProvider;

/**
 * 数值调整组件
 *
 */
public class ValueSet<T extends ValueProvider> extends LinearLayout {
    private View minusButton;
    private TextView valueView;
    private TextView descriptionView;
    private View plusButton;

    private T model;

    /**
     * The layout must be inflated before initViews looks up its children. The value text is filled
     * in right away, so the model is already read during construction.
     */
    public ValueSet(Context context, T model) {
        super(context);
        this.model = model;
        inflate(context, R.layout.view_value_set_layout, this);
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        initViews();

        setBackgroundResource(R.drawable.set_view_background);
        updateValue();
    }

    private void initViews() {
        descriptionView = (TextView) findViewById(R.id.des);
        minusButton = findViewById(R.id.minus);
        valueView = (TextView) findViewById(R.id.value);
        plusButton = findViewById(R.id.plus);

        minusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is stepped only when it allows it. At a limit the tap does nothing and
                // the text is not refreshed.
                if (model.canDecrease()) {
                    model.decrease();
                    updateValue();
                }
            }
        });

        plusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.canIncrease()) {
                    model.increase();
                    updateValue();
                }
            }
        });
    }

    public void setDescription(String des) {
        descriptionView.setText(des);
    }

    /**
     * The text is read from the model on every call rather than stored, so it matches the model
     * after each step.
     */
    private void updateValue() {
        valueView.setText(model == null ? "" : model.getValueText());
    }
}
