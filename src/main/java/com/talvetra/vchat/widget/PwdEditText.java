package com.talvetra.vchat.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Numeric password input of a fixed length (4 digits, as the young-mode password). The listener
 * hears onInputFinished with the password once all digits are in, and onInputIncomplete whenever
 * the text is shorter again.
 */
public class PwdEditText extends AppCompatEditText {

    public interface InputFinishListener {
        void onInputFinished(String password);

        void onInputIncomplete();
    }

    private static final int PWD_LENGTH = 4;

    private InputFinishListener inputFinishListener;

    public PwdEditText(Context context) {
        this(context, null);
    }

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The input takes digits only and shows them masked.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter caps the text at 4, including text set from code, so onInputFinished
        // always gets exactly four characters.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PWD_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Without a listener, changes are ignored. Setting a listener later gives no call
                // for text already entered.
                if (inputFinishListener == null) {
                    return;
                }
                // This runs on every change. Each change at full length calls onInputFinished
                // again, and each shorter text, even an empty one, calls onInputIncomplete.
                if (s.length() >= PWD_LENGTH) {
                    inputFinishListener.onInputFinished(s.toString());
                } else {
                    inputFinishListener.onInputIncomplete();
                }
            }
        });
    }

    public void setOnInputFinishListener(InputFinishListener listener) {
        this.inputFinishListener = listener;
    }
}
