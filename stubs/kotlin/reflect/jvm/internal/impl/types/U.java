// Stand-in for kotlin-reflect's TypeProjection.
package kotlin.reflect.jvm.internal.impl.types;

public interface U {
}
