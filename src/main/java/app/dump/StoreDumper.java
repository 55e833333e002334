package app.dump;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.y_2;

import java.io.PrintWriter;

public abstract class StoreDumper {
    /**
     * Accepts only an owner that is both y_2 and ViewModelStoreOwner; the dumper gets the owner
     * together with its own store.
     */
    public static <T extends y_2 & ViewModelStoreOwner> StoreDumper create(T viewOwner) {
        return new ViewModelStoreDumper(viewOwner, viewOwner.getViewModelStore());
    }

    @Deprecated
    public abstract void dump(String str, PrintWriter printWriter);
}
