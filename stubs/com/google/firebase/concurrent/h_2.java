// Stand-in for Firebase DelegatingScheduledFuture (the future that a scheduled Callable completes).
package com.google.firebase.concurrent;

public class h_2 extends androidx.concurrent.futures.h_2 {
}
