package com.draneno.com.data.repository;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;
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
                    Signals.notifier.setValue(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                // read only for the class initialization it triggers
                int ignored = AlarmManagerSchedulerBroadcastReceiver.a;
                break;
        }
    }
}
