// The factory of the app's own ContextModule (gets the module from its source and gives what the module provides).
package kotlin.reflect.jvm.internal;

import inject.InstanceSource;

public final class ProvideContextHolderFactory implements InstanceSource {
    private final InstanceSource moduleSource;

    /** module is the module this factory belongs to; moduleSource gives it, itself an InstanceSource. */
    public ProvideContextHolderFactory(Object module, InstanceSource moduleSource) {
        this.moduleSource = moduleSource;
    }

    @Override
    public Object provide() {
        return ((InstanceSource) moduleSource.provide()).provide();
    }
}
