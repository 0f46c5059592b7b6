// Stand-in for kotlin-reflect's descriptor utilities (the built-ins a descriptor sees, here the default ones).
package kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil;

import kotlin.reflect.jvm.internal.impl.builtins.DefaultBuiltIns;
import kotlin.reflect.jvm.internal.impl.descriptors.Y_2;
import kotlin.reflect.jvm.internal.impl.types.w_2;

public final class d {
    private static final d BUILT_INS = new d();

    /** The built-ins of the descriptor. */
    public static d e(Y_2 descriptor) {
        return BUILT_INS;
    }

    /** The type Any?. */
    public w_2 n() {
        return new w_2(DefaultBuiltIns.Companion.getInstance().getNullableAnyType());
    }
}
