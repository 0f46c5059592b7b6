// Stand-in for Lottie's LottieDrawable (keeps the merge-paths flag and the composition; it draws no layers).
package com.airbnb.lottie;

public class LottieDrawable {
    /** Whether merge paths are enabled. */
    public boolean u;
    /** The loaded composition, or null. */
    public Object c;

    /** Rebuilds the composition layer; this stand-in has no layers to rebuild. */
    public void c() {
    }
}
