// Stand-in for Lottie's LottieDrawable (keeps the merge-paths flag and the composition; it draws no layers).
package com.airbnb.lottie;

public class LottieDrawable {
    /** Whether merge paths are enabled. */
    public boolean enableMergePaths;
    /** The loaded composition, or null. */
    public Object composition;

    /** Rebuilds the composition layer; this stand-in has no layers to rebuild. */
    public void buildCompositionLayer() {
    }
}
