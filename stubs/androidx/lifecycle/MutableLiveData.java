// Stand-in for AndroidX MutableLiveData (keeps a value and hands it to its observers on the main thread).
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class MutableLiveData<T> {
    /** The value of a live value never set. */
    public static final Object NOT_SET = new Object();
    /** The current value, or NOT_SET. */
    public volatile Object mData;
    private final List<Function1<? super T, Unit>> observers = new CopyOnWriteArrayList<>();

    public MutableLiveData() {
        mData = NOT_SET;
    }

    public MutableLiveData(Object initial) {
        mData = initial;
    }

    /** Sets the value and hands it to every observer. */
    public void setValue(T value) {
        mData = value;
        for (Function1<? super T, Unit> observer : observers) deliver(observer, value);
    }

    /** Adds an observer for good; it gets the current value at once if one is set. */
    @SuppressWarnings("unchecked")
    public void observeForever(Function1<? super T, Unit> observer) {
        observers.add(observer);
        Object value = mData;
        if (value != NOT_SET) deliver(observer, (T) value);
    }

    private static <V> void deliver(Function1<? super V, Unit> observer, V value) {
        if (Looper.myLooper() == Looper.getMainLooper()) observer.invoke(value);
        else new Handler(Looper.getMainLooper()).post(() -> observer.invoke(value));
    }
}
