/*
 * Runnable whose task type 0 pushes true into Signals.notifier; every other type does nothing.
 */
package com.draneno.com.data.repository;

import com.draneno.com.core.util.Signals;

public final class SignalRunnable implements Runnable {
    public final int taskType;

    public SignalRunnable(int type) {
        this.taskType = type;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                try {
                    // LiveData.setValue must run on the main thread; the catch keeps a failure
                    // from propagating out of run.
                    Signals.notifier.setValue(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
