/*
 * Holds one coloured range of gauge values, from start to end, drawn as an arc.
 */
package com.galdevex.android.ajili.view;

public class GaugeInterval
{
    Number start;
    Number end;
    int color;

    public GaugeInterval(Number start, Number end, int color)
    {
        this.start = start;
        this.end = end;
        this.color = color;
    }
}
