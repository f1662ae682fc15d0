/*
 * Draws the gauge face: a grey half-circle arc, with a coloured arc over it for each interval. The
 * intervals set the value range from min to max, and factor converts a value in that range into
 * degrees along the 180-degree sweep. The arc geometry is recomputed on each layout. onDraw maps
 * interval bounds to angles through angleFromValue, the same mapping Gauge uses to turn the
 * needle.
 */
package com.galdevex.android.ajili.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GaugeBackground extends View
{
    private int startAngle;
    private int endAngle;
    private int backgroundColor = Color.LTGRAY;
    private RectF oval;
    private int strokeWidth;
    private int radius;
    private Number value;
    private Number max = 0;
    private Number min = 0;
    private Number target;
    private Paint paint = new Paint();
    private List<GaugeInterval> intervals = new ArrayList<>();
    private float factor;
    private int center;

    public GaugeBackground(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.startAngle = 0;
        this.endAngle = 180;
        // In the layout editor, sample intervals and a value fill the preview.
        if(isInEditMode()){
            addInterval(new GaugeInterval(0, 50, Color.RED));
            addInterval(new GaugeInterval(50, 70, Color.YELLOW));
            addInterval(new GaugeInterval(70, 180, Color.GREEN));
            setValue(80);
        }
        // The arc's outer edge fits the smaller side: a 400 by 300 view gives stroke 60, radius
        // 120 and centre (200, 210). The centre is pushed down by half the radius so that the
        // upper half-circle sits within the view.
        addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int dimension = Math.min(getWidth(), getHeight());
            strokeWidth = dimension/5;
            this.radius = (dimension-strokeWidth)/2;
            int startX = getWidth()/2;
            this.center = getHeight()/2+radius/2;
            int startY = center;
            float total = max.floatValue()-min.floatValue();
            // Degrees per value unit, for example 180/(180-0)=1. It is recomputed on layout and
            // when an interval is added, and with no intervals yet the float division by 0 gives
            // an infinite factor.
            factor = (endAngle-startAngle)/total;
            oval = new RectF(startX-radius, startY-radius, startX+radius, startY+radius);
        });

    }

    /**
     * Widens min and max to cover the interval and recomputes factor for the new range.
     */
    protected void addInterval(GaugeInterval interval)
    {
        intervals.add(interval);
        // min and max start at 0, not null, so the range always includes 0: a first interval from
        // 50 to 70 gives min 0, max 70 and a factor of about 2.57.
        if(min == null || min.doubleValue()>interval.start.doubleValue()){
            min = interval.start;
        }
        if(max == null || max.doubleValue()<interval.end.doubleValue()){
            max = interval.end;
        }
        factor = (endAngle-startAngle)/(max.floatValue()-min.floatValue());
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setAntiAlias(true);
        paint.setColor(backgroundColor);
        // Canvas angles run clockwise from three o'clock, so starting at -180 draws the upper half
        // from left to right. Each interval arc is shifted the same way: 50 to 70 with factor 1
        // starts at -130 and sweeps 20.
        canvas.drawArc(oval, startAngle-180, endAngle-startAngle, false, paint);
        for(GaugeInterval interval:intervals){
            paint.setColor(interval.color);
            float start = angleFromValue(interval.start);
            float end = angleFromValue(interval.end);
            canvas.drawArc(oval, start-180, end-start, false, paint);
        }
        invalidate();
    }

    /**
     * Scales from min. With a factor of 1 and min 0, the value 80 maps to 80 degrees.
     */
    protected float angleFromValue(Number value)
    {
        return (value.floatValue()-min.floatValue())*factor;
    }

    private void drawTriangle(int x, int y, int width, int height, boolean pointDown, Paint paint, Canvas canvas)
    {
        Point a = new Point(x, y);
        Point b = new Point(x + width / 2,  pointDown?y + height:y - height);
        Point c = new Point(x + width,  y);

        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(a.x, a.y);
        path.lineTo(b.x, b.y);
        path.lineTo(c.x, c.y);
        path.close();

        canvas.drawPath(path, paint);
    }

    /**
     * Vertical centre of the arc in this view's pixels, set on layout; Gauge uses it to place the
     * needle.
     */
    public int getCenter()
    {
        return center;
    }

    public Number getValue()
    {
        return value;
    }

    public void setValue(Number value)
    {
        this.value = value;
    }

    public int getRadius()
    {
        return radius;
    }

    public Number getTarget()
    {
        return target;
    }

    public void setTarget(Number target)
    {
        this.target = target;
    }
}
