/*
 * Provides static helpers that show or hide a View with a circular reveal animation. Every entry
 * point ends in startReveal, which picks the circle's center and radius from an origin code, then
 * either grows the circle from zero and makes the view visible or shrinks it to zero and sets the
 * view GONE when the animation ends. revealWhenLaidOut delays the reveal until the view has a real
 * size when it is being shown before its first layout.
 */
package com.prisario.photoeditor.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;

public abstract class RevealAnimTools
{
    /**
     * Forwards unchanged to startReveal.
     */
    public static void reveal(View view, int visibility, int point, long duration) {
        startReveal(view, visibility, point, duration);
    }

    /**
     * Forwards through reveal to startReveal.
     */
    public static void animateVisibility(View view, int visibility, int point, long duration) {
        reveal(view, visibility, point, duration);
    }

    /**
     * Origin codes 0 to 8 mean center, left, top, right and bottom edge midpoints, then the
     * top-left, top-right, bottom-left and bottom-right corners; any other code leaves center
     * (0,0) and radius 0. For a 300x400 view, code 0 gives center (150,200) and radius
     * hypot(300,400)/2 = 250, while code 5 gives center (0,0) and radius 500. Only visibility 8
     * (View.GONE) hides; every other value, INVISIBLE included, reveals and leaves the view
     * VISIBLE.
     */
    public static void startReveal(final View view, final int visibility, int point, long duration) {
        int width = view.getWidth();
        int height = view.getHeight();
        Animator createCircularReveal;
        int centerX = 0;
        int centerY = 0;
        int radius = 0;
        // Pick the circle's center and radius for the requested origin point
        switch (point) {
            case 0:
                centerX = width / 2;
                centerY = height / 2;
                radius = (int) (Math.hypot(width, height) / 2.0d);
                break;
            case 1:
                centerX = 0;
                centerY = height / 2;
                radius = width;
                break;
            case 2:
                centerX = width / 2;
                centerY = 0;
                radius = height;
                break;
            case 3:
                centerX = width;
                centerY = height / 2;
                radius = width;
                break;
            case 4:
                centerX = width / 2;
                centerY = height;
                radius = height;
                break;
            case 5:
                centerX = 0;
                centerY = 0;
                radius = (int) Math.hypot(width, height);
                break;
            case 6:
                centerX = width;
                centerY = 0;
                radius = (int) Math.hypot(width, height);
                break;
            case 7:
                centerX = 0;
                centerY = height;
                radius = (int) Math.hypot(width, height);
                break;
            case 8:
                centerX = width;
                centerY = height;
                radius = (int) Math.hypot(width, height);
                break;
            default:
                break;
        }
        // Hiding shrinks the circle to 0 and sets GONE only in onAnimationEnd, so the view stays
        // drawn while the circle closes.
        if (visibility == 8) {
            createCircularReveal = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, radius, 0.0f);
            createCircularReveal.setDuration(duration);
            createCircularReveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    view.setVisibility(8);
                }
            });
        } else {
            createCircularReveal = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, 0.0f, radius);
            createCircularReveal.setDuration(duration);
            // The view must be visible before start, or the growing circle would clip content that
            // is not drawn.
            if (view.getVisibility()!=View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
        createCircularReveal.start();
    }

    /**
     * A null view does nothing. Hiding, or showing a view that already has a non-zero width and
     * height, starts at once. Otherwise the view is made VISIBLE so that it gets laid out, and the
     * reveal runs on the next global layout, because a zero size would give a zero radius.
     */
    public static void revealWhenLaidOut(final View view, final int visibility, int point, long duration) {
        if (view == null) {
        } else if (visibility != 0 || !(view.getWidth() == 0 || view.getHeight() == 0)) {
            startReveal(view, visibility, point, duration);
        } else {
            view.setVisibility(View.VISIBLE);
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (view.getViewTreeObserver().isAlive()) {
                        // The listener removes itself on its first call, so the reveal is
                        // attempted at most once; if the size is still zero then, no animation
                        // runs.
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    if (view.getWidth() > 0 && view.getHeight() > 0) {
                        RevealAnimTools.reveal(view, visibility, point, duration);
                    }
                }
            });
        }
    }
}
