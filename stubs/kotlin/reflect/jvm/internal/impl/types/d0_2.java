// Stand-in for kotlin-reflect's type utilities (the star projection of a type parameter).
package kotlin.reflect.jvm.internal.impl.types;

import kotlin.reflect.jvm.internal.impl.descriptors.Y_2;
import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.a_2;

public final class d0_2 {
    public static U l(Y_2 parameter, a_2 attributes) {
        return new Star(parameter);
    }

    /** The projection `*` of [parameter]. */
    public static final class Star implements U {
        public final Y_2 parameter;

        Star(Y_2 parameter) {
            this.parameter = parameter;
        }
    }
}
