/*
 * Loads one work spec from the database by id. If it has constraints, adds it to the foreground
 * tracker's collections and has the constraints tracker follow the updated set.
 */
package app.work.tracker;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.foreground.ForegroundTracker;

import androidx.work.impl.model.WorkSpec;

public final class WorkTrackerRunnable implements Runnable {
    public final ForegroundTracker tracker;
    public final WorkDatabase database;
    public final String workSpecId;

    @Override
    public final void run() {
        WorkSpec record = database.workSpecDao().getWorkSpec(this.workSpecId);
        // A missing spec, or one without constraints, leaves the tracker untouched.
        if (record == null || !record.hasConstraints()) {
            return;
        }
        // Both additions and the call on constraintsTracker happen under tracker.lock, so code holding
        // the same lock sees them together.
        synchronized (this.tracker.lock) {
            this.tracker.workSpecById.put(this.workSpecId, record);
            this.tracker.trackedWorkSpecs.add(record);
            // replace receives the whole tracked collection, including specs added earlier, not
            // only this one.
            this.tracker.constraintsTracker.replace(this.tracker.trackedWorkSpecs);
        }
    }

    public WorkTrackerRunnable(ForegroundTracker tracker, WorkDatabase database, String workSpecId) {
        this.tracker = tracker;
        this.database = database;
        this.workSpecId = workSpecId;
    }
}
