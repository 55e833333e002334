package androidx.work.impl.foreground;

import android.content.Context;

import androidx.work.impl.constraints.WorkConstraintsTracker;
import androidx.work.impl.model.WorkSpec;

import java.util.Map;
import java.util.Set;

/** SystemForegroundDispatcher whose package-private tracking state (mLock, mWorkSpecById, mTrackedWorkSpecs, mConstraintsTracker) is public. */
public class a_2 extends SystemForegroundDispatcher {
    public final Object j = mLock;
    public final Map<String, WorkSpec> m = mWorkSpecById;
    public final Set<WorkSpec> n = mTrackedWorkSpecs;
    public final WorkConstraintsTracker o = mConstraintsTracker;

    public a_2(Context context) {
        super(context);
    }
}
