/*
 * Abstract hooks for a support-library transition: naming transition properties, capturing values
 * into TransitionValues, and building an animation between two captured states, returning a long.
 */
package unnamed;

import android.support.transition.Transition;
import android.support.transition.TransitionValues;
import android.view.ViewGroup;

public abstract class TransitionSpec {
    public abstract long createAnimator(ViewGroup scene, Transition transition,
                                        TransitionValues from, TransitionValues to);

    public abstract String[] getTransitionProperties();
    public abstract void captureValues(TransitionValues tv);
}
