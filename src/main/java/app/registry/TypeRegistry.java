/*
 * Holds Glide Encoder entries in an ArrayList, each entry pairing an encoder with the class of
 * data it handles.
 */
package app.registry;

import java.util.ArrayList;

import com.bumptech.glide.load.Encoder;

public final class TypeRegistry {
    public final ArrayList entries = new ArrayList();

    public static final class TypeEncoderEntry<T> {
        public final Encoder encoder;
        public final Class type;

        public TypeEncoderEntry(Class cls, Encoder encoder) {
            this.type = cls;
            this.encoder = encoder;
        }
    }
}
