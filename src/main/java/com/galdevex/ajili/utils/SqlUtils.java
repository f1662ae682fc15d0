/*
 * Builds an SQL filter fragment that keeps rows whose district, city and state start with the
 * values of any one of a set of addresses, and appends it to the caller's StringBuilder under a
 * given table alias.
 */
package com.galdevex.ajili.utils;

import com.galdevex.ajili.model.Address;

import java.util.Set;

public class SqlUtils {

    public static final String TABLE_ALIAS_ADDRESS = "a";

    /**
     * Each address yields LIKE prefix clauses on its non-empty fields joined by AND, and the
     * addresses are joined by OR inside one AND ( ... ) block. An address with no usable field is
     * skipped, and nothing is appended when no address is left.
     */
    public static void appendFilterByAddressQuery(Set<Address> addresses, StringBuilder sb, final String aliase) {

        if (addresses == null || addresses.isEmpty())
            return;

        StringBuilder sub = new StringBuilder();

        for (Address address : addresses) {
            StringBuilder currentAd = new StringBuilder();

            String d = TextUtils.firstNotNull(address.getDistrict(), "").trim();
            d = escapeChars(d);
            appendAddressClause(aliase, currentAd, "district", d);

            String c = TextUtils.firstNotNull(address.getCity(), "").trim();
            c = escapeChars(c);
            appendAddressClause(aliase, currentAd, "city", c);

            String s = TextUtils.firstNotNull(address.getState(), "");
            s = escapeChars(s).trim();
            appendAddressClause(aliase, currentAd, "state", s);

            // create a new OR for each address to filter
            if (currentAd.length() == 0) continue;
            sub.append(sub.length() == 0 ? "\n \tAND (\n" : "\n\t\tOR ");
            sub.append(currentAd);
        }

        if (sub.length() != 0) {
            sb.append(sub.append(" )\n"));
        }
    }

    private static void appendAddressClause(final String a, StringBuilder sb, String field, String value) {
        if (!TextUtils.isEmpty(value)) {
            // The first clause of an address has no leading AND; later ones are joined with AND.
            if (sb.length() != 0) sb.append("  AND  ");
            sb.append(" " + a + "." + field + " LIKE '" + value + "%' ");
        }
    }

    private static String escapeChars(String s) {

        if (s == null) return null;

        final String[] chars = {
                "\\", "^", "$", "{", "}", "[", "]", "(", ")", ".", "*", "+", "?", "|", "<", ">", "-", "&", "%"
        };

        // Each listed character gets a preceding backslash. Backslash comes first in the list, so
        // the backslashes added for later characters are not escaped again.
        for (int i = 0; i < chars.length; i++) {
            if (s.contains(chars[i])) {
                s = s.replace(chars[i], "\\" + chars[i]);
            }
        }
        // quotes are doubled so they cannot end the SQL string literal
        s = s.replace("'", "''");
        return s;
    }
}
