/* Stand-in for LabelsView (not served): a view group laying out one TextView label per item in wrapping rows, with none, single or single-always selection shown as the labels' selected state. */
package com.donkingliang.labels;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The select type can be given in a layout with an attribute named {@code selectType} (any namespace),
 * as a name (NONE, SINGLE, SINGLE_IRREVOCABLY) or a number (1, 2, 3 in that order); it is NONE by
 * default, where clicks select nothing.
 */
public class LabelsView extends ViewGroup {
    private static final int[] STATE_SELECTED = {android.R.attr.state_selected};
    private static final int[] STATE_DEFAULT = {};
    private static final int COLOR_TEXT = 0xFF666666;
    private static final int COLOR_SELECTED = 0xFF0078FF;
    private static final int COLOR_BACKGROUND = 0xFFF5F6F8;
    private static final int COLOR_SELECTED_BACKGROUND = 0xFFE6F1FF;

    /**
     * This enum has no MULTI value, unlike the LabelsView library, whose SelectType also has MULTI
     * for selecting several labels at once.
     */
    public enum SelectType {
        /** Labels cannot be selected. */
        NONE,
        /** At most one selected label; clicking the selected label unselects it. */
        SINGLE,
        /** One selected label once chosen: clicking the selected label keeps it, clearAllSelect keeps it. */
        SINGLE_IRREVOCABLY
    }

    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }

    private final List<Object> labelDatas = new ArrayList<>();
    private final int horizontalSpacing;
    private final int verticalSpacing;
    private SelectType selectType = SelectType.NONE;
    private OnLabelClickListener onLabelClickListener;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both spacings are fixed at 8dp here, unlike the library, which reads them from layout
        // attributes and also lets code change them.
        horizontalSpacing = dp(8);
        verticalSpacing = dp(8);
        SelectType fromLayout = selectTypeFrom(attrs);
        if (fromLayout != null) {
            selectType = fromLayout;
        }
    }

    public void setLabels(List<String> labels) {
        setLabels(labels, (label, position, data) -> data);
    }

    /** Replaces the labels, one per item, with the text the provider gives; the selection is cleared. */
    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        removeAllViews();
        labelDatas.clear();
        if (labels == null) {
            return;
        }
        for (int i = 0; i < labels.size(); i++) {
            T data = labels.get(i);
            TextView label = newLabel();
            CharSequence text = provider != null ? provider.getLabelText(label, i, data) : null;
            if (text == null) {
                text = data == null ? "" : String.valueOf(data);
            }
            label.setText(text);
            final int position = i;
            label.setOnClickListener(v -> onLabelClicked(position));
            labelDatas.add(data);
            addView(label);
        }
    }

    /** Changes how clicks select; NONE clears the selection, a single type keeps at most the first selected label. */
    public void setSelectType(SelectType selectType) {
        this.selectType = selectType == null ? SelectType.NONE : selectType;
        if (this.selectType == SelectType.NONE) {
            unselectAll();
        } else {
            boolean kept = false;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.isSelected()) {
                    child.setSelected(!kept);
                    kept = true;
                }
            }
        }
    }

    /**
     * Selects the labels at these positions (positions outside the list are skipped). With a single
     * type the first valid position replaces the selection; with NONE nothing is selected.
     */
    public void setSelects(int... positions) {
        if (selectType == SelectType.NONE || positions == null) {
            return;
        }
        for (int position : positions) {
            if (position >= 0 && position < getChildCount()) {
                unselectAll();
                getChildAt(position).setSelected(true);
                return;
            }
        }
    }

    /** Unselects every label, except in SINGLE_IRREVOCABLY, where the selection stays. */
    public void clearAllSelect() {
        if (selectType != SelectType.SINGLE_IRREVOCABLY) {
            unselectAll();
        }
    }

    /** The items of the selected labels, in list order. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getSelectLabelDatas() {
        List<T> selected = new ArrayList<>();
        for (int i = 0; i < getChildCount() && i < labelDatas.size(); i++) {
            if (getChildAt(i).isSelected()) {
                selected.add((T) labelDatas.get(i));
            }
        }
        return selected;
    }

    /** Called after a click has changed the selection, so the listener reads the new one. */
    public void setOnLabelClickListener(OnLabelClickListener onLabelClickListener) {
        this.onLabelClickListener = onLabelClickListener;
    }

    private void onLabelClicked(int position) {
        if (position >= getChildCount()) {
            return;
        }
        TextView label = (TextView) getChildAt(position);
        boolean wasSelected = label.isSelected();
        if (selectType == SelectType.SINGLE) {
            unselectAll();
            label.setSelected(!wasSelected);
        } else if (selectType == SelectType.SINGLE_IRREVOCABLY && !wasSelected) {
            unselectAll();
            label.setSelected(true);
        }
        if (onLabelClickListener != null) {
            onLabelClickListener.onLabelClick(label, labelDatas.get(position), position);
        }
    }

    private void unselectAll() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }

    /**
     * Text size, padding, colours and background are fixed here, unlike the library, where layout
     * attributes and setters control how labels look.
     */
    private TextView newLabel() {
        TextView label = new TextView(getContext());
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setGravity(Gravity.CENTER);
        label.setPadding(dp(10), dp(4), dp(10), dp(4));
        label.setTextColor(new ColorStateList(new int[][]{STATE_SELECTED, STATE_DEFAULT},
                new int[]{COLOR_SELECTED, COLOR_TEXT}));
        StateListDrawable background = new StateListDrawable();
        background.addState(STATE_SELECTED, roundRect(COLOR_SELECTED_BACKGROUND, COLOR_SELECTED));
        background.addState(STATE_DEFAULT, roundRect(COLOR_BACKGROUND, COLOR_BACKGROUND));
        label.setBackground(background);
        return label;
    }

    private GradientDrawable roundRect(int fill, int stroke) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(fill);
        shape.setStroke(Math.max(1, dp(1) / 2), stroke);
        shape.setCornerRadius(dp(2));
        return shape;
    }

    /**
     * The layout is searched only for selectType, so any other attribute the library defines for
     * this view is ignored here.
     */
    private static SelectType selectTypeFrom(AttributeSet attrs) {
        if (attrs == null) {
            return null;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (!"selectType".equals(attrs.getAttributeName(i))) {
                continue;
            }
            String value = attrs.getAttributeValue(i);
            if (value == null) {
                return null;
            }
            value = value.trim();
            for (SelectType type : SelectType.values()) {
                if (type.name().equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return null;
        }
        return null;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(0, maxLineWidth), MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int lineWidth = 0;
        int lineHeight = 0;
        int widest = 0;
        int totalHeight = 0;
        boolean firstLine = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childWidthSpec, childHeightSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int needed = lineWidth == 0 ? w : lineWidth + horizontalSpacing + w;
            if (lineWidth > 0 && needed > maxLineWidth) {
                totalHeight += (firstLine ? 0 : verticalSpacing) + lineHeight;
                firstLine = false;
                widest = Math.max(widest, lineWidth);
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth = needed;
                lineHeight = Math.max(lineHeight, h);
            }
        }
        if (lineWidth > 0) {
            totalHeight += (firstLine ? 0 : verticalSpacing) + lineHeight;
            widest = Math.max(widest, lineWidth);
        }
        int wantedWidth = widest + getPaddingLeft() + getPaddingRight();
        int wantedHeight = totalHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(
                resolveSize(Math.max(wantedWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(wantedHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int maxRight = r - l - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > left && x + w > maxRight) {
                x = left;
                y += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + horizontalSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
