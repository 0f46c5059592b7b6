// Stand-in for Dagger's InstanceFactory (an instance source that gives the object it was made with).
package kotlin.jvm.internal;

import inject.InstanceSource;

public final class InstanceFactory implements InstanceSource {
    private final Object instance;

    public InstanceFactory(Object instance) {
        this.instance = instance;
    }

    @Override
    public Object provide() {
        return instance;
    }
}
