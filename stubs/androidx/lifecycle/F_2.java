// Stand-in for AndroidX MutableLiveData (keeps a value and hands it to its observers on the main thread).
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class F_2<T> {
    /** The value of a live value never set. */
    public static final Object j = new Object();
    /** The current value, or j. */
    public volatile Object e;
    private final List<Function1<? super T, Unit>> observers = new CopyOnWriteArrayList<>();

    public F_2() {
        e = j;
    }

    public F_2(Object initial) {
        e = initial;
    }

    /** Sets the value and hands it to every observer. */
    public void f(T value) {
        e = value;
        for (Function1<? super T, Unit> observer : observers) deliver(observer, value);
    }

    /** Adds an observer for good; it gets the current value at once if one is set. */
    @SuppressWarnings("unchecked")
    public void observeForever(Function1<? super T, Unit> observer) {
        observers.add(observer);
        Object value = e;
        if (value != j) deliver(observer, (T) value);
    }

    private static <V> void deliver(Function1<? super V, Unit> observer, V value) {
        if (Looper.myLooper() == Looper.getMainLooper()) observer.invoke(value);
        else new Handler(Looper.getMainLooper()).post(() -> observer.invoke(value));
    }
}
