// Stand-in for kotlin-reflect's TypeParameterDescriptor (only its declared variance).
package kotlin.reflect.jvm.internal.impl.descriptors;

import kotlin.reflect.jvm.internal.impl.types.Variance;

public interface Y_2 {
    Variance t();
}
