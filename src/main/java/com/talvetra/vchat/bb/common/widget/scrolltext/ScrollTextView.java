/*
 * A vertical ticker that cycles a list of strings through the two TextViews of its inflated
 * layout. setList stores the list, appends a copy of the first entry when there are two or more,
 * and calls start. start shows the first entry and posts the scroll runnable once. Each run swaps
 * which view slides out and which slides in, then reposts itself after 3 seconds until stop
 * removes it.
 */
package com.talvetra.vchat.bb.common.widget.scrolltext;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.vchat.app.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public class ScrollTextView extends LinearLayout {
    public static ChangeQuickRedirect changeQuickRedirect;

    private Handler handler;
    private Runnable scrollRunnable;
    private TextView firstText;
    private TextView secondText;
    /**
     * True after an odd number of steps: firstText then moves out and secondText moves in. False
     * swaps the two roles.
     */
    private boolean flipped = false;
    private int firstStartY;
    private int firstEndY;
    private int secondStartY;
    private int secondEndY;
    /**
     * Index of the entry about to scroll out. It wraps to 0 on reaching the last slot, which after
     * setList holds a copy of the first entry.
     */
    private int textIndex = 0;
    private int scrollDistance = 100;
    /**
     * Guards start so only one post is pending; two would scroll the text twice per period.
     */
    private boolean scrolling = false;
    private List<String> texts;


    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.bbc_auto_scroll_text_view, this);
        firstText = view.findViewById(R.id.tv_banner1);
        secondText = view.findViewById(R.id.tv_banner2);
        handler = new Handler();
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20858, new Class[0], Void.TYPE).isSupported) {
                    return;
                }

                flipped = !flipped;
                //控制轮播的text索引位置
                if (textIndex >= texts.size() - 1) {
                    // With [A, B, C] stored as [A, B, C, A]: index 0 shows A then B, 1 shows B
                    // then C, 2 shows C then A. At 3 the index resets to 0, so the loop continues
                    // with A then B and no visible jump.
                    textIndex = 0;
                }
                if (flipped) {
                    //控制需要显示的名称内容
                    firstText.setText(texts.get(textIndex++));
                    secondText.setText(texts.get(textIndex));
                } else {
                    secondText.setText(texts.get(textIndex++));
                    firstText.setText(texts.get(textIndex));
                }

                // The outgoing view moves from 0 up to -scrollDistance while the other rises from
                // +scrollDistance to 0, both over 300 ms.
                firstStartY = flipped ? 0 : scrollDistance;
                firstEndY = flipped ? -scrollDistance : 0;
                ObjectAnimator.ofFloat(firstText, "translationY", firstStartY, firstEndY).setDuration(300).start();

                secondStartY = flipped ? scrollDistance : 0;
                secondEndY = flipped ? 0 : -scrollDistance;
                ObjectAnimator.ofFloat(secondText, "translationY", secondStartY, secondEndY).setDuration(300).start();

                handler.postDelayed(scrollRunnable, 3000);
            }
        };
    }


    public List<String> getList() {
        return texts;
    }

    public void setList(List<String> texts) {
        if (PatchProxy.proxy(new Object[]{texts}, this, changeQuickRedirect, false, 20855, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        this.texts = texts;
        // This mutates the caller's list. A single entry is left as is and never scrolls.
        if (texts.size() > 1) {
            //在末尾添加一个名称，使内容可以循环第一个名称
            texts.add(texts.get(0));
        }
        start();
    }

    /**
     * 开始轮播，多于一条时每3秒滚动一次
     */
    public void start() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20856, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        //初始化从第一个开始轮播滚动
        firstText.setText(texts.get(0));
        // texts must already hold at least one entry; with exactly one, any pending scroll is
        // cancelled.
        if (texts.size() > 1) {
            if (!scrolling) {
                scrolling = true;
                handler.postDelayed(scrollRunnable, 3000);
            }
        } else {
            handler.removeCallbacks(scrollRunnable);
            scrolling = false;
        }
    }

    /**
     * 停止滚动
     */
    public void stop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20857, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        handler.removeCallbacks(scrollRunnable);
        scrolling = false;
    }

}
