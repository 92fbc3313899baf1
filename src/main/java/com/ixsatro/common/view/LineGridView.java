/*
 * After the grid draws its cells, draws a hairline along the right and bottom edges of each
 * attached child, coloured from R.color.list_divider_line.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.talmeria.ksl.R;

/**
 * GridView that draws divider lines right of and below every cell.
 */
public class LineGridView extends GridView {
    private final Paint mPaint = new Paint();

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(getResources().getColor(R.color.list_divider_line));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The lines are drawn after super so they sit on top of the cell contents.
        super.dispatchDraw(canvas);
        // Only attached children are visited, so cells scrolled off screen get no lines, and the
        // leftmost column and the top row get no outer left or top edge.
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), mPaint);
            canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), mPaint);
        }
    }
}
