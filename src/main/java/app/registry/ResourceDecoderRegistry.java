/*
 * Groups Glide resource decoders into named buckets. keys records the order in which buckets were
 * first asked for, and decoders maps each bucket to its list of DecoderEntry values. Decoders are
 * registered by adding to the list that entriesFor returns, and findRegisteredClasses then scans
 * the buckets in that recorded order. The shown methods change both fields only while holding the
 * registry's lock.
 */
package app.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import com.bumptech.glide.load.ResourceDecoder;

public final class ResourceDecoderRegistry {
    public final ArrayList keys = new ArrayList();
    public final HashMap decoders = new HashMap();

    /**
     * Adds bucket to keys only once, keeping first-seen order. Returns the stored entry list
     * itself, never a copy and never null, so adding to it registers decoders.
     */
    public final synchronized List entriesFor(String bucket) {
        List arrayList;
        // keys is a list so that bucket order is kept, and the contains check lets each bucket
        // appear once, at the position of its first request.
        if (!this.keys.contains(bucket)) {
            this.keys.add(bucket);
        }
        arrayList = (List) this.decoders.get(bucket);
        // A bucket's list is created on the first request and reused afterwards, so every caller
        // asking for that bucket shares one list.
        if (arrayList == null) {
            arrayList = new ArrayList();
            this.decoders.put(bucket, arrayList);
        }
        return arrayList;
    }

    /**
     * Collects the resource classes of entries whose dataClass accepts the dataClass given and
     * whose resourceClass is a subtype of the resourceClass given. Results follow key order with no
     * duplicates; e.g. an entry's dataClass of InputStream matches a dataClass of FileInputStream.
     */
    public final synchronized List findRegisteredClasses(Class dataClass, Class resourceClass) {
        ArrayList arrayList = new ArrayList();
        Iterator it = this.keys.iterator();
        while (it.hasNext()) {
            List entries = (List) this.decoders.get(it.next());
            // A key with no list in decoders is skipped.
            if (entries != null) {
                Iterator entryIterator = entries.iterator();
                while (entryIterator.hasNext()) {
                    DecoderEntry entry = (DecoderEntry) entryIterator.next();
                    // For example, an entry (InputStream, Bitmap) queried with (FileInputStream,
                    // Object) passes both tests. Bitmap is added only once, however many buckets
                    // hold such an entry.
                    if (entry.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(entry.resourceClass) && !arrayList.contains(entry.resourceClass)) {
                        arrayList.add(entry.resourceClass);
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Pairs one decoder with the data class it reads and the resource class it yields;
     * findRegisteredClasses matches on both classes.
     */
    public static final class DecoderEntry<T, R> {
        public final Class dataClass;
        public final ResourceDecoder decoder;
        public final Class resourceClass;

        public DecoderEntry(Class dataClass, Class resourceClass, ResourceDecoder decoder) {
            this.dataClass = dataClass;
            this.resourceClass = resourceClass;
            this.decoder = decoder;
        }
    }
}
