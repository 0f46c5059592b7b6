// Stand-in for Lottie's LottieAnimationView (an ImageView that keeps its animation name, render mode and play state; it draws nothing).
package com.airbnb.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LottieAnimationView extends ImageView {
    public final LottieDrawable lottieDrawable = new LottieDrawable();
    private String animationName;
    private RenderMode renderMode = RenderMode.AUTOMATIC;
    private boolean animating;

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the animation to the asset of that name. */
    public void setAnimation(String assetName) { animationName = assetName; }

    public String getAnimationName() { return animationName; }

    public void setRenderMode(RenderMode mode) { renderMode = mode; }

    public RenderMode getRenderMode() { return renderMode; }

    /** Plays the animation. */
    public void playAnimation() { animating = true; }

    public boolean isAnimating() { return animating; }
}
