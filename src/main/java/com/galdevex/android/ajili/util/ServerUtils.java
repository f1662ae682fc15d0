package com.galdevex.android.ajili.util;

import com.galdevex.ajili.utils.TextUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ServerUtils {

    /**
     * Trims before parsing, so " 42 " gives 42.
     */
    public static Integer parseInteger(String value) {
        return isNull(value) ? null : Integer.valueOf(Integer.parseInt(value.trim()));
    }

    public static Double parseDouble(String value) {
        return isNull(value) ? null : Double.valueOf(Double.parseDouble(value));
    }

    /**
     * Returns -1 instead of null. The regex allows only an optional minus sign followed by digits,
     * so " 5", "+5" and "5.0" give -1, while a digit string too large for int passes the check and
     * makes parseInt throw.
     */
    public static Integer toInt(String str) {
        if (isNull(str) || !str.matches("-?\\d+")) {
            return -1;
        }
        return Integer.parseInt(str.trim());
    }

    private static boolean isNull(String str) {
        return TextUtils.isEmpty(str) || "-".equals(str) || "null".equals(str);
    }

    /**
     * Returns 0 instead of null for the empty markers.
     */
    public static Double toDouble(String str) {
        return isNull(str) ? 0d : Double.parseDouble(str);
    }

    /**
     * Compares only the trimmed "-", not "null", so the text "null" reaches Float.parseFloat and
     * throws.
     */
    public static Float toFloat(String str) {
        return TextUtils.isEmpty(str) || str.trim().equals("-") ? 0f : Float.parseFloat(str);
    }

    public static float toFloat(Double value) {
        return value == null ? 0f : value.floatValue();
    }

    /**
     * Boolean.parseBoolean ignores case, so "TRUE" gives true and any other text gives false.
     */
    public static Boolean toBoolean(String str) {
        return !isNull(str) && Boolean.parseBoolean(str);
    }

    /**
     * Uses UTF-8 form encoding, so a space becomes "+"; if encoding throws, the input is returned
     * unchanged.
     */
    public static String encode(String str) {
        if (str == null) {
            return "";
        }

        try {
            str = URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
        }

        return str;
    }

    /**
     * Uses the one-argument URLDecoder.decode, which applies the platform default charset; if
     * decoding throws, the original string is returned without trimming.
     */
    public static String decode(String str) {
        if (str == null || "null".equals(str) || str.equals("") || str.equals("-")) {
            return null;
        }

        try {
            str = URLDecoder.decode(str);
            str = str.trim();
        } catch (Exception e) {
        }

        return str;
    }

    /**
     * Lowercases everything, then uppercases the first non-space character after each space; for
     * example, "hello WORLD" gives "Hello World". Only spaces separate words, so "anne-marie"
     * gives "Anne-marie".
     */
    public static String formatName(String str) {
        if (str == null) {
            return null;
        }
        boolean nextIsUpper = true;
        StringBuilder text = new StringBuilder(str.toLowerCase());
        for (int i = 0; i < text.length(); i++) {
            if (nextIsUpper) {
                if (text.charAt(i) != ' ') {
                    text.setCharAt(i, text.substring(i, i + 1).toUpperCase().charAt(0));
                    nextIsUpper = false;
                }
            } else {
                if (text.charAt(i) == ' ') {
                    nextIsUpper = true;
                }
            }
        }
        return text.toString().trim();
    }

    public static String[] tokenizer(String str, char c) {
        List<String> tokens = new ArrayList<>();
        StringBuilder currentToken = new StringBuilder();

        str = str.trim();

        // empty string
        if (str.length() == 0)
            return new String[0];

        // Appending the delimiter flushes the last token in the loop. Empty tokens are kept:
        // "a,,b" gives [a, "", b] and "a," gives [a, ""].
        str = str + c;

        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (ch == c) {
                tokens.add(currentToken.toString());
                currentToken = new StringBuilder();
            } else {
                currentToken.append(ch);
            }
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Returns null when the index is past the end or the field is "-" or empty; unlike isNull, the
     * text "null" is not treated as empty here.
     */
    public static Double toDouble(int index, String[] str) {
        if (index >= str.length) return null;
        String s = str[index];
        if ("-".equals(s) || TextUtils.isEmpty(s)) return null;
        return Double.parseDouble(s);
    }

    public static Integer toInt(int index, String[] str) {
        if (index >= str.length) return null;
        String s = str[index];
        if ("-".equals(s) || TextUtils.isEmpty(s)) return null;
        return Integer.parseInt(s);
    }

}
