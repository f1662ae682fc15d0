/*
 * Joins a collection's elements by their toString into one string, with "," or ", " as the
 * separator. A null or empty collection gives null rather than an empty string.
 */
package com.galdevex.ajili.utils;

import java.util.Collection;

public class MapperUtils {
    public static <T> String asIdsString(Collection<T> entities) {
        if (entities == null || entities.isEmpty()) return null;
        return buildStr(entities, ",");
    }

    private static <T> String buildStr(Collection<T> entities, String separator) {
        StringBuilder stringBuilder = new StringBuilder();
        boolean first = true;
        for (T entity: entities) {
            // The flag keeps the separator out before the first element, so [1, 2] gives "1,2".
            if (!first) stringBuilder.append(separator);
            first = false;
            stringBuilder.append(entity);
        }
        return stringBuilder.toString();
    }

    public static <T> String asIdsStringSpace(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) return null;
        return buildStr(collection, ", ");
    }
}
