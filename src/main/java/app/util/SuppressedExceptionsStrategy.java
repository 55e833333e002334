/*
 * Keeps suppressed throwables in a side table keyed weakly by their primary throwable, so an entry
 * can be dropped once its throwable is collected.
 */
package app.util;

import desugar.SuppressionStrategy;

import java.lang.ref.Reference;
import java.util.List;
import java.util.Vector;

import refs.WeakKeyMap;

public final class SuppressedExceptionsStrategy extends SuppressionStrategy {
    public final WeakKeyMap suppressedMap = new WeakKeyMap(3);

    @Override
    public final void addSuppressed(Throwable throwable, Throwable suppressed) {
        if (suppressed == throwable) {
            throw new IllegalArgumentException("Self suppression is not allowed.", suppressed);
        }
        WeakKeyMap weakMap = this.suppressedMap;
        // Drop entries whose throwable has already been collected.
        while (true) {
            Reference poll = weakMap.queue.poll();
            if (poll == null) {
                break;
            } else {
                weakMap.map.remove(poll);
            }
        }
        // A key with no queue serves only for the lookup. The stored key is given the map's queue,
        // which the loop above drains.
        WeakThrowableKey lookupKey = new WeakThrowableKey(throwable, null);
        List list = weakMap.map.get(lookupKey);
        if (list == null) {
            List vector = new Vector(2);
            WeakThrowableKey storedKey = new WeakThrowableKey(throwable, weakMap.queue);
            // If another call stored a list first, that list is used, so no suppressed throwable
            // is lost. Vector's synchronized add lets concurrent callers append to it.
            List stored = weakMap.map.putIfAbsent(storedKey, vector);
            if (stored != null) {
                vector = stored;
            }
            list = vector;
        }
        list.add(suppressed);
    }
}
