package io.prilator.defaultclass;

import android.animation.Animator;

/**
 * Animator.AnimatorListener that does nothing; callers override only the method they need.
 */
public class DefaultAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
