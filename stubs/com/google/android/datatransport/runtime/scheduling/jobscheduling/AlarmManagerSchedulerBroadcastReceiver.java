// Stand-in for Google datatransport's AlarmManagerSchedulerBroadcastReceiver (only its static field a is read).
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

public final class AlarmManagerSchedulerBroadcastReceiver {
    public static int a;
}
