/*
 * Holds a concurrent map from weak throwable references to lists of throwables, beside a reference
 * queue. The class itself creates no references and never reads the queue.
 */
package refs;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/** Map keyed by weak throwable references, with the queue that reports collected keys (the desugar runtime's ConcurrentWeakIdentityHashMap). */
public final class WeakKeyMap {
    public final ReferenceQueue<Throwable> queue = new ReferenceQueue<>();
    /**
     * WeakReference does not override equals, so a lookup only finds an entry through the same
     * reference instance used as its key.
     */
    public final ConcurrentHashMap<WeakReference<Throwable>, List<Throwable>> map;

    /**
     * initialCapacity goes straight to ConcurrentHashMap.
     */
    public WeakKeyMap(int initialCapacity) {
        this.map = new ConcurrentHashMap<>(initialCapacity);
    }
}
