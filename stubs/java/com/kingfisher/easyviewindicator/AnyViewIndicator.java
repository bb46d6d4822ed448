/* Stand-in for easyviewindicator (not served): a view that draws one dot per page in a centred row, the current page's dot highlighted. */
package com.kingfisher.easyviewindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AnyViewIndicator extends View {
    private static final int COLOR_NORMAL = 0xFFD8D8D8;
    private static final int COLOR_SELECTED = 0xFF0078FF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private int itemCount;
    private int currentPosition;

    public AnyViewIndicator(Context context) {
        this(context, null);
    }

    public AnyViewIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnyViewIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 6 * density;
        paint.setStyle(Paint.Style.FILL);
    }

    public void setItemCount(int itemCount) {
        this.itemCount = Math.max(0, itemCount);
        if (currentPosition >= this.itemCount) {
            currentPosition = Math.max(0, this.itemCount - 1);
        }
        requestLayout();
        invalidate();
    }

    /** Highlights the dot of the given page; a position outside 0..itemCount-1 is brought inside. */
    public void setCurrentPosition(int position) {
        int last = Math.max(0, itemCount - 1);
        currentPosition = Math.max(0, Math.min(position, last));
        invalidate();
    }

    private float rowWidth() {
        return itemCount <= 0 ? 0 : itemCount * 2 * radius + (itemCount - 1) * gap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wantedWidth = (int) Math.ceil(rowWidth()) + getPaddingLeft() + getPaddingRight();
        int wantedHeight = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(wantedWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(wantedHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemCount <= 0) {
            return;
        }
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float x = getPaddingLeft() + (contentWidth - rowWidth()) / 2f + radius;
        float y = getPaddingTop() + contentHeight / 2f;
        for (int i = 0; i < itemCount; i++) {
            paint.setColor(i == currentPosition ? COLOR_SELECTED : COLOR_NORMAL);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + gap;
        }
    }
}
