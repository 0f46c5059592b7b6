// Stand-in for Firebase DelegatingScheduledFuture (the future that a scheduled Callable completes).
package com.google.firebase.concurrent;

public class DelegatingScheduledFuture extends androidx.concurrent.futures.AbstractResolvableFuture {
}
