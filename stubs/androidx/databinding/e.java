// Stand-in for AndroidX DataBinderMapper (a mapper that lists the mappers it depends on).
package androidx.databinding;

import java.util.Collections;
import java.util.List;

public abstract class e {
    /** The mappers this one depends on; none by default. */
    public List a() {
        return Collections.emptyList();
    }
}
