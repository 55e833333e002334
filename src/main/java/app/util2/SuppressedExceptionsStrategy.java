package app.util2;

import desugar.SuppressionStrategy;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import refs.WeakKeyMap;

/**
 * Records suppressed throwables in a side map keyed weakly by the primary throwable, instead of
 * calling addSuppressed.
 */
public final class SuppressedExceptionsStrategy extends SuppressionStrategy {
    public final WeakKeyMap suppressedMap = new WeakKeyMap(3);

    @Override
    public final void addSuppressed(Throwable throwable, Throwable throwable2) {
        if (throwable2 == throwable) {
            // Same rule as Throwable.addSuppressed: a throwable cannot suppress itself.
            throw new IllegalArgumentException("Self suppression is not allowed.", throwable2);
        }
        WeakKeyMap weakMap = this.suppressedMap;
        // Drop entries whose throwable has already been collected.
        while (true) {
            Reference poll = ((ReferenceQueue) weakMap.queue).poll();
            if (poll == null) {
                break;
            } else {
                ((ConcurrentHashMap) weakMap.map).remove(poll);
            }
        }
        // The lookup key is built without a queue. Only a key that is actually stored is
        // registered with the queue, so later polling removes stored entries.
        WeakThrowableKey weakThrowableKey = new WeakThrowableKey(throwable, null);
        List list = (List) ((ConcurrentHashMap) weakMap.map).get(weakThrowableKey);
        if (list == null) {
            // A Vector keeps concurrent adds to one list synchronized.
            List vector = new Vector(2);
            WeakThrowableKey weakThrowableKey2 = new WeakThrowableKey(throwable, (ReferenceQueue) weakMap.queue);
            // If another thread stored a list first, its list is used, so neither caller's
            // throwable is lost.
            List list2 = (List) ((ConcurrentHashMap) weakMap.map).putIfAbsent(weakThrowableKey2, vector);
            if (list2 != null) {
                vector = list2;
            }
            list = vector;
        }
        list.add(throwable2);
    }
}
