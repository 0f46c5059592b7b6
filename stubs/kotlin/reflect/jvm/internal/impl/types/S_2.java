// Stand-in for kotlin-reflect's type-parameter upper-bound eraser (named as a type only).
package kotlin.reflect.jvm.internal.impl.types;

public interface S_2 {
}
