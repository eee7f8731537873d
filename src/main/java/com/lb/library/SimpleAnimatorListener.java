package com.lb.library;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener whose callbacks all do nothing; callers override the ones they need.
 */
public abstract class SimpleAnimatorListener extends AnimatorListenerAdapter {
}
