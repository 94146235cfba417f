/*
 * Provides a single string-joining helper for Integer arrays.
 */
package util;

public class ArrayUtils {

    /**
     * Joins the items with the separator, e.g. "," and {1, 2, 3} give "1,2,3".
     */
    public static String join(String separator, Integer[] items) {
        StringBuilder builder = new StringBuilder();
        for (Integer item : items) {
            if (builder.length() > 0) {
                builder.append(separator);
            }
            // A null item is appended as "null"; an empty array gives an empty string.
            builder.append(item);
        }
        return builder.toString();
    }
}
