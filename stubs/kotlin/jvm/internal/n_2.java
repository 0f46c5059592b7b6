// Stand-in for Dagger's InstanceFactory (an instance source that gives the object it was made with).
package kotlin.jvm.internal;

import inject.InstanceSource;

public final class n_2 implements InstanceSource {
    private final Object a;

    public n_2(Object a) {
        this.a = a;
    }

    @Override
    public Object provide() {
        return a;
    }
}
