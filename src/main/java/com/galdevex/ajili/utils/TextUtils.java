/*
 * Stateless string helpers for parsing numbers with fallback values, folding a fixed set of
 * accented vowels and ç to plain ASCII, building bracket patterns that match accent variants,
 * comparing and trimming text, joining collections into comma lists, converting between camelCase
 * and snake_case, and parsing comma-separated integer ids. Many helpers call isEmpty and
 * normalize, so their handling of null, blank and the literal text "null" carries through to the
 * helpers built on them.
 */
package com.galdevex.ajili.utils;

import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class TextUtils {

    /**
     * ASCII-only pattern, so an accented letter anywhere makes isCamelCase return false.
     */
    public static final String CAMELCASE_PATTERN = "^[a-z]+[a-zA-Z0-9]*$";

    /**
     * Only null, "-" and "" map to 0; any other text goes to Double.parseDouble, which throws
     * NumberFormatException when the text cannot be parsed.
     */
    public static Double parseDouble(String s){
        if(s == null || s.equals("-") || s.equals("")){
            return 0d;
        }
        return Double.parseDouble(s);
    }

    /**
     * Lowercasing first lets the accent classes list only lowercase forms, e.g. "Ação" becomes
     * "ação" and then "acao"; text made only of ASCII letters, digits and whitespace skips the
     * replacements, and other characters pass through unchanged.
     */
    public static String normalize(String string) {
        if (isEmpty(string)) return string;

        String lowercase = string.toLowerCase();

        if(lowercase.matches("^[a-z0-9\\s]+$")){
            return lowercase;
        }
        return lowercase.replaceAll("[áàãâ]", "a")
                .replaceAll("[éê]", "e")
                .replaceAll("[íì]", "i")
                .replaceAll("[óõô]", "o")
                .replaceAll("[úùũû]", "u")
                .replaceAll("[ç]", "c");
    }

    /**
     * Each letter of a group, with or without an accent, becomes a class listing the whole group,
     * so "são" becomes "s[aáàãâ][oóõô]" and also matches "sao"; other regex metacharacters in the
     * input are not escaped.
     */
    public static String normalizedRegexp(String string) {
        if (isEmpty(string)) return string;

        return string.toLowerCase()
                .replaceAll("[aáàãâ]", "[aáàãâ]")
                .replaceAll("[eéê]", "[eéê]")
                .replaceAll("[iíì]", "[iíì]")
                .replaceAll("[oóõô]", "[oóõô]")
                .replaceAll("[uúùũû]", "[uúùũû]")
                .replaceAll("[cç]", "[cç]");
    }

    /**
     * Produces the same output as normalizedRegexp; bracket classes use the same syntax in globs.
     */
    public static String normalizedGlob(String string) {
        if (isEmpty(string)) return string;

        return string.toLowerCase()
                .replaceAll("[aáàãâ]", "[aáàãâ]")
                .replaceAll("[eéê]", "[eéê]")
                .replaceAll("[iíì]", "[iíì]")
                .replaceAll("[oóõô]", "[oóõô]")
                .replaceAll("[uúùũû]", "[uúùũû]")
                .replaceAll("[cç]", "[cç]");
    }

    /**
     * Whitespace-only text and the exact lowercase text "null" count as empty, as well as null.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().isEmpty() || "null".equals(str);
    }

    public static boolean equals(String a, String b) {
        // Reference equality covers the case where both are null.
        if (a == b) {
            return true;
        } else if (a == null) {
            return false;
        } else if (b == null) {
            return false;
        } else {
            return a.equals(b);
        }
    }


    public static String capitalize(String string) {
        if (isEmpty(string)) return string;

        if (string.length() == 1) {
            return string.toUpperCase();
        }

        // Example: "hELLO" becomes "Hello".
        return string.substring(0, 1).toUpperCase() +
                string.substring(1, string.length()).toLowerCase();
    }

    public static String firstNotEmpty(String... strings) {
        for (String str : strings) {
            if (!TextUtils.isEmpty(str)) return str;
        }

        return null;
    }

    public static String firstNotNull(String... strings) {
        for (String str : strings) {
            if (str != null) return str;
        }

        return null;
    }

    public static String trunc(String value, int chars) {
        return (value != null && (value.length() >= chars)) ? value.substring(0, chars) : value;
    }

    /**
     * The ellipsis is appended even when the length equals the limit, so ("abc", 3) gives
     * "abc...".
     */
    public static String snipet(String value, int chars) {
        return (value != null && (value.length() >= chars)) ? value.substring(0, chars) + "..." : value;
    }

    /**
     * Keeps the text before the first '#', so "123#45" gives "123". The -1 limit keeps trailing
     * empty pieces, so "123#" still has two parts and gives "123". A leading '#' or empty input
     * gives null.
     */
    public static String removeCheckSum(String value) {
        if (isEmpty(value)) return null;

        if (value.startsWith("#")) return null;

        String[] split = value.split("#", -1);
        boolean hasSplit = split.length > 1;

        return hasSplit ? split[0] : value;
    }

    public static String concat(String... values) {
        StringBuilder builder = new StringBuilder("");

        for (String value : values) {
            if (value != null) {
                builder.append(value);
            }
        }

        return builder.toString();
    }

    public static String integerToString(Integer v) {
        return (v != null) ? String.valueOf(v) : null;
    }

    public static String firstNormalized(String word) {
        // Only the first character is folded, so "Árvore" gives "arvore" while later accents are
        // kept.
        if (word == null || word.length() <= 1) return TextUtils.normalize(word);

        return TextUtils.normalize(word.substring(0, 1)) + word.substring(1, word.length());
    }

    public static <T> String asIdsString(Collection<T> objects) {
        if (objects == null || objects.isEmpty()) return null;

        StringBuilder builder = new StringBuilder();

        for (T object : objects) {
            if (!(builder.length() == 0)) builder.append(",");

            builder.append(object);
        }

        return builder.toString();
    }

    /**
     * Each element is wrapped in the delimiter and the pieces are joined with commas, so ["a","b"]
     * with "'" gives "'a','b'".
     */
    public static <T> String asIdsStringWithDelimiter(Collection<T> objects, String delimiter) {
        if (objects == null || objects.isEmpty()) return null;

        StringBuilder builder = new StringBuilder();

        for (T object : objects) {
            if (!(builder.length() == 0)) builder.append(",");

            builder.append(delimiter + object + delimiter);
        }

        return builder.toString();
    }

    public static boolean equalsNormalized(String a, String b) {
        String pa = normalize(a);
        String pb = normalize(b);

        // Case and the listed accents are ignored, so "Ação" equals "acao"; two nulls are equal.
        return pa == null ? pb == null : pa.equals(pb);
    }

    /**
     * Returns -1 for null, "-", blank or "null"; anything else is trimmed and then parsed.
     */
    public static Integer toInt(String string) {
        if(string == null || string.equals("-") || isEmpty(string)){
            return -1;
        }

        return Integer.parseInt(string.trim());
    }

    public static boolean isCamelCase(String word) {
        if (isEmpty(word)) return false;

        return word.matches(CAMELCASE_PATTERN);
    }

    /**
     * Each character is folded on its own. Any character that does not become an ASCII letter or
     * digit is dropped and capitalizes the next kept one. The first kept character is lowercased,
     * and letters that were uppercase keep their case. Example: "Olá mundo" becomes "olaMundo".
     */
    public static String toCamelCase(String value) {
        if (value == null) return null;

        StringBuilder sb = new StringBuilder();

        boolean nextUpperCase = true;
        boolean isStart = true;
        boolean isUpperCase;

        for (int i = 0; i < value.length(); i++) {
            char curr = value.charAt(i);

            isUpperCase = Character.isUpperCase(curr);
            // A single whitespace character comes back unchanged from normalize, so charAt(0) is
            // safe and the ASCII test then rejects it.
            curr = TextUtils.normalize(Character.toString(curr)).charAt(0);

            if (!String.valueOf(curr).matches("[a-zA-Z0-9]")) {
                nextUpperCase = true;
                continue;
            }

            if (isUpperCase) curr = Character.toUpperCase(curr);

            if (isUpperCase || ((!isStart) && nextUpperCase)) {
                curr = Character.toUpperCase(curr);
            }

            if (isStart) {
                curr = Character.toLowerCase(curr);
                isStart = false;
            }

            sb.append(curr);
            nextUpperCase = false;
        }

        return sb.toString();
    }

    public static String substringAt(String value, int chars, String at) {
        // Cuts before the first occurrence of at, e.g. ("abc-def", "-") gives "abc".
        return (value.contains(at)) ? value.substring(0, value.indexOf(at)) : value;
    }

    public static <T, U> List<U>
    convertStringListToObjectList(List<T> stringList, Function<T, U> mapper) {
        return stringList.stream()
                .map(mapper)
                .collect(Collectors.toList());
    }


    public static String camelToUnder(String str) {
        // Spaces and dots become underscores, and each lowercase-to-uppercase boundary is split,
        // so "user.firstName" gives "user_first_name".
        return str.replace(" ", "_").replaceAll("([a-z])([A-Z])", "$1_$2").replace(".", "_").toLowerCase();
    }

    public static String removeNonDigits(String str) {
        if (str == null) return null;

        String result = "";

        for (int i = 0; i < str.length(); i++) {
            char curr = str.charAt(i);

            if (Character.isDigit(curr)) result += curr;
        }

        return result;
    }

    public static String removeNonLetterOrDigit(String str) {
        if (str == null) return null;

        String result = "";

        for (int i = 0; i < str.length(); i++) {
            char curr = str.charAt(i);

            if (Character.isLetterOrDigit(curr)) result += curr;
        }

        return result;
    }

    public static String formatEta(Integer eta) {
        // Stripping non-digits drops the minus sign, so -3 gives "3 dias". Values of 0 and 1 use
        // the singular "dia".
        String etaStr = TextUtils.removeNonDigits(eta.toString());

        if (TextUtils.isEmpty(etaStr)) return "";

        Integer etaInt = Integer.valueOf(etaStr);

        return (Math.abs(etaInt) > 1) ?
                etaInt + " dias" :
                etaInt + " dia";
    }

    public static Set<Integer> idsToList(String ids){
        // Blank input gives an empty concurrent set. Otherwise each piece is trimmed and parsed,
        // and duplicates collapse, so "1, 2,2" gives {1, 2}.
        return TextUtils.isEmpty(ids) ?
                Sets.newConcurrentHashSet() :
                Arrays.stream(ids.split(","))
                        .map(String::trim)
                        .map(Integer::valueOf)
                        .collect(Collectors.toSet());

    }
}
