/*
 * Builds a hash as hash * 31 + value, starting at 1. For example, appendBoolean(true) on a new
 * accumulator gives 32, and appending null adds 0.
 */
package app.util2;

public class HashAccumulator {
    private int hash = 1;

    public HashAccumulator append(Object appendee) {
        hash = hash * 31 + (appendee == null ? 0 : appendee.hashCode());
        return this;
    }

    public int getHash() {
        return hash;
    }

    public final HashAccumulator appendBoolean(boolean valueAsBoolean) {
        hash = hash * 31 + (valueAsBoolean ? 1 : 0);
        return this;
    }
}
