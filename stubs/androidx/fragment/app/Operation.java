// Stand-in for AndroidX fragment SpecialEffectsController.Operation (a pending change to a fragment's view).
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

public class Operation {
    /** The state the fragment's view ends in. */
    public enum State {
        REMOVED, VISIBLE, GONE, INVISIBLE;

        /** REMOVED takes the view out of its parent; the others set its visibility. */
        public void applyState(View view) {
            if (this == REMOVED) {
                if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            } else {
                view.setVisibility(this == VISIBLE ? View.VISIBLE : this == GONE ? View.GONE : View.INVISIBLE);
            }
        }
    }

    /** The fragment operated on; mView is its view. */
    public static class Fragment {
        public View mView;
    }

    public State finalState;
    public Fragment fragment;
    public boolean canceled;

    public Operation(State finalState, Fragment fragment) {
        this.finalState = finalState;
        this.fragment = fragment;
    }

    /** Cancels the operation. */
    public void cancel() {
        canceled = true;
    }
}
