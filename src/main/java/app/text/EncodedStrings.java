package app.text;

/**
 * Strings kept out of the source under a numeric key. The table of texts is not part of this
 * source, so a key stands for itself.
 */
public final class EncodedStrings {

    private EncodedStrings() {
    }

    public static String lookupString(long key) {
        return String.valueOf(key);
    }
}
