package app.dump;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

import java.io.PrintWriter;

public abstract class StoreDumper {
    /**
     * Accepts only an owner that is both LifecycleOwner and ViewModelStoreOwner; the dumper gets the owner
     * together with its own store.
     */
    public static <T extends LifecycleOwner & ViewModelStoreOwner> StoreDumper create(T viewOwner) {
        return new ViewModelStoreDumper(viewOwner, viewOwner.getViewModelStore());
    }

    @Deprecated
    public abstract void dump(String str, PrintWriter printWriter);
}
