/*
 * Starts delayed view transitions on a scene root, keeping at most one pending start per root and
 * pausing transitions already running there. beginDelayedTransition pauses the root's running
 * transitions, lets the support TransitionManager begin a clone of the given transition, and
 * attaches a DelayedTransitionListener. On the root's next pre-draw, the listener records the
 * clone as running, drops it again when it ends, and resumes the paused ones. If the root detaches
 * first, the listener removes the root from the pending list and resumes those transitions.
 * Running transitions are kept per thread in a weakly held map, while the pending-root list is
 * static and shared.
 */
package unnamed;

import android.support.transition.AutoTransition;
import android.support.transition.Transition;
import android.support.transition.TransitionListenerAdapter;
import android.support.transition.TransitionManager;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TransitionHelper {
    /**
     * Used when no transition is passed; it is cloned before each use, so this instance is never
     * started itself.
     */
    private static Transition defaultTransition = new AutoTransition();

    /**
     * Per-thread map from scene root to its running transitions, held weakly so the collector may
     * clear it.
     */
    private static ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>> runningTransitions =
            new ThreadLocal<>();

    /**
     * Roots that have begun a transition but not yet passed their next pre-draw; a root in this
     * list cannot start another.
     */
    private static ArrayList<ViewGroup> sceneRoots = new ArrayList<>();

    static ArrayMap<ViewGroup, ArrayList<Transition>> getRunningTransitions() {
        WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>> runningTransitionsWeakReference =
                runningTransitions.get();
        ArrayMap<ViewGroup, ArrayList<Transition>> runningTransitions =
                runningTransitionsWeakReference == null ? null : runningTransitionsWeakReference.get();
        // If this thread has no map or it was collected, a new empty one takes its place and any
        // transitions recorded before are forgotten.
        if (runningTransitions == null) {
            runningTransitions = new ArrayMap<ViewGroup, ArrayList<Transition>>();
            TransitionHelper.runningTransitions.set(
                    new WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>(runningTransitions));
        }
        return runningTransitions;
    }

    public static void beginDelayedTransition(ViewGroup sceneRoot, Transition transition) {
        // A call for a root that is already pending or not yet laid out does nothing.
        if (!sceneRoots.contains(sceneRoot) && ViewCompat.isLaidOut(sceneRoot)) {
            sceneRoots.add(sceneRoot);
            if (transition == null) {
                transition = defaultTransition;
            }
            // Cloned so that each run gets its own instance and listener list.
            Transition transitionClone = transition.clone();
            startTransition(sceneRoot, transitionClone);
            addListeners(sceneRoot, transitionClone);
        }
    }

    private static void addListeners(ViewGroup sceneRoot, Transition transition) {
        if (transition != null && sceneRoot != null) {
            DelayedTransitionListener listener = new DelayedTransitionListener(transition, sceneRoot);
            sceneRoot.addOnAttachStateChangeListener(listener);
            final ViewTreeObserver observer = sceneRoot.getViewTreeObserver();
            observer.addOnPreDrawListener(listener);
        }
    }

    private static void startTransition(ViewGroup sceneRoot, Transition transition) {
        ArrayList<Transition> runningTransitions = TransitionHelper.getRunningTransitions().get(sceneRoot);
        // Each transition recorded as running on this root is paused before the new one begins,
        // and is resumed on the next pre-draw or on detach.
        if (runningTransitions != null && runningTransitions.size() > 0) {
            for (Transition trans : runningTransitions) {
                trans.pause(sceneRoot);
            }
        }

        // The library captures the start values, leaves the current scene and plays the
        // transition on the next pre-draw (its capture and play members are package-private).
        if (transition != null) {
            TransitionManager.beginDelayedTransition(sceneRoot, transition);
        }
    }

    static class DelayedTransitionListener
            implements View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {
        Transition transition;
        ViewGroup sceneRoot;

        DelayedTransitionListener(Transition transition, ViewGroup sceneRoot) {
            this.transition = transition;
            this.sceneRoot = sceneRoot;
        }

        private void removeListeners() {
            // Both listeners are removed as soon as either callback fires, so each listener acts
            // only once.
            sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
            sceneRoot.removeOnAttachStateChangeListener(this);
        }

        @Override
        public boolean onPreDraw() {
            removeListeners();
            // Proceeds only if the root is still pending; a detach before the pre-draw has already
            // removed it.
            if (sceneRoots.remove(sceneRoot)) {
                final ArrayMap<ViewGroup, ArrayList<Transition>> runningTransitions = getRunningTransitions();
                ArrayList<Transition> currentTransitions = runningTransitions.get(sceneRoot);
                ArrayList<Transition> previousRunningTransitions = null;

                if (currentTransitions == null) {
                    currentTransitions = new ArrayList<>();
                    runningTransitions.put(sceneRoot, currentTransitions);
                } else if (currentTransitions.size() > 0) {
                    // The earlier transitions are copied before the new one is added, so only the
                    // older ones are resumed below.
                    previousRunningTransitions = new ArrayList<>(currentTransitions);
                }
                currentTransitions.add(transition);
                // When the transition ends, it is removed from the same map instance captured
                // here.
                transition.addListener(new TransitionListenerAdapter() {
                    @Override
                    public void onTransitionEnd(Transition transition) {
                        ArrayList<Transition> currentTransitions = runningTransitions.get(sceneRoot);
                        currentTransitions.remove(transition);
                    }
                });
                if (previousRunningTransitions != null) {
                    for (Transition previousTransition : previousRunningTransitions) {
                        previousTransition.resume(sceneRoot);
                    }
                }
            }
            // Returns true so that the frame still draws.
            return true;
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // Removes the root from the pending list so a later call can start again, and resumes
            // every recorded transition so none stay paused after the root leaves the window.
            removeListeners();
            sceneRoots.remove(sceneRoot);
            ArrayList<Transition> runningTransitions = getRunningTransitions().get(sceneRoot);
            if (runningTransitions != null && runningTransitions.size() > 0) {
                for (Transition runningTransition : runningTransitions) {
                    runningTransition.resume(sceneRoot);
                }
            }
        }
    }
}
