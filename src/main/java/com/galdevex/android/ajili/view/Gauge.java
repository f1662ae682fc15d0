/*
 * Builds a semicircular gauge from a background arc view and a needle view. Intervals and values
 * go to the background, which owns the value-to-angle mapping. setValue then rotates the needle
 * from the last shown angle to the new one, around a pivot computed when the needle is laid out.
 */
package com.galdevex.android.ajili.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import com.galdevex.android.ajili.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.gauge)
public class Gauge extends RelativeLayout
{
    @ViewById
    GaugeBackground gaugeBackground;

    @ViewById
    GaugeArrow gaugeArrow;

    private int dimension;
    private int pivotX;
    private int pivotY;
    private float lastValueAngle = 0;
    public static final int RESOLUTION = 300;


    public Gauge(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @AfterViews
    public void init(){
        // layout runs only when both the bottom and the right edge of the needle changed.
        gaugeArrow.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if(oldBottom == bottom)return;
            if(oldRight == right)return;
            layout();
        });
    }

    /**
     * Sizes the needle from the smaller side and caches that size to skip repeat work. For a
     * 400-pixel side the needle is 40 wide and 200 tall, and the pivot (20, 180) is the centre of
     * the round base GaugeArrow draws.
     */
    private void layout(){
        int dimension = Math.min(getHeight(), getWidth());
        if(this.dimension == dimension){
            return;
        }
        this.dimension = dimension;
        int arrowDimension = dimension/10;
        int useableDimension = dimension/2;
        pivotY = useableDimension-arrowDimension/2;
        pivotX = arrowDimension/2;
        int left = getWidth()/2;
        int top = getWidth()/2;
        int bottom = getHeight();
        ViewGroup.LayoutParams lp = gaugeArrow.getLayoutParams();
        lp.width = arrowDimension;
        lp.height = useableDimension;
        gaugeArrow.setBottom(gaugeBackground.getCenter()-arrowDimension);
        gaugeArrow.requestLayout();
    }

    public void addInterval(GaugeInterval interval){
        gaugeBackground.addInterval(interval);
    }

    public void setValue(final Number value){
        gaugeBackground.setValue(value);
        runAnimation(value);
    }

    private void runAnimation(Number value) {
        final float fromDegrees = lastValueAngle;
        // The target angle is computed in the posted task, and the start angle is taken before
        // posting. The -90 offset turns the upright needle so that angle 0 points left, where the
        // arc starts: 80 degrees gives a rotation of -10.
        post(()->{
            final float toDegrees = lastValueAngle = gaugeBackground.angleFromValue(value);
            final Animation rotation = new RotateAnimation(fromDegrees-90, toDegrees-90, pivotX, pivotY);
            rotation.setDuration(2000);
            rotation.setRepeatCount(0);
            rotation.setRepeatMode(2);
            rotation.setFillAfter(true);
            gaugeArrow.setAnimation(rotation);
        });
    }
}
