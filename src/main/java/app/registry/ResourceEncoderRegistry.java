/*
 * Looks up a Glide ResourceEncoder by resource class, scanning the registered type and encoder
 * pairs in list order.
 */
package app.registry;

import java.util.ArrayList;

import com.bumptech.glide.load.ResourceEncoder;

public final class ResourceEncoderRegistry {
    public final ArrayList encoders = new ArrayList();

    public final synchronized ResourceEncoder getEncoder(Class cls) {
        int size = this.encoders.size();
        for (int i = 0; i < size; i++) {
            ResourceEncoderEntry entry = (ResourceEncoderEntry) this.encoders.get(i);
            // Matches when cls is the entry's type or a subtype of it, and the first match wins.
            // With entries for Object and then Bitmap, a Bitmap gets the Object encoder. null
            // means nothing matched.
            if (entry.type.isAssignableFrom(cls)) {
                return entry.encoder;
            }
        }
        return null;
    }

    public static final class ResourceEncoderEntry<T> {
        public final Class type;
        public final ResourceEncoder encoder;

        public ResourceEncoderEntry(Class type, ResourceEncoder encoder) {
            this.type = type;
            this.encoder = encoder;
        }
    }
}
