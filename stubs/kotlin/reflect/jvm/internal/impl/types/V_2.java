// Stand-in for kotlin-reflect's TypeProjectionImpl (a type with its projection variance).
package kotlin.reflect.jvm.internal.impl.types;

public final class V_2 implements U {
    public final w_2 type;
    public final Variance variance;

    public V_2(w_2 type, Variance variance) {
        this.type = type;
        this.variance = variance;
    }
}
