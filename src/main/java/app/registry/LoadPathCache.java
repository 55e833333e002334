/*
 * Provides emptyPath, one shared LoadPath from Object through Object to Object, built once when
 * the class loads. Its single DecodePath holds no decoders and uses a UnitTranscoder. The cache
 * map and the currentKey reference start empty and are reached directly by callers.
 */
package app.registry;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import androidx.collection.ArrayMap;
import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

public final class LoadPathCache {
    public static final LoadPath emptyPath;
    public final ArrayMap cache = new ArrayMap();
    public final AtomicReference currentKey = new AtomicReference();

    static {
        DecodePath decodePath = new DecodePath(Object.class, Object.class, Object.class, Collections.emptyList(), new UnitTranscoder(), null);
        emptyPath = new LoadPath(Object.class, Object.class, Object.class, Collections.singletonList(decodePath), null);
    }
}
