/*
 * Once setNumberPicker has tied it to a picker, the button checks its own view id on each finger
 * lift or cancel and calls the picker's matching cancel method; a button with any other id cancels
 * nothing.
 */
package com.galdevex.android.ajili.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import com.galdevex.android.ajili.R;

/**
 * The increment or decrement button of a NumberPicker: lifting the finger stops the repeat that
 * a long press started.
 */
public class NumberPickerButton extends AppCompatButton {

    private NumberPicker numberPicker;

    public NumberPickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumberPicker(NumberPicker picker) {
        numberPicker = picker;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Other actions, such as ACTION_DOWN and moves, are not intercepted, and with no picker
        // set nothing is cancelled.
        if (numberPicker != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            if (getId() == R.id.increment) {
                numberPicker.cancelIncrement();
            } else if (getId() == R.id.decrement) {
                numberPicker.cancelDecrement();
            }
        }
        // The event still goes on to the base button, so taps and long presses keep reaching their
        // listeners.
        return super.onTouchEvent(event);
    }
}
