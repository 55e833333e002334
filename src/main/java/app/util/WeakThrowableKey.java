/*
 * Lets a map key on a throwable without keeping the throwable alive. Once the throwable is
 * collected, this key is enqueued on the queue passed to the constructor.
 */
package app.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/** Weak reference to a throwable that hashes and compares by the throwable's identity (the desugar runtime's WeakKey). */
public final class WeakThrowableKey extends WeakReference<Throwable> {
    private final int hash;

    public WeakThrowableKey(Throwable referent, ReferenceQueue<? super Throwable> queue) {
        super(referent, queue);
        if (referent == null) {
            throw new NullPointerException("The referent cannot be null");
        }
        // The hash is taken at construction, so it stays the same after the referent is cleared
        // and get returns null.
        this.hash = System.identityHashCode(referent);
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        WeakThrowableKey other = (WeakThrowableKey) obj;
        // Two cleared keys both return null from get, so they compare equal whenever their stored
        // hashes match.
        return this.hash == other.hash && this.get() == other.get();
    }
}
