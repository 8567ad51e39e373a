/*
 * Draws a horizontal line under every child view of a RecyclerView, spanning the list's width
 * inside its left and right padding. The constructor builds the paint once, and onDraw reuses it
 * on every frame. ItemDecoration's onDraw runs before the items draw, so the lines sit beneath
 * item content.
 */
package com.MelroLia.XuanYeuThuongBatHu.MyModuleData;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    private Paint dividerPaint;

    public DividerDecoration(Context context) {
        dividerPaint = new Paint();
        dividerPaint.setColor(Color.GRAY);
        dividerPaint.setAlpha(128);
        dividerPaint.setAntiAlias(false);
        dividerPaint.setStrokeWidth(5);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            // The line sits at the child's bottom plus its bottom margin. Because top equals
            // bottom, each divider is a flat stroke 5 pixels thick.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top;

            c.drawLine(left, top, right, bottom, dividerPaint);
        }
    }
}
