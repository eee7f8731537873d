package com.lb.library;

import android.animation.AnimatorListenerAdapter;

/** An animator listener whose callbacks all do nothing; override the ones needed. */
public abstract class AnimatorAdapter extends AnimatorListenerAdapter {
}
