/*
 * Draws the gauge needle as a filled triangle pointing up, standing on a circle. The shape is
 * rebuilt on every layout from the view's width and height, and onDraw only paints the stored path
 * and circle.
 */
package com.galdevex.android.ajili.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class GaugeArrow extends View
{
    private int middle;
    private int arrowRadius;
    private int color = Color.GRAY;
    private Path arrowPath;
    private int bottom;

    public GaugeArrow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The base circle has a radius of half the width and its centre sits that far above the
        // bottom: for a 40 by 200 view the centre is (20, 180) and the tip is at (20, 0).
        addOnLayoutChangeListener((view, left, top, right, bottom1, oldLeft, oldTop, oldRight, oldBottom) -> {
            middle = getWidth()/2;
            arrowRadius = getWidth()/2;
            bottom = getHeight()-arrowRadius;
            arrowPath = new Path();
            arrowPath.reset();
            arrowPath.moveTo(0, bottom);
            arrowPath.lineTo(getWidth(), bottom);
            arrowPath.lineTo(middle, 0);
            arrowPath.lineTo(0, bottom);
        });
    }


    @Override
    protected void onDraw(Canvas canvas)
    {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        canvas.drawCircle(middle, bottom, arrowRadius, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(arrowPath, paint);
    }
}
