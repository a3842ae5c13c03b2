/*
 * Arranges children left to right and wraps to a new row when the next child would pass the right
 * edge, with lineSpacing between rows and an optional maxLine cap read from XML. onMeasure and
 * onLayout walk the children with the same wrap rule, so the measured height matches the rows
 * actually placed; onLayout also records the children per row in lineCounts. Chips are built from
 * ResonanceBean objects: addBeans makes selectable text labels and addBean makes chips with a
 * close icon. Both are tracked in childViews and beans, so selection, removal and the selected-id
 * queries match views by labelid. Taps and removals are reported through ResonanceSelectListener.
 */
package com.meldatra.login.widget;

import com.talvetra.vchat.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;
import com.talvetra.vchat.framework.util.ToastUtil;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResonanceFlowLayout extends ViewGroup {

    private int lineSpacing = 0;

    private Context context;
    /**
     * Views made by addBeans and addBean, in add order. setBeanSelected and removeBean search only
     * this list.
     */
    private List<View> childViews;
    /**
     * Every bean passed to addBeans or addBean, including null entries from addBeans. Selection
     * state and the selected queries are read from here.
     */
    private List<ResonanceBean> beans;
    private ResonanceSelectListener listener;

    private List<View> pendingViews = new ArrayList<>();
    /**
     * Number of children in each row from the latest onLayout pass, in row order.
     */
    private List<Integer> lineCounts = new ArrayList<>();
    private int contentWidth;
    /**
     * Cap used by isMaxSelected. It starts at 0, and 0 >= 0 makes every tap on an unselected label
     * hit the limit, so it must be set to a positive value before taps can select.
     */
    private int maxSelectedCount;
    /**
     * 0 means no limit. Otherwise rows past this count are left out of the measured height and are
     * not placed.
     */
    private int maxLine;
    /**
     * When false, label taps change no selection, but they are still reported to the listener.
     */
    private boolean selectable = true;

    public void setMaxSelectedCount(int maxSelectedCount) {
        this.maxSelectedCount = maxSelectedCount;
    }

    public ResonanceFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResonanceFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray array =
                context.obtainStyledAttributes(attrs, R.styleable.ResonanceFlowLayout);
        // Both attributes default to 0, which means no row spacing and no row limit.
        lineSpacing = array.getDimensionPixelSize(R.styleable.ResonanceFlowLayout_lineSpacing, 0);
        maxLine = array.getInt(R.styleable.ResonanceFlowLayout_maxLine, 0);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int widthMeasure_Size = MeasureSpec.getSize(widthMeasureSpec);
        int heightModeMeasure = MeasureSpec.getMode(heightMeasureSpec);
        int heightMeasure_Size = MeasureSpec.getSize(heightMeasureSpec);

        // 已排满的行的高度（含行间距）
        int height = 0;
        // Row width includes both paddings and is compared with the full spec size, which is the
        // same as comparing content width with the inner width.
        int horizontalSpacingTotal = paddingLeft + paddingRight;
        int lineWidth = horizontalSpacingTotal;
        int lineHeight = 0;

        int currentLine = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            int childWidth = 0;
            int childHeight = 0;
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                // 已排满的行高也计入 heightUsed
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, paddingTop + height);
                int marginWidth = ((ViewGroup.MarginLayoutParams) lp).leftMargin + ((ViewGroup.MarginLayoutParams) lp).rightMargin;
                int marginHeight = ((ViewGroup.MarginLayoutParams) lp).topMargin + ((ViewGroup.MarginLayoutParams) lp).bottomMargin;
                childWidth = child.getMeasuredWidth() + marginWidth;

                childHeight = child.getMeasuredHeight() + marginHeight;
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                childWidth = child.getMeasuredWidth();
                childHeight = child.getMeasuredHeight();
            }

            // Example: width 300, no padding, children 120 px wide and 30 px high, lineSpacing 10.
            // Two children fill 240. The third gives 240 + 120 = 360 > 300, so height becomes 40
            // and the new row starts at 120. The final height is 40 + 30 = 70.
            if (lineWidth + childWidth > widthMeasure_Size) {
                currentLine++;

                // maxLine 为 0 时不限制行数
                if (this.maxLine == 0) {
                    height += lineHeight + lineSpacing;
                    lineWidth = horizontalSpacingTotal;
                    lineHeight = 0;
                } else if (maxLine >= currentLine) {
                    height += lineHeight + lineSpacing;
                    lineWidth = horizontalSpacingTotal;
                    lineHeight = 0;
                }
            }

            lineHeight = Math.max(lineHeight, childHeight);
            lineWidth += childWidth;
        }

        // Width always takes the spec size. Unless the parent fixed the height exactly, height is
        // the finished rows plus the last row, which is not yet in height, plus padding.
        setMeasuredDimension(widthMeasure_Size, heightModeMeasure != MeasureSpec.EXACTLY
                ? paddingTop + height + lineHeight + paddingBottom : heightMeasure_Size);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();

        int width = r - l;
        contentWidth = width - paddingLeft - paddingRight;

        // Same padding-inclusive row width and wrap rule as onMeasure, so children break into the
        // rows that were measured.
        int horizontalSpacingTotal = paddingRight + paddingLeft;
        int lineWidth = horizontalSpacingTotal;
        int lineHeight = 0;

        int childX = paddingLeft;
        int childY = paddingTop;

        // Rebuilt on every layout pass, so it reflects only the latest arrangement.
        lineCounts.clear();
        int currentChildCount = 0;  //这一行的孩子数量
        int currentLine = 1; //当前行号
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int measuredWidth = child.getMeasuredWidth();
            int measuredHeight = child.getMeasuredHeight();

            ViewGroup.LayoutParams lp = child.getLayoutParams();
            boolean hasMargins = lp instanceof ViewGroup.MarginLayoutParams;
            int marginWidth;
            int marginHeight;
            int leftMarginWithPadding;
            int topMarginWithPadding;
            int rightMarginWithPadding;
            int bottomMarginWithPadding;
            if (hasMargins) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                marginWidth = mlp.leftMargin + mlp.rightMargin;
                marginHeight = mlp.topMargin + mlp.bottomMargin;

                // A child sits at the cursor, offset by its left and top margins. Right and bottom
                // margins only widen its slot through childWidth, which pushes the next child
                // along.
                leftMarginWithPadding = mlp.leftMargin + childX;
                topMarginWithPadding = mlp.topMargin + childY;
                rightMarginWithPadding = mlp.leftMargin + childX + measuredWidth;
                bottomMarginWithPadding = mlp.topMargin + childY + measuredHeight;
            } else {
                marginWidth = 0;
                marginHeight = 0;

                leftMarginWithPadding = childX;
                topMarginWithPadding = childY;
                rightMarginWithPadding = childX + measuredWidth;
                bottomMarginWithPadding = childY + measuredHeight;
            }

            int childWidth = marginWidth + measuredWidth;
            int childHeight = marginHeight + measuredHeight;

            if (lineWidth + childWidth > width) {
                // The bounds above assumed the current row, so on a wrap they are recomputed at
                // paddingLeft on the next row. The count added is for the row just finished,
                // before this child is counted on the new one.
                currentLine++;
                lineCounts.add(currentChildCount);  //当遇到换行时，将这一行的孩子数量加入集合
                //该行写满时，先换行
                childY += lineHeight + lineSpacing;

                if (hasMargins) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                    leftMarginWithPadding = mlp.leftMargin + paddingLeft;
                    topMarginWithPadding = mlp.topMargin + childY;
                    rightMarginWithPadding = mlp.leftMargin + paddingLeft + measuredWidth;
                    bottomMarginWithPadding = mlp.topMargin + childY + measuredHeight;
                } else {
                    leftMarginWithPadding = paddingLeft;
                    topMarginWithPadding = childY;
                    rightMarginWithPadding = paddingLeft + measuredWidth;
                    bottomMarginWithPadding = childY + measuredHeight;
                }

                // maxLine 为 0 时不限制行数，超出最大行数后不再摆放
                if (maxLine != 0 && maxLine < currentLine) {
                    // Children past maxLine are laid out with empty bounds, so they are not
                    // drawn. The final line count is also not added on this path.
                    for (int j = i; j < getChildCount(); j++) {
                        getChildAt(j).layout(0, 0, 0, 0);
                    }
                    return;
                }
                // The cursor resets for the new row; the child being placed is counted and
                // measured into it below.
                lineWidth = horizontalSpacingTotal;
                childX = paddingLeft;
                currentChildCount = 0;
                lineHeight = 0;
            }

            child.layout(leftMarginWithPadding, topMarginWithPadding,
                    rightMarginWithPadding, bottomMarginWithPadding);
            currentChildCount++;
            // Row height is the tallest child so far, margins included, so the next row starts
            // below it.
            lineHeight = childHeight > lineHeight ? childHeight : lineHeight;
            lineWidth += childWidth;
            childX += childWidth;
        }

        lineCounts.add(currentChildCount);  //当遍历结束时，将这一行的孩子数量加入集合
    }

    /**
     * All three factories return MarginLayoutParams, so children inflated from XML or added
     * without params take the margin branch in onMeasure and onLayout.
     */
    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(super.generateDefaultLayoutParams());
    }

    /**
     * Also empties childViews and beans, so the selection queries report nothing once the views
     * are gone.
     */
    @Override
    public void removeAllViews() {
        super.removeAllViews();
        if (childViews != null) {
            childViews.clear();
        }
        if (beans != null) {
            beans.clear();
        }
    }

    /**
     * Appends labels after any existing children; a null or empty list does nothing. Each non-null
     * bean becomes a single-line TextView, 30 dp high with 16 dp side padding, a 12 dp right
     * margin and an ellipsis for long names. It is styled from bean.selected and tagged with its
     * bean so clicks can find it.
     */
    public void addBeans(List<ResonanceBean> beans) {

        if (beans != null && !beans.isEmpty()) {

            if (this.childViews == null) {
                this.childViews = new ArrayList<>();
            }
            if (this.beans == null) {
                this.beans = new ArrayList<>();
            }

            // Null entries are added here even though no view is made for them; the queries skip
            // them.
            this.beans.addAll(beans);

            for (int i = 0; i < beans.size(); i++) {
                if (beans.get(i) == null) {
                    continue;
                }
                int height = dpToPx(getContext(), 30);
                MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, height);
                lp.setMargins(dpToPx(getContext(), 0), 0, dpToPx(getContext(), 12), 0);

                TextView label = new TextView(getContext());
                label.setTextColor(Color.parseColor("#000000"));
                label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                label.setHeight(dpToPx(getContext(), 30));
                label.setText(beans.get(i).name);
                int horizontalPadding = dpToPx(getContext(), 16);
                int verticalPadding = dpToPx(getContext(), 6);
                label.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                label.setGravity(Gravity.CENTER_VERTICAL);
                label.setLines(1);
                label.setSingleLine(true);
                label.setEllipsize(TextUtils.TruncateAt.END);

                if (beans.get(i).selected) {
                    label.setBackground(getResources().getDrawable(R.drawable.shape_lable_select));
                } else {
                    label.setBackground(getResources().getDrawable(R.drawable.shape_lable_select_normal));

                }
                label.setTag(beans.get(i));
                // label and v are the same view; onLabelClicked reads the bean from its tag.
                label.setOnClickListener(v -> onLabelClicked(label,v));

                addView(label, lp);
                childViews.add(label);
            }
        }
    }

    /**
     * Taps only select, and a tap on an already selected bean returns without notifying. An
     * unselected bean is selected only while isMaxSelected is false. Example with maxSelectedCount
     * 3: at 2 selected, 2 >= 3 is false and the bean turns selected; at 3 selected the toast shows
     * and nothing changes. The listener is also called when the bean is null or selectable is
     * false.
     */
    private void onLabelClicked(TextView label,View v) {
        ResonanceBean bean = (ResonanceBean) v.getTag();
        if (bean != null && selectable) {
            if (bean.selected) {
                return;
            }
            if (!bean.selected && isMaxSelected()) {
                ToastUtil.showToast("最多选择" + maxSelectedCount + "个哦");
                return;
            }
            if (bean.selected) {
                label.setBackground(getResources().getDrawable(R.drawable.shape_lable_select_normal));
            } else {
                label.setBackground(getResources().getDrawable(R.drawable.shape_lable_select));
            }
            bean.selected = !bean.selected;
        }
        ResonanceSelectListener l = listener;
        if (l != null) {
            l.onBeanSelected(bean);
        }
    }

    /**
     * Builds the chip from ResonanceTextView. Unlike addBeans, it does not style the chip from
     * bean.selected. The close icon removes the chip from the layout, childViews and beans, then
     * reports onBeanRemoved with the bean from the chip's tag.
     */
    public void addBean(ResonanceBean bean) {
        if (bean == null) {
            return;
        }

        if (this.childViews == null) {
            this.childViews = new ArrayList<>();
        }
        if (this.beans == null) {
            this.beans = new ArrayList<>();
        }
        this.beans.add(bean);
        int height = dpToPx(getContext(), 30);
        MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, height);
        lp.setMargins(dpToPx(getContext(), 0), 0, dpToPx(getContext(), 12), 0);

        ResonanceTextView label = new ResonanceTextView(getContext());
        label.setTitle(bean.name);
        label.setTag(bean);

        label.setOnClickListener(v -> onTagClicked(v));

        ImageView close = label.getCloseImageView();
        if (close != null) {
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResonanceBean bean = (ResonanceBean) label.getTag();
                    removeView(label);
                    childViews.remove(label);
                    beans.remove(bean);
                    ResonanceSelectListener l = listener;
                    if (l != null) {
                        l.onBeanRemoved(bean);
                    }
                }
            });
        }

        addView(label, lp);
        childViews.add(label);
    }

    /**
     * Changes no selection state; it only forwards beans that are not yet selected. Chips from
     * addBean always carry a non-null bean as their tag.
     */
    private void onTagClicked(View v) {
        ResonanceBean bean = (ResonanceBean) v.getTag();
        if (bean.selected) {
            return;
        }
        ResonanceSelectListener l = listener;
        if (l != null) {
            l.onBeanSelected(bean);
        }
    }

    /**
     * Matching is by labelid, not by object. Every bean in beans with that id gets the new flag,
     * but only the first view with that id is restyled before the loop breaks. Nothing changes if
     * the id is empty or either list is null or empty.
     */
    public void setBeanSelected(ResonanceBean b, boolean selectd) {

        if (b == null) {
            return;
        }
        String id = b.labelid;
        if (TextUtils.isEmpty(id)) {
            return;
        }

        if (this.childViews == null) {
            return;
        }
        if (this.childViews.isEmpty()) {
            return;
        }
        if (this.beans == null) {
            return;
        }
        if (this.beans.isEmpty()) {
            return;
        }

        for (ResonanceBean bean : this.beans) {
            if (bean == null || TextUtils.isEmpty(bean.labelid)) {
                continue;
            }
            String labelid = bean.labelid;

            if (id.equals(labelid)) {
                bean.selected = selectd;
            }
        }

        for (View iconView : this.childViews) {
            if (iconView == null) {
                continue;
            }
            ResonanceBean bean = (ResonanceBean) iconView.getTag();
            if (bean == null) {
                continue;
            }
            String labelid = bean.labelid;
            if (TextUtils.isEmpty(labelid)) {
                continue;
            }
            if (id.equals(labelid)) {
                if (selectd == false) {
                    iconView.setBackground(getResources().getDrawable(R.drawable.shape_lable_select_normal));
                } else {
                    iconView.setBackground(getResources().getDrawable(R.drawable.shape_lable_select));
                }
                break;
            }
        }
    }

    /**
     * Behaviour depends on bean.selected. A selected bean is appended as a new chip through
     * addBean. For an unselected bean, the last bean in beans with the same labelid is dropped,
     * then the first view tagged with that id, but the view goes only if a bean was found. An
     * empty id does nothing.
     */
    public void removeBean(ResonanceBean bean) {
        if (bean == null) {
            return;
        }
        String id = bean.labelid;
        if (TextUtils.isEmpty(id)) {
            return;
        }

        if (this.childViews == null) {
            this.childViews = new ArrayList<>();
        }
        if (this.beans == null) {
            this.beans = new ArrayList<>();
        }
        if (bean.selected) {
            addBean(bean);
            return;
        }

        ResonanceBean selectedBean = null;
        for (ResonanceBean iconBean : this.beans) {
            if (iconBean == null || TextUtils.isEmpty(iconBean.labelid)) {
                continue;
            }
            String labelid = iconBean.labelid;

            if (id.equals(labelid)) {
                selectedBean = iconBean;
            }
        }
        if (selectedBean != null) {
            this.beans.remove(selectedBean);
        }

        for (View iconView : this.childViews) {
            if (iconView == null) {
                continue;
            }
            ResonanceBean iconBean = (ResonanceBean) iconView.getTag();

            if (iconBean == null) {
                continue;
            }
            String labelid = iconBean.labelid;
            if (TextUtils.isEmpty(labelid)) {
                continue;
            }
            if (id.equals(labelid)) {
                if (selectedBean != null) {
                    this.childViews.remove(iconView);
                    this.removeView(iconView);
                }
                return;
            }
        }
    }


    /**
     * Rounds to the nearest pixel. Example: at density 2.75, 30 dp gives 82.5 + 0.5 = 83 px.
     */
    private int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public void setFlowChildClickListener(ResonanceSelectListener listener) {
        this.listener = listener;
    }

    public interface ResonanceSelectListener {
        public void onBeanRemoved(ResonanceBean bean);

        public void onBeanSelected(ResonanceBean bean);
    }

    /**
     * Uses >=, so with a cap of 3 this turns true at the third selection.
     */
    public boolean isMaxSelected() {
        return getSelectedCount() >= maxSelectedCount;
    }

    /**
     * Counts non-null selected beans; a missing or empty list gives 0.
     */
    public int getSelectedCount() {
        if (beans == null) {
            return 0;
        }
        if (beans.isEmpty()) {
            return 0;
        }
        List<ResonanceBean> beans = new ArrayList<>();
        for (ResonanceBean bean : this.beans) {
            if (bean != null && bean.selected) {
                beans.add(bean);
            }
        }
        return beans.size();
    }


    /**
     * Returns null when beans is missing or empty. When beans exist but none is selected, it
     * returns an empty list.
     */
    public List<ResonanceBean> getSelectedBeans() {
        if (beans == null) {
            return null;
        }
        if (beans.isEmpty()) {
            return null;
        }
        List<ResonanceBean> beans = new ArrayList<>();
        for (ResonanceBean bean : this.beans) {
            if (bean != null && bean.selected) {
                beans.add(bean);
            }
        }
        return beans;
    }

    /**
     * Builds a JSON array of the selected beans' ids in bean order, skipping selected beans with
     * an empty id. Example: selected ids a and c give ["a","c"]. Beans with none selected give [],
     * and no beans gives null.
     */
    public String getSelectedIdsJson() {
        if (beans == null) {
            return null;
        }
        if (beans.isEmpty()) {
            return null;
        }
        JsonArray ja = new JsonArray();
        for (ResonanceBean bean : this.beans) {
            if (bean != null && bean.selected) {
                if (!TextUtils.isEmpty(bean.labelid))
                    ja.add(bean.labelid);
            }
        }
        return ja.toString();
    }

    /**
     * Gson maps the JSON keys id and name onto labelid and name. selected has no annotation, so it
     * uses its own field name. Serializable allows standard Java serialization of the bean.
     */
    public static class ResonanceBean implements Serializable {

        @SerializedName("id")
        public String labelid;

        @SerializedName("name")
        public String name;

        public boolean selected;

    }

}
