// Stand-in for AndroidX DataBinderMapper (a mapper that lists the mappers it depends on).
package androidx.databinding;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    /** The mappers this one depends on; none by default. */
    public List collectDependencies() {
        return Collections.emptyList();
    }
}
