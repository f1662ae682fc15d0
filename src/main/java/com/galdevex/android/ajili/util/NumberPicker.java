package com.galdevex.android.ajili.util;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdevex.android.ajili.R;

import java.text.NumberFormat;
import java.text.ParseException;

/**
 * A view for selecting a numeric amount. Can be configured as just an increment/decrement buttons, or
 * as auto - increment/ decrement buttons
 *
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener,
        View.OnLongClickListener {

    /**
     * Characters the key listener lets through. Separators, percent and minus are included so that
     * text shaped by a decimal or percent formatter can be typed back in.
     */
    private static final char[] DIGIT_CHARACTERS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.', ',', '%', '-'};


    private final Handler mHandler;
    /**
     * Long-press auto-repeat. Each run steps once and reposts itself after mSpeed ms while a flag
     * is set. Clearing both flags stops it at the next run. At a range bound, changeCurrent keeps
     * clamping, so the loop keeps posting until it is cancelled.
     */
    private final Runnable mRunnable = new Runnable() {
        public void run() {
            if (mIncrement) {
                changeCurrent(mCurrent + mIncrementValue);
                mHandler.postDelayed(this, mSpeed);
            } else if (mDecrement) {
                changeCurrent(mCurrent - mIncrementValue);
                mHandler.postDelayed(this, mSpeed);
            }
        }
    };
    private final InputFilter mNumberInputFilter;
    protected double mIncrementValue = 0.1D;
    private long mSpeed = 50;
    private boolean mIncrement;
    private boolean mDecrement;
    private final NumberPickerButton mIncrementButton;
    private final NumberPickerButton mDecrementButton;
    private final EditText mText;
    protected double mStart;
    protected double mEnd;
    protected double mPrevious;
    protected double mCurrent;
    private OnChangedListener mListener;
    private NumberFormat mFormatter;
    private CharSequence valueBefore;
    private boolean mIsPercentNumber;

    /**
     * Create a new number picker
     *
     * @param context the application environment
     */
    public NumberPicker(Context context) {
        this(context, null);
    }

    /**
     * Create a new number picker
     *
     * @param context the application environment
     * @param attrs   a collection of attributes
     */
    public NumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Create a new number picker
     *
     * @param context  the application environment
     * @param attrs    a collection of attributes
     * @param defStyle unused
     */
    public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.number_picker, this, true);

        // The handler binds to the looper of the constructing thread, so the repeat runnable runs
        // on that thread.
        mHandler = new Handler();

        // The filter placed on mText forwards to NumberRangeKeyListener. Typed text is therefore
        // checked against both the character set and the upper bound.
        InputFilter inputFilter = new NumberPickerInputFilter();

        mNumberInputFilter = new NumberRangeKeyListener();

        mIncrementButton = findViewById(R.id.increment);
        mIncrementButton.setOnClickListener(this);
        mIncrementButton.setOnLongClickListener(this);
        mIncrementButton.setNumberPicker(this);

        mDecrementButton = findViewById(R.id.decrement);
        mDecrementButton.setOnClickListener(this);
        mDecrementButton.setOnLongClickListener(this);
        mDecrementButton.setNumberPicker(this);

        mText = findViewById(R.id.timepicker_input);
        mText.setKeyListener(new DecimalKeyListener());
        // Runs on every key event and reports the parsed text with a null picker and 0 as the old
        // value, so listeners must accept a null picker. Without a formatter the text is parsed by
        // parseNumber. Returning false lets the view still handle the key.
        mText.setOnKeyListener((view, keyCode, event) -> {
            if (mListener != null) {
                try {
                    String text = mText.getText().toString();
                    mListener.onChanged(null, 0, mFormatter != null ? mFormatter.parse(text).doubleValue() : parseNumber(text));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return false;
        });
        mText.setOnFocusChangeListener(this);
        mText.setFilters(new InputFilter[]{inputFilter});

        // Pushes an initial disabled state down to the buttons and the text field.
        if (!isEnabled()) {
            setEnabled(false);
        }

        // The range is 0 to Integer.MAX_VALUE until setRange is called.
        mStart = DEFAULT_MIN;
        mEnd = DEFAULT_MAX;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mIncrementButton.setEnabled(enabled);
        mDecrementButton.setEnabled(enabled);
        mText.setEnabled(enabled);
    }

    /**
     * Set the callback that indicates the number has been adjusted by the user
     *
     * @param listener the callback, should not be null
     */
    public void setOnChangeListener(OnChangedListener listener) {
        mListener = listener;
    }

    /**
     * Set the formatter that will be used to format the number for presentation
     *
     * @param formatter the formatter object. If formatter is null, String.valueOf() will be used
     */
    public void setFormatter(NumberFormat formatter) {
        mFormatter = formatter;
    }

    /**
     * Set the range of numbers allowed for the number picker. The current value will be automatically set to the start.
     *
     * @param start the start of the range (inclusive)
     * @param end   the end of the range (inclusive)
     */
    public void setRange(int start, int end) {
        // The current value moves to start without notifying the listener.
        mStart = start;
        mEnd = end;
        mCurrent = start;
        updateView();
    }

    /**
     * Set the current value for the number picker
     *
     * @param current the current value
     */
    public void setCurrent(double current) {
        setCurrent(current, false);
    }

    /**
     * Set the current value for the number picker
     *
     * @param current            the current value
     * @param notifyChangeIfSame whether the change listener should be notified
     */
    public void setCurrent(double current, boolean notifyChangeIfSame) {
        // No clamping happens here, and mPrevious is left as it was by the last change.
        mCurrent = current;
        updateView();
        if (notifyChangeIfSame) {
            notifyChange();
        }
    }

    /**
     * Set the step added or subtracted by the increment/decrement buttons.
     *
     * @param incrementValue the step value
     */
    public void setIncrementValue(double incrementValue) {
        mIncrementValue = incrementValue;
    }

    /**
     * The speed (in milliseconds) at which the numbers will scroll while the increment/decrement buttons
     * are pressed.
     *
     * @param millis milliseconds between number increment/decrements
     */
    public void setSpeed(long millis) {
        mSpeed = millis;
    }

    public void onClick(View v) {
        // A value typed into the field is committed first, so the step starts from it rather than
        // from the old mCurrent.
        validateInput(mText);
        if (!mText.hasFocus()) {
            mText.requestFocus();
        }

        // now perform the increment/decrement
        if (R.id.increment == v.getId()) {
            changeCurrent(mCurrent + mIncrementValue);
        } else if (R.id.decrement == v.getId()) {
            changeCurrent(mCurrent - mIncrementValue);
        }
    }

    private String formatNumber(double value) {
        return (mFormatter != null) ? mFormatter.format(value) : String.valueOf(value);
    }

    /**
     * For example, with range 0..10 and mCurrent 9.95, adding a step of 0.1 yields 10. The
     * listener fires even when clamping leaves the value unchanged, and it is notified before the
     * text is refreshed.
     */
    protected void changeCurrent(double current) {

        // Clamp the value to the range
        if (current > mEnd) {
            current = mEnd;
        } else if (current < mStart) {
            current = mStart;
        }
        mPrevious = mCurrent;
        mCurrent = current;
        notifyChange();
        updateView();
    }


    protected void notifyChange() {
        if (mListener != null) {
            mListener.onChanged(this, mPrevious, mCurrent);
        }
    }

    protected void updateView() {
        mText.setText(formatNumber(mCurrent));
        mText.setSelection(mText.getText().length());
    }

    private void validateCurrentView(CharSequence str) {
        // Text that cannot be parsed becomes 0 and is accepted if 0 lies in the range. Any other
        // out-of-range value is dropped. The field is always rewritten from mCurrent. For example,
        // with range 1..5, typing 9 restores the old text.
        double val = parseNumber(str.toString());

        if ((val >= mStart) && (val <= mEnd) && (mCurrent != val)) {
            mPrevious = mCurrent;
            mCurrent = val;
            notifyChange();
        }
        updateView();
    }

    public void onFocusChange(View v, boolean hasFocus) {

        /* When focus is lost check that the text field
         * has valid values.
         */
        if (!hasFocus) {
            validateInput(v);
        }
    }

    /**
     * We start the long click here but rely on the {@link NumberPickerButton} to inform us when the long click has ended.
     */
    public boolean onLongClick(View v) {

        /* The text view may still have focus so clear it's focus which will
         * trigger the on focus changed and any typed values to be pulled.
         */
        mText.clearFocus();

        // The flag is set before posting so the first run already steps. Returning true consumes
        // the long click, so onClick does not fire as well.
        if (R.id.increment == v.getId()) {
            mIncrement = true;
            mHandler.post(mRunnable);
        } else if (R.id.decrement == v.getId()) {
            mDecrement = true;
            mHandler.post(mRunnable);
        }
        return true;

    }

    /**
     * Cancel the scrolling which will happen when the user picks up their finger.
     */
    public void cancelIncrement() {
        cancelIncrement(true);
    }

    /**
     * Cancel increment
     *
     * @param resetButtonState whether to reset the button state. When the buttons are clicked the first time they request focus.
     *                         But when the user picks their finger up they should no longer have focus.
     */
    public void cancelIncrement(boolean resetButtonState) {
        // true clears the flag, which stops the repeat at its next run. false sets the flag.
        // Either way the button's enabled state follows the picker's.
        mIncrement = !resetButtonState;
        mIncrementButton.setEnabled(isEnabled());
    }

    /**
     * Cancel the decrement which will happen once the user's finger is lifted.
     */
    public void cancelDecrement() {
        cancelDecrement(true);
    }

    /**
     * Cancel decrement
     *
     * @param resetButtonState whether to reset the button state. When the buttons are clicked the first time they request focus.
     *                         But when the user picks their finger up they should no longer have focus.
     */
    public void cancelDecrement(boolean resetButtonState) {
        mDecrement = !resetButtonState;
        mDecrementButton.setEnabled(isEnabled());
    }

    /**
     * Listener used to inform when the number has been adjusted.
     */
    public interface OnChangedListener {
        void onChanged(NumberPicker picker, double oldVal, double newVal);
    }

    //=====================================================
    private class NumberPickerInputFilter implements InputFilter {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            return mNumberInputFilter.filter(source, start, end, dest, dstart, dend);
        }
    }

    private class NumberRangeKeyListener extends NumberKeyListener {
        protected char[] getAcceptedChars() {
            return DIGIT_CHARACTERS;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // super.filter returns null when every character is accepted, so the raw inserted span
            // is used instead. The text the edit would produce is then built from it.
            CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);
            if (filtered == null) {
                filtered = source.subSequence(start, end);
            }
            String result = "" + dest.subSequence(0, dstart) + filtered + dest.subSequence(dend, dest.length());
            // An empty field, for example after deleting everything, is always allowed.
            if ("".equals(result)) {
                return result;
            }
            // Only the upper bound is enforced while typing, so partial entries below mStart pass.
            // For example, with mEnd 100, typing 5 after "10" gives 105 and the key is dropped.
            double val = parseNumber(result);
            if (val > mEnd)
                return "";
            else
                return filtered;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_NUMBER;
        }

    }

    private double parseNumber(String posibleNumber) {
        // In percent mode a missing "%" is appended so a percent formatter can parse bare digits.
        // For example, "15" becomes "15%", which such a formatter reads as 0.15.
        if (mIsPercentNumber && !posibleNumber.contains("%"))
            posibleNumber = posibleNumber + "%";
        try {
            return mFormatter != null ? mFormatter.parse(posibleNumber).doubleValue() : Double.parseDouble(posibleNumber);
        } catch (NumberFormatException | ParseException e) {
            Log.w("parse", "parseNumber: " + posibleNumber);
            // If the formatter fails, a plain double parse is tried, then 0 as the final fallback.
            try {
                return Double.parseDouble(posibleNumber);
            } catch (Exception ex) {
                return 0;
            }
        }
    }

    private static final int DEFAULT_MAX = 2147483647;
    private static final int DEFAULT_MIN = 0;

    public double getCurrent() {
        return mCurrent;
    }

    public boolean ismIsPercentNumber() {
        return mIsPercentNumber;
    }

    public void setmIsPercentNumber(boolean mIsPercentNumber) {
        this.mIsPercentNumber = mIsPercentNumber;
    }

    /**
     * Handles validating the input and making sure it is a number and its within range.
     *
     * @param textInput
     */
    private void validateInput(View textInput) {
        String str = String.valueOf(((TextView) textInput).getText());
        // An empty field just restores the text of the current value.
        if ("".equals(str)) {
            updateView();
        } else {
            validateCurrentView(str);
        }

    }
}
