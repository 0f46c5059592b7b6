// Stand-in for AndroidX AbstractResolvableFuture (a future resolved once: a value, NULL for null, a failure or cancel).
package androidx.concurrent.futures;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AbstractResolvableFuture implements Future<Object> {
    /** Stands for a null result. */
    public static final Object NULL = new Object();
    /** Sets a future's value only while it still holds the expected one. */
    public static final AtomicHelper ATOMIC_HELPER = new AtomicHelper();
    private static final Object CANCELLED = new Object();

    volatile Object value;

    public static final class AtomicHelper {
        public boolean casValue(AbstractResolvableFuture future, Object expect, Object update) {
            synchronized (future) {
                if (future.value != expect) return false;
                future.value = update;
                return true;
            }
        }
    }

    private static final class Failure {
        final Throwable cause;

        Failure(Throwable cause) { this.cause = cause; }
    }

    /** Completes the future: wakes the threads waiting for it. */
    public static void complete(AbstractResolvableFuture future) {
        // Unlike AndroidX, completing only wakes waiting threads and runs no listeners.
        synchronized (future) { future.notifyAll(); }
    }

    public boolean setException(Throwable t) {
        if (!ATOMIC_HELPER.casValue(this, null, new Failure(t))) return false;
        complete(this);
        return true;
    }

    /**
     * mayInterrupt is ignored here, unlike AndroidX, which keeps it in the cancellation and then
     * calls its interruptTask hook.
     */
    @Override public boolean cancel(boolean mayInterrupt) {
        if (!ATOMIC_HELPER.casValue(this, null, CANCELLED)) return false;
        complete(this);
        return true;
    }

    @Override public boolean isCancelled() { return value == CANCELLED; }

    @Override public boolean isDone() { return value != null; }

    @Override public synchronized Object get() throws InterruptedException, ExecutionException {
        while (value == null) wait();
        return unwrap();
    }

    @Override public synchronized Object get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        long end = System.nanoTime() + unit.toNanos(timeout);
        while (value == null) {
            long left = end - System.nanoTime();
            if (left <= 0) throw new TimeoutException();
            TimeUnit.NANOSECONDS.timedWait(this, left);
        }
        return unwrap();
    }

    private Object unwrap() throws ExecutionException {
        Object v = value;
        if (v == CANCELLED) throw new CancellationException();
        if (v instanceof Failure) throw new ExecutionException(((Failure) v).cause);
        return v == NULL ? null : v;
    }
}
