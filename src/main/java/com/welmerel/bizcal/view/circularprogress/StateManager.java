/*
 * Snapshots a CircularProgressButton's enabled flag and progress when constructed, and
 * saveProgress refreshes only the progress. checkState compares the view against that snapshot
 * and, if progress differs, passes the view's current progress back to setProgress; otherwise, if
 * the enabled flag differs, it passes the view's current flag back to setEnabled.
 */
package com.welmerel.bizcal.view.circularprogress;

class StateManager {
    private boolean mIsEnabled;
    private int mProgress;

    StateManager(CircularProgressButton view) {
        this.mIsEnabled = view.isEnabled();
        this.mProgress = view.getProgress();
    }

    void saveProgress(CircularProgressButton view) {
        this.mProgress = view.getProgress();
    }

    public boolean isEnabled() {
        return this.mIsEnabled;
    }

    public int getProgress() {
        return this.mProgress;
    }

    void checkState(CircularProgressButton view) {
        if (view.getProgress() != this.getProgress())
            view.setProgress(view.getProgress());
        else if (view.isEnabled() != this.isEnabled())
            view.setEnabled(view.isEnabled());
    }
}
