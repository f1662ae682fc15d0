/*
 * Restricts typed input to the characters in ACCEPTED and asks the keyboard for signed decimal
 * numbers.
 */
package com.galdevex.android.ajili.util;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * Accepts digits and both decimal separators, so "1,5" and "1.5" can be typed.
 */
public class DecimalKeyListener extends NumberKeyListener {

    /**
     * The minus sign is allowed too, matching the signed flag; where a sign or separator goes is
     * not checked.
     */
    private static final char[] ACCEPTED = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', ',', '.', '-'};

    @Override
    protected char[] getAcceptedChars() {
        return ACCEPTED;
    }

    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
    }
}
