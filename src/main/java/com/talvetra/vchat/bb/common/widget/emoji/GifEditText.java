/*
 * Edit field that, when emoji display is on, runs every setText through the base emoji pass and
 * then EmojiParser, which swaps emoji for image spans of one size. That size comes from an XML
 * attribute or, when the attribute is absent, from the line height. Animation can be switched off,
 * in which case the spans get no redraw callback.
 */
package com.talvetra.vchat.bb.common.widget.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.talvetra.vchat.app.common.R;
import com.talvetra.vchat.bb.common.widget.emoji.font.EmojiCache;
import com.talvetra.vchat.bb.common.widget.emoji.util.EmojiParser;
import com.talvetra.vchat.bb.common.widget.emoji.view.TextViewCallback;
import com.talvetra.vchat.framework.AppEnvironment;

/**
 * gif EditText
 */

public class GifEditText extends BaseEditText {

    private TextViewCallback gifCallback;
    private float sizeRatio = 1.5f;

    private int emojiSize;
    private boolean animationEnabled;
    private boolean showEmojicon;

    public GifEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayerType(LAYER_TYPE_SOFTWARE, null);

        TypedArray attributeArray = getContext().obtainStyledAttributes(attrs, R.styleable.bbc_GifEditText);
        emojiSize = attributeArray.getDimensionPixelSize(R.styleable.bbc_GifEditText_bbc_emojiconSize, 0);
        animationEnabled = attributeArray.getBoolean(R.styleable.bbc_GifEditText_bbc_isAnimationEnable, true);
        showEmojicon = attributeArray.getBoolean(R.styleable.bbc_GifEditText_bbc_isShowEmojicon, true);
        attributeArray.recycle();
    }


    private int getGifSize() {
        if (emojiSize > 0) {
            return emojiSize;
        }

        // Derived once and cached: a line height of 40 px gives 60 px.
        emojiSize = (int) (sizeRatio * getLineHeight());
        return emojiSize;
    }

    @Override
    public CharSequence applyEmojiSpans(CharSequence text) {
        if (gifCallback == null) {
            gifCallback = new TextViewCallback(this);
        }
        // With emoji display off, the text is returned untouched and even the base pass is
        // skipped.
        return showEmojicon ? EmojiParser.replaceEmojis(super.applyEmojiSpans(text), getGifSize(), animationEnabled ? gifCallback : null) : text;

    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        try {
            // EmojiCompat.get throws when it has not been initialized, so the catch branch also
            // initializes the emoji cache.
            if (androidx.emoji2.text.EmojiCompat.get() == null) {
                EmojiCache.Companion.init(AppEnvironment.context);
            }
        } catch (Exception e) {
            EmojiCache.Companion.init(AppEnvironment.context);
        }

        if (showEmojicon) {
            super.setText(applyEmojiSpans(text), type);
        } else {
            super.setText(text, type);
        }
    }

    public boolean isShowEmojicon() {
        return showEmojicon;
    }

    /**
     * Only text set or inserted later is affected; spans already in the field stay.
     */
    public void setShowEmojicon(boolean showEmojicon) {
        this.showEmojicon = showEmojicon;
    }
}
