package app.activity;

public final class HashCombiner {
    public static int hashCombine(int hash, int r, int v) {
        // Integer.hashCode returns the int itself, so this is (hash + r) * v, wrapping on
        // overflow. For example, (3 + 2) * 31 = 155.
        return (Integer.hashCode(hash) + r) * v;
    }
}
