// Stand-in for kotlin-reflect's JavaTypeAttributes (how a Java type is to be read).
package kotlin.reflect.jvm.internal.impl.load.java.lazy.types;

import androidx.annotation.NonNull;

public final class a_2 {
    @NonNull
    public final JavaTypeFlexibility b;
    public final boolean c;

    public a_2(@NonNull JavaTypeFlexibility b, boolean c) {
        this.b = b;
        this.c = c;
    }

    /** A copy with the given flexibility. */
    public a_2 b(@NonNull JavaTypeFlexibility flexibility) {
        return new a_2(flexibility, c);
    }
}
