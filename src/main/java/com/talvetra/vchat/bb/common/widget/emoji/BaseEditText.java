package com.talvetra.vchat.bb.common.widget.emoji;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.emoji2.text.EmojiCompat;

/**
 * Edit text whose subclasses put emoji spans into the text they set: applyEmojiSpans gives the
 * text with EmojiCompat's spans once EmojiCompat has loaded its font, else the text as it is.
 */
public class BaseEditText extends AppCompatEditText {

    public BaseEditText(Context context) {
        super(context);
    }

    public BaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Puts the text in at the position; with no Editable it is appended. */
    public void insertText(CharSequence text, int to) {
        Editable editable = getText();
        if (editable != null) {
            editable.insert(to, text);
        } else {
            append(text);
        }
    }

    public CharSequence applyEmojiSpans(CharSequence text) {
        if (text == null) {
            return null;
        }
        try {
            EmojiCompat compat = EmojiCompat.get();
            if (compat.getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
                return compat.process(text);
            }
        } catch (IllegalStateException e) {
            // EmojiCompat is not initialised yet: the text stays as it is.
        }
        return text;
    }
}
