// Stand-in for kotlin-reflect's KotlinType (wraps a real KotlinType).
package kotlin.reflect.jvm.internal.impl.types;

public final class w_2 {
    public final KotlinType type;

    public w_2(KotlinType type) {
        this.type = type;
    }

    public TypeConstructor t0() {
        return type.getConstructor();
    }
}
