package app.activity;

public final class HashCombiner {
    public static int hashCombine(int hash, int value, int multiplier) {
        // Integer.hashCode returns the int itself, so this is (hash + value) * multiplier, wrapping on
        // overflow. For example, (3 + 2) * 31 = 155.
        return (Integer.hashCode(hash) + value) * multiplier;
    }
}
