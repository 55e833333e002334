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
            this.tracker.m.put(this.workSpecId, record);
            this.tracker.n.add(record);
            this.tracker.o.replace(this.tracker.n);
        }
    }

    public WorkTrackerRunnable(a_2 tracker, WorkDatabase database, String workSpecId) {
        this.tracker = tracker;
        this.database = database;
        this.workSpecId = workSpecId;
    }
}
