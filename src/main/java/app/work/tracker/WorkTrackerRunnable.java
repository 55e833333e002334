package app.work.tracker;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.foreground.a_2;

import androidx.work.impl.model.WorkSpec;

public final class WorkTrackerRunnable implements Runnable {
    public final a_2 tracker;
    public final WorkDatabase database;
    public final String workSpecId;

    @Override
    public final void run() {
        // The database lookup runs before the lock is taken, so the lock covers only the in-memory
        // updates. An unknown spec or one that needs no tracking ends here.
        WorkSpec record = database.workSpecDao().getWorkSpec(this.workSpecId);
        if (record == null || !record.hasConstraints()) {
            return;
        }
        // Both additions and the call on o happen under tracker.j, so code holding the same lock
        // sees them together.
        synchronized (this.tracker.j) {
            a_2 foregroundTracker = this.tracker;
            foregroundTracker.m.put(this.workSpecId, record);
            this.tracker.n.add(record);
            a_2 foregroundTracker2 = this.tracker;
            foregroundTracker2.o.replace(foregroundTracker2.n);
        }
    }

    public WorkTrackerRunnable(a_2 tracker, WorkDatabase database, String workSpecId) {
        this.tracker = tracker;
        this.database = database;
        this.workSpecId = workSpecId;
    }
}
