/*
 * An edit text limited to one character that keeps the caret at the end of the text. Long-click is
 * disabled. A length filter of 1 also reports, through a listener, input that arrives when there
 * is no room left; the default filter then decides what is kept.
 */
package com.talvetra.vchat.framework.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class LastCursorEditText extends AppCompatEditText {

    private OverMaxLengthInputListener overMaxLengthListener;
    public LastCursorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFilters();
    }

    private void initFilters() {
        setLongClickable(false);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(1){
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // keep is the room left after the replaced range is removed. For example, with "5"
                // in the field and a bare caret, keep is 0, so the listener gets the typed source;
                // with "5" selected, keep is 1 and nothing is reported.
                int keep = 1 - (dest.length() - (dend - dstart));
                if (keep <= 0) {
                    if (overMaxLengthListener != null) {
                        overMaxLengthListener.onOverMaxLength(source);
                    }
                }
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }});
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        Editable text = getText();
        // A bare caret is moved to the end, while a selection that covers a range is left as it
        // is.
        if (selStart == selEnd && text != null) {
            setSelection(text.length());
        }
    }

    public void setOnOverMaxLengthInputListener(OverMaxLengthInputListener listener) {
        overMaxLengthListener = listener;
    }

    public interface OverMaxLengthInputListener {
        void onOverMaxLength(CharSequence source);
    }
}
