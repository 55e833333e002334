/*
 * Exposes the dispatcher's package-private tracking state to code outside its package by copying
 * the references into public final fields.
 */
package androidx.work.impl.foreground;

import android.content.Context;

import androidx.work.impl.constraints.WorkConstraintsTracker;
import androidx.work.impl.model.WorkSpec;

import java.util.Map;
import java.util.Set;

/** SystemForegroundDispatcher whose package-private tracking state (mLock, mWorkSpecById, mTrackedWorkSpecs, mConstraintsTracker) is public. */
public class ForegroundTracker extends SystemForegroundDispatcher {
    /**
     * Field initializers run after super(context), so each field holds the same object the
     * superclass set up, not a copy of it.
     */
    public final Object lock = mLock;
    public final Map<String, WorkSpec> workSpecById = mWorkSpecById;
    public final Set<WorkSpec> trackedWorkSpecs = mTrackedWorkSpecs;
    public final WorkConstraintsTracker constraintsTracker = mConstraintsTracker;

    public ForegroundTracker(Context context) {
        super(context);
    }
}
