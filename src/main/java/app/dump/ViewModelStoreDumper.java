/*
 * A debug helper that names one lifecycle owner and its ViewModelStore in a one-line tag, and
 * prints that tag when asked to dump.
 */
package app.dump;

import androidx.core.util.DebugUtils;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;

import java.io.PrintWriter;

/** StoreDumper bound to a lifecycle owner and its ViewModelStore (androidx.loader's LoaderManagerImpl). */
final class ViewModelStoreDumper extends StoreDumper {
    private final LifecycleOwner owner;
    private final ViewModelStore store;

    ViewModelStoreDumper(LifecycleOwner owner, ViewModelStore store) {
        this.owner = owner;
        this.store = store;
    }

    @Override
    public String toString() {
        // The 128 is only the builder's starting capacity, and longer tags still grow it.
        StringBuilder sb = new StringBuilder(128);
        sb.append("StoreDumper{");
        // The identity hash in hex tells apart two dumpers of the same owner and store classes.
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" in ");
        DebugUtils.buildShortClassTag(owner, sb);
        sb.append(" store ");
        DebugUtils.buildShortClassTag(store, sb);
        sb.append("}");
        return sb.toString();
    }

    @Deprecated
    @Override
    public void dump(String prefix, PrintWriter writer) {
        writer.print(prefix);
        writer.println(this);
    }
}
