// The factory of the app's own ContextModule (gets the module from its source and gives what the module provides).
package kotlin.reflect.jvm.internal;

import inject.InstanceSource;

public final class c_2 implements InstanceSource {
    private final InstanceSource b;

    /** module is the module this factory belongs to; moduleSource gives it, itself an InstanceSource. */
    public c_2(Object module, InstanceSource moduleSource) {
        b = moduleSource;
    }

    @Override
    public Object provide() {
        return ((InstanceSource) b.provide()).provide();
    }
}
