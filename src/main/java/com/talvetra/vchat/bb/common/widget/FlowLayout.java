/*
 * A ViewGroup that lays children out left to right and starts a new row whenever the next child,
 * with its horizontal margins, would pass the width; rows are separated by lineSpacing and can be
 * capped by maxLine. onMeasure and onLayout each run the same wrapping walk: measure sizes the
 * children and adds up row heights to report a height, then layout places the children using those
 * measured sizes. Layout also records how many children each row holds and reports overflow past
 * maxLine to OutOfLineListener. The add methods append ready-made tag children and send their taps
 * to one FlowChildClickListener, identified by each item's list index stored as the view tag.
 */
package com.talvetra.vchat.bb.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talvetra.vchat.app.common.R;
import com.talvetra.vchat.bb.common.entity.FeedLableBean;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meldatra.easyfloat.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    /**
     * Read in pixels from the lineSpacing attribute, default 0; added on every wrap, even when the
     * row being closed holds nothing because the first child alone is wider than the space.
     */
    private int lineSpacing;//行间距
    /**
     * Row cap from the maxLine attribute; 0, the default, means unlimited, and a positive value
     * stops both height growth and child placement after that many rows.
     */
    private int maxLine;
    /**
     * Width between the horizontal paddings, refreshed on every layout pass.
     */
    private int contentWidth;

    public OutOfLineListener getOutOfLineListener() {
        return outOfLineListener;
    }

    public void setOutOfLineListener(OutOfLineListener outOfLineListener) {
        this.outOfLineListener = outOfLineListener;
    }

    /**
     * Called by onLayout on each wrap while maxLine is positive; never called when maxLine is 0 or
     * no child wraps.
     */
    private OutOfLineListener outOfLineListener;

    private List<View> childViews = new ArrayList<>();
    /**
     * Children per placed row, GONE children excluded, rebuilt on each layout; when layout stops
     * at the cap it holds exactly maxLine entries.
     */
    private List<Integer> lineChildCounts = new ArrayList<>();
    private Context context;

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.bbc_FlowLayout);
        lineSpacing = typedArray.getDimensionPixelSize(R.styleable.bbc_FlowLayout_lineSpacing, 0);
        maxLine = typedArray.getInt(R.styleable.bbc_FlowLayout_maxLine, 0);
        // The dimension and int values are already copied into fields, so the TypedArray can go
        // back to its pool.
        typedArray.recycle();
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int width = MeasureSpec.getSize(widthMeasureSpec);// 宽
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);//测量模式
        int height = MeasureSpec.getSize(heightMeasureSpec);// 高
        int widthUsed = paddingLeft + paddingRight;                //已经使用过的宽度（包括padding）
        int lineHeightUsed = 0;                                    //行高
        // Counts rows; starts at 1 for the first row.
        int lines = 1;

        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt.getVisibility() == View.GONE) continue;

            int childWidth = 0;
            int childHeight = 0;
            ViewGroup.LayoutParams lp = childAt.getLayoutParams();
            if (lp instanceof MarginLayoutParams) {
                // heightUsed receives paddingTop, which below becomes the running top of the
                // current row, so children in later rows are offered only the height left under
                // the rows above.
                measureChildWithMargins(childAt, widthMeasureSpec, 0, heightMeasureSpec, paddingTop);
                MarginLayoutParams margin = (MarginLayoutParams) lp;
                childWidth = childAt.getMeasuredWidth() + margin.leftMargin + margin.rightMargin;
                childHeight = childAt.getMeasuredHeight() + margin.topMargin + margin.bottomMargin;
            } else {
                measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
                childWidth = childAt.getMeasuredWidth();
                childHeight = childAt.getMeasuredHeight();
            }

            // Example: width 300, no padding, three children 120 wide: used goes 0, 120, 240, then
            // 120 + 240 = 360 > 300 and the third child wraps.
            if (childWidth + widthUsed > width) {
                lines += 1;
                if (maxLine == 0) {
                    // Unlimited rows: the new row's top moves down by the finished row's height
                    // plus spacing, and width and height counters restart.
                    paddingTop = paddingTop + lineHeightUsed + lineSpacing;
                    widthUsed = paddingLeft + paddingRight;
                    lineHeightUsed = 0;
                } else {
                    // Past the cap the row is not advanced, so later children keep adding to
                    // widthUsed and lineHeightUsed; with maxLine 1 in the example above, the third
                    // child stays on row one and the height ends at 30.
                    if (maxLine >= lines) {
                        paddingTop = paddingTop + lineHeightUsed + lineSpacing;
                        widthUsed = paddingLeft + paddingRight;
                        lineHeightUsed = 0;
                    }
                }
            }

            // Row height is the tallest child including its vertical margins.
            lineHeightUsed = Math.max(lineHeightUsed, childHeight);
            widthUsed += childWidth;
        }
        // Width is always the spec size; unless the height is EXACTLY, it is the running top (top
        // padding plus earlier rows and spacing) plus the last row's height plus bottom padding,
        // e.g. rows of 30 with spacing 8 give 0 + 30 + 8 + 30 + 0 = 68.
        setMeasuredDimension(width, heightMode == MeasureSpec.EXACTLY ? height : paddingTop + lineHeightUsed + paddingBottom);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        // The wrap test compares against this full width, with padding already counted in
        // widthUsed, matching onMeasure.
        int width = r - l;
        contentWidth = width - paddingLeft - paddingRight;
        int widthUsed = paddingLeft + paddingRight;                //已经使用过的宽度（包括padding）
        int lineHeightUsed = 0;                                    //行高

        int startLeft = paddingLeft;
        int startTop = paddingTop;

        int lines = 1;
        // Cleared so the counts describe only this pass.
        lineChildCounts.clear();
        int currChildCount = 0;


        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt.getVisibility() == View.GONE) continue;

            int childLeft, childTop;
            int childRight, childBottom;
            int childWidth = 0;
            int childHeight = 0;

            // Sizes come from onMeasure, so layout relies on measure having run first; margins are
            // added separately because measured sizes exclude them.
            childWidth = childAt.getMeasuredWidth();
            childHeight = childAt.getMeasuredHeight();

            int maginWidth = 0;
            int maginHeight = 0;
            ViewGroup.LayoutParams lp = childAt.getLayoutParams();
            if (lp instanceof MarginLayoutParams) {
                MarginLayoutParams margin = (MarginLayoutParams) lp;
                maginWidth = margin.leftMargin + margin.rightMargin;
                maginHeight = margin.topMargin + margin.bottomMargin;

                // The child sits at the cursor shifted by its left and top margins; the right
                // margin only affects how far the cursor advances.
                childLeft = margin.leftMargin + startLeft;
                childTop = margin.topMargin + startTop;
                childRight = margin.leftMargin + startLeft + childWidth;
                childBottom = margin.topMargin + startTop + childHeight;
            } else {
                childLeft = startLeft;
                childTop = startTop;
                childRight = startLeft + childWidth;
                childBottom = startTop + childHeight;
            }

            // Same test as onMeasure: the child's width plus margins plus the width already used
            // on the row.
            if (childWidth + maginWidth + widthUsed > width) {
                lines += 1;
                // Closes the previous row's count before the child becomes the first of the new
                // row.
                lineChildCounts.add(currChildCount);
                currChildCount = 0;
                startLeft = paddingLeft;
                startTop = startTop + lineHeightUsed + lineSpacing;
                widthUsed = paddingLeft + paddingRight;
                lineHeightUsed = 0;

                // Position is recomputed because the cursor has just moved to the start of the
                // next row.
                if (lp instanceof MarginLayoutParams) {
                    MarginLayoutParams margin = (MarginLayoutParams) lp;
                    childLeft = margin.leftMargin + startLeft;
                    childTop = margin.topMargin + startTop;
                    childRight = margin.leftMargin + startLeft + childWidth;
                    childBottom = margin.topMargin + startTop + childHeight;
                } else {
                    childLeft = startLeft;
                    childTop = startTop;
                    childRight = startLeft + childWidth;
                    childBottom = startTop + childHeight;
                }

                if (maxLine != 0) {
                    if (maxLine < lines) {
                        if (this.outOfLineListener != null) {
                            this.outOfLineListener.outOfLine(true);
                        }
                        // Stops the pass: this child and all later ones are not laid out this time
                        // and keep their earlier bounds, and the final row count below is not
                        // added.
                        return;
                    } else {
                        if (this.outOfLineListener != null) {
                            // Fires once per wrap that stays within the cap, so a listener may
                            // receive several false calls in one pass.
                            this.outOfLineListener.outOfLine(false);
                        }
                    }
                }
            }
            childAt.layout(childLeft, childTop, childRight, childBottom);
            currChildCount = currChildCount + 1;

            // Vertical margins count toward row height, as in onMeasure, so both passes advance
            // rows by the same amount.
            lineHeightUsed = Math.max(lineHeightUsed, maginHeight + childHeight);
            widthUsed += childWidth + maginWidth;
            startLeft += childWidth + maginWidth;
        }

        // Adds the last row's count; reached only when layout was not stopped by the row cap.
        if (this.lineChildCounts != null) {
            this.lineChildCounts.add(currChildCount);
        }
    }


    // 配合margin
    @Override
    public LayoutParams generateLayoutParams(LayoutParams lp) {
        // Wraps plain params so children carry margins and take the margin branches in measure and
        // layout.
        return new MarginLayoutParams(lp);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Lets XML children declare layout_margin values, which the wrapping logic honours.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        // Default params for addView calls without params, again as MarginLayoutParams.
        return new MarginLayoutParams(super.generateDefaultLayoutParams());
    }

    public void addTextTags(List<String> texts) {
        // -1 for both ids selects the default background drawable and black text.
        addTextTags(texts, -1, -1);
    }

    public void addTextTags(List<String> texts, int backgroundResId, int textColorResId) {
        // Builds one single-line, 30dp-high TextView per string with a 12dp right margin, appended
        // after any existing children.
        if (texts == null || texts.isEmpty()) return;

        for (int i = 0; i < texts.size(); i++) {
            int viewHeight = dpToPx(getContext(), 30);
            ViewGroup.MarginLayoutParams marginLp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    viewHeight
            );
            marginLp.setMargins(
                    dpToPx(getContext(), 0), 0,
                    dpToPx(getContext(), 12), 0
            );
            TextView textView = new TextView(getContext());
            // Only positive resource ids are used; 0 or negative falls back to black.
            if (textColorResId > 0) {
                textView.setTextColor(ContextCompat.getColor(AppEnvironment.context, textColorResId));
            } else {
                textView.setTextColor(Color.parseColor("#000000"));
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            textView.setHeight(dpToPx(getContext(), 30));
            textView.setText(texts.get(i));
            textView.setPadding(
                    dpToPx(getContext(), 16),
                    dpToPx(getContext(), 6),
                    dpToPx(getContext(), 16),
                    dpToPx(getContext(), 6)
            );
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setLines(1);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);

            if (backgroundResId > 0) {
                textView.setBackgroundResource(backgroundResId);
            } else {
                textView.setBackground(getResources().getDrawable(R.drawable.bbc_shape_ktv_search_bg_result));
            }
            // The tag is the index within this call's list and restarts at 0 on every call; two
            // calls of three strings give tags 0, 1, 2, 0, 1, 2, which are not child positions.
            textView.setTag(i);
            textView.setOnClickListener(v -> onTextTagClick(v));
            addView(textView, marginLp);
        }
    }

    private FlowChildClickListener childClickListener;

    private void onTextTagClick(View v) {
        // Taps that DoubleClickInterceptor does not accept for this view are dropped.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) return;
        if (this.childClickListener != null) {
            this.childClickListener.onChildClick((int) v.getTag());
        }
    }

    public void addVoiceTags(List<String> texts) {
        // Builds white, centered, 11dp-text tags with a fixed background and 5dp right and bottom
        // margins; taps report the string's list index.
        if (texts == null || texts.isEmpty()) return;

        for (int i = 0; i < texts.size(); i++) {
            int viewHeight = dpToPx(getContext(), 30);
            ViewGroup.MarginLayoutParams marginLp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    viewHeight
            );
            marginLp.setMargins(
                    dpToPx(getContext(), 0), 0,
                    dpToPx(getContext(), 5),
                    dpToPx(getContext(), 5)
            );
            TextView textView = new TextView(getContext());
            textView.setTextColor(Color.parseColor("#FFFFFF"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            textView.setHeight(dpToPx(getContext(), 25));
            textView.setText(texts.get(i));
            textView.setPadding(
                    dpToPx(getContext(), 11),
                    dpToPx(getContext(), 4),
                    dpToPx(getContext(), 11),
                    dpToPx(getContext(), 4)
            );
            textView.setGravity(Gravity.CENTER);
            textView.setLines(1);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);

            textView.setBackground(getResources().getDrawable(R.drawable.bbc_shape_voice_search_bg_result));
            textView.setTag(i);
            textView.setOnClickListener(v -> onVoiceTagClick(v));
            addView(textView, marginLp);
        }
    }

    private void onVoiceTagClick(View v) {
        // Unlike text tags, voice tags pass every tap straight to the listener.
        if (this.childClickListener != null) {
            this.childClickListener.onChildClick((int) v.getTag());
        }
    }

    //话题标签
    public void addTopicLabels(List<FeedLableBean> texts) {
        // Each topic label is a FrameLayout holding a pill TextView and a delete icon, with a 6dp
        // top and right margin around the container.
        if (texts == null || texts.isEmpty()) return;

        for (int i = 0; i < texts.size(); i++) {
            FeedLableBean text = texts.get(i);
            // Skipped entries still use up an index, so for [A, null, B] the tags are 0 and 2,
            // matching positions in the passed list rather than child positions.
            if(text == null || TextUtils.isEmpty(text.name)) continue;

            int viewHeight = dpToPx(getContext(), 25);
            ViewGroup.MarginLayoutParams marginLp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    viewHeight
            );
            marginLp.setMargins(
                    dpToPx(getContext(), 0),
                    dpToPx(getContext(), 6),
                    dpToPx(getContext(), 6),
                    0
            );

            // FrameLayout stacks the icon over the text instead of placing it beside it.
            FrameLayout container = new FrameLayout(getContext());

            ImageView deleteIcon = new ImageView(getContext());
            deleteIcon.setImageResource(R.drawable.bbc_feed_topic_detail_delete);
            FrameLayout.LayoutParams deleteLParam = new FrameLayout.LayoutParams(
                    DisplayUtils.INSTANCE.dp2px(getContext(), 16),
                    DisplayUtils.INSTANCE.dp2px(getContext(), 16)
            );
            deleteLParam.setMargins(dpToPx(getContext(), 0), 0, dpToPx(getContext(), 4),0);
            // The 16dp icon plus its 4dp end margin fit inside the text's 26dp right padding, so
            // the icon sits over empty padding.
            deleteLParam.gravity = Gravity.END | Gravity.CENTER_VERTICAL;

            TextView textView = new TextView(getContext());
            textView.setTextColor(Color.parseColor("#24D8FF"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setHeight(dpToPx(getContext(), 25));
            textView.setText(text.name);
            textView.setPadding(
                    dpToPx(getContext(), 7),0,
                    dpToPx(getContext(), 26),0
            );
            textView.setGravity(Gravity.CENTER);
            textView.setLines(1);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);

            textView.setBackground(getResources().getDrawable(R.drawable.bbc_shape_topic_feed_publish_normal_new));
            textView.setTag(i);
            textView.setOnClickListener(v -> onTopicLabelClick(v));

            deleteIcon.setTag(i);
            // The icon shows only for selected items; a GONE icon takes no space in the
            // FrameLayout.
            deleteIcon.setVisibility(text.isSelected ? VISIBLE: GONE);
            // The icon reports a removal carrying the same index as the text's click.
            deleteIcon.setOnClickListener(v -> onTopicLabelRemove(v));

            container.addView(textView);
            container.addView(deleteIcon,deleteLParam);

            addView(container, marginLp);
        }
    }

    private void onTopicLabelClick(View v) {
        if (this.childClickListener != null) {
            this.childClickListener.onChildClick((int) v.getTag());
        }
    }

    private void onTopicLabelRemove(View v) {
        if (this.childClickListener != null) {
            this.childClickListener.onChildRemove((int) v.getTag());
        }
    }

    //动态标签
    public void addFeedLabels(List<FeedLableBean> texts) {
        // Feed labels follow the same container pattern as topic labels, but with 36dp-high black
        // text and a corner delete icon.
        if (texts == null || texts.isEmpty()) return;

        for (int i = 0; i < texts.size(); i++) {
            FeedLableBean text = texts.get(i);
            if(text == null || TextUtils.isEmpty(text.name)) continue;

            int viewHeight = dpToPx(getContext(), 36);
            ViewGroup.MarginLayoutParams marginLp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    viewHeight
            );
            marginLp.setMargins(
                    dpToPx(getContext(), 0),
                    dpToPx(getContext(), 6),
                    dpToPx(getContext(), 6),
                    0
            );

            FrameLayout container = new FrameLayout(getContext());

            ImageView deleteIcon = new ImageView(getContext());
            deleteIcon.setImageResource(R.drawable.bbc_feed_pic_delete);
            FrameLayout.LayoutParams deleteLParam = new FrameLayout.LayoutParams(
                    DisplayUtils.INSTANCE.dp2px(getContext(), 15),
                    DisplayUtils.INSTANCE.dp2px(getContext(), 15)
            );
            // The 15dp icon has no margin and sits in the top-right corner, overlapping the pill's
            // edge.
            deleteLParam.gravity = Gravity.RIGHT | Gravity.TOP;

            TextView textView = new TextView(getContext());
            textView.setTextColor(Color.parseColor("#000000"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            textView.setHeight(dpToPx(getContext(), 36));
            textView.setText(text.name);
            textView.setPadding(
                    dpToPx(getContext(), 16),0,
                    dpToPx(getContext(), 16),0
            );
            textView.setGravity(Gravity.CENTER);
            textView.setLines(1);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);

            textView.setBackground(getResources().getDrawable(R.drawable.bbc_shape_topic_feed_normal));
            textView.setTag(i);
            textView.setOnClickListener(v -> onFeedLabelClick(v));

            deleteIcon.setTag(i);
            deleteIcon.setVisibility(text.isSelected ? VISIBLE: GONE);
            deleteIcon.setOnClickListener(v -> onFeedLabelRemove(v));

            container.addView(textView);
            container.addView(deleteIcon,deleteLParam);

            addView(container, marginLp);
        }
    }

    private void onFeedLabelClick(View v) {
        if (this.childClickListener != null) {
            this.childClickListener.onChildClick((int) v.getTag());
        }
    }

    private void onFeedLabelRemove(View v) {
        if (this.childClickListener != null) {
            this.childClickListener.onChildRemove((int) v.getTag());
        }
    }

    private int dpToPx(Context context, float dp) {
        final float density = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel; at density 2.75, 30dp gives
        // 82.5 + 0.5 = 83 pixels.
        return (int) ((dp * density) + 0.5f);
    }

    public void setFlowChildClickListener(FlowChildClickListener listener) {
        // One listener serves all four tag kinds; the click lambdas read this field at tap time,
        // so replacing it also affects children that already exist.
        this.childClickListener = listener;
    }

    public interface FlowChildClickListener {
        void onChildClick(int pos);
        /**
         * Default no-op, so callers that only need clicks can implement just onChildClick.
         */
        default void onChildRemove(int pos) {

        }
    }

    public interface OutOfLineListener {
        /**
         * Receives true when layout stops at a row past maxLine, and false on each wrap that stays
         * within it.
         */
        void outOfLine(boolean isOutOfLine);
    }
}
