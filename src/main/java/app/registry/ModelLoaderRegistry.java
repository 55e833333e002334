package app.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import com.bumptech.glide.load.ResourceDecoder;

public final class ModelLoaderRegistry {
    public final ArrayList keys = new ArrayList();
    public final HashMap handlers = new HashMap();

    /**
     * Adds modelCls to keys only once, keeping first-seen order. Returns the stored handler list
     * itself, never a copy and never null, so adding to it registers handlers.
     */
    public final synchronized List handlersFor(String modelCls) {
        List arrayList;
        if (!this.keys.contains(modelCls)) {
            this.keys.add(modelCls);
        }
        arrayList = (List) this.handlers.get(modelCls);
        if (arrayList == null) {
            arrayList = new ArrayList();
            this.handlers.put(modelCls, arrayList);
        }
        return arrayList;
    }

    /**
     * Collects the resource classes of handlers whose dataClass accepts cls and whose
     * resourceClass is a subtype of cls2. Results follow key order with no duplicates; e.g. a
     * dataClass of InputStream matches cls FileInputStream.
     */
    public final synchronized List findRegisteredClasses(Class cls, Class cls2) {
        List list;
        ArrayList arrayList = new ArrayList();
        Iterator it = this.keys.iterator();
        while (it.hasNext()) {
            List list2 = (List) this.handlers.get((String) it.next());
            if (list2 != null) {
                Iterator it2 = list2.iterator();
                while (it2.hasNext()) {
                    LoaderHandler handler = (LoaderHandler) it2.next();
                    if (handler.dataClass.isAssignableFrom(cls) && cls2.isAssignableFrom(handler.resourceClass) && !arrayList.contains(handler.resourceClass)) {
                        arrayList.add(handler.resourceClass);
                    }
                }
            }
        }
        list = arrayList;
        return list;
    }

    public static final class LoaderHandler<T, R> {
        public final Class dataClass;
        public final ResourceDecoder factory;
        public final Class resourceClass;

        public LoaderHandler(Class dataClass, Class resourceClass, ResourceDecoder decoder) {
            this.dataClass = dataClass;
            this.resourceClass = resourceClass;
            this.factory = decoder;
        }
    }
}
