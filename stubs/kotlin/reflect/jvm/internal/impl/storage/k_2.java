// Stand-in for a kotlin-reflect storage constant (a shared marker object).
package kotlin.reflect.jvm.internal.impl.storage;

public final class k_2 {
    public static final Object d = new Object();
}
