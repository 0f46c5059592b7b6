// Stand-in for kotlin-reflect's Visibilities (the ordered visibility-rank map).
package kotlin.reflect.jvm.internal.impl.descriptors;

import java.util.HashMap;
import java.util.Map;

public final class OrderedVisibilities {
    /** Rank of each visibility; a higher rank is more visible. */
    public static final Map<Object, Integer> ORDERED_VISIBILITIES = new HashMap<>();
}
