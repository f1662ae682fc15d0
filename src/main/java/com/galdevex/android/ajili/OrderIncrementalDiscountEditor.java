/*
 * Compound view holding a percent field and a money field for one discount, kept in step against
 * originalValue. Each setter writes its own field, works out the other figure and sets finalValue.
 * It then reports both numbers to the two observers given through setters(). setters() must be
 * called first, since the observers are used without null checks.
 */
package com.galdevex.android.ajili;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.galdevex.android.ajili.util.UIHelper;

import java.text.NumberFormat;

import java8.util.function.Consumer;

public class OrderIncrementalDiscountEditor extends ConstraintLayout {

    public static final NumberFormat pcf = NumberFormat.getPercentInstance();
    public static final NumberFormat cf = NumberFormat.getCurrencyInstance();
    EditText percentDiscount;
    EditText valueDiscount;
    TextInputLayout percentLayout;
    TextInputLayout valueLayout;

    public double originalValue;
    public double finalValue;

    private Consumer<Double> percentObserver;
    private Consumer<Double> valueObserver;

    /**
     * Static, so it is shared by every instance: while any editor is inside a setter, calls to
     * either setter on any instance return at once, which stops one update from re-entering
     * another.
     */
    private static boolean lock = false;

    public OrderIncrementalDiscountEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(){
        UIHelper.checkPercentage(percentDiscount);
        UIHelper.checkCurrency(valueDiscount);
    }

    public void clear(){
        // Resets both fields and both figures without calling either observer.
        percentDiscount.setText(pcf.format(0f));
        valueDiscount.setText(cf.format(0f));
        finalValue = 0;
        originalValue = 0;
    }

    public void disable(){
        percentDiscount.setEnabled(false);
        valueDiscount.setEnabled(false);
    }
    public void enable(){
        percentDiscount.setEnabled(true);
        valueDiscount.setEnabled(true);
    }

    public OrderIncrementalDiscountEditor setters(Consumer<Double> percentObserver, Consumer<Double> valueObserver ){
        this.percentObserver = percentObserver;
        this.valueObserver = valueObserver;

        return this;
    }

    public void setPercentDiscount(double value){
        if (lock) return;
        lock = true;
        try {
            String text = pcf.format(value);

            if(!text.equals(percentDiscount.getText().toString()))
                percentDiscount.setText(text);

            percentObserver.accept(value);

            double max = originalValue;


            // The value is a fraction: with originalValue 200 and value 0.1, the increment is 20
            // and finalValue becomes 180.
            double increment = max * value;
            valueDiscount.setText(cf.format(increment));
            valueObserver.accept(increment);
            finalValue = originalValue - increment;
        } finally {
            lock = false;
        }
    }

    public void setValueDiscount(double value){

        if (lock) return;
        lock = true;
        try {
            String text = cf.format(value);

            if(!text.equals(valueDiscount.getText().toString()))
                valueDiscount.setText(text);

            valueObserver.accept(value);

            double max = originalValue;

            finalValue = max - value;

            // With originalValue 200 and value 50, finalValue is 150 and percent is 1 - 150/200 =
            // 0.25; when originalValue is 0 the percent field and its observer are left unchanged.
            if (max != 0) {
                double percent = 1f - (finalValue/max);
                percentDiscount.setText(pcf.format(percent));
                percentObserver.accept(percent);
            }

        } finally {
            lock = false;
        }
    }

    public void setLabels(@StringRes int percentText, @StringRes int valueText){
        percentLayout.setHint(getContext().getString(percentText));
        valueLayout.setHint(getContext().getString(valueText));
    }
}
