/*
 * Shows one BaseMenu at a time, placing its view in the overlay container when isOverlay() is true
 * and in the bottom container otherwise. Switching menus removes the previous view at once, while
 * animated menus slide by feeding values between -height and 0 into the container's
 * setLayoutParams. Each container's show flag records visibility for isCurrentMenuShown(),
 * onBackPressed() and showMenu(); it turns true when showing starts and false when hiding starts,
 * before any slide finishes. The MenuStateListener hears about each show and hide, and back
 * presses go to the visible menu before it is closed.
 */
package com.prisario.photoeditor.ui.base;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lb.library.SimpleAnimatorListener;

import photo.editor.background.eraser.R;

public class MenuController implements ValueAnimator.AnimatorUpdateListener {
    private MenuStateListener listener;
    private ValueAnimator hideAnimator;
    private MenuContainer bottomContainer;
    private ValueAnimator showAnimator;
    private MenuContainer overlayContainer;
    private BaseMenu currentMenu;
    private AppCompatActivity activity;

    public MenuController(AppCompatActivity activity, MenuStateListener listener) {
        this.activity = activity;
        this.listener = listener;
        FrameLayout menuContainer = activity.findViewById(R.id.menu_container);
        // Either container stays null when the layout lacks its id, so menus may only use the kind
        // of container the layout provides.
        if (menuContainer != null) {
            bottomContainer = new MenuContainer(menuContainer);
        }
        FrameLayout menuOverlayContainer = activity.findViewById(R.id.menu_overlay_container);
        if (menuOverlayContainer != null) {
            overlayContainer = new MenuContainer(menuOverlayContainer);
        }
        // Both animators start with no values; the start and end values are set from the current
        // menu's height just before each run.
        showAnimator = ValueAnimator.ofInt();
        showAnimator.addUpdateListener(this);
        showAnimator.addListener(new SimpleAnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The container is shown and flagged before the first frame, so the menu is
                // visible from the start of the slide.
                if (currentMenu.isOverlay()) {
                    overlayContainer.show();
                    overlayContainer.show = true;
                } else {
                    bottomContainer.show();
                    bottomContainer.show = true;
                }
            }

        });
        hideAnimator = ValueAnimator.ofInt();
        hideAnimator.addUpdateListener(this);
        hideAnimator.addListener(new SimpleAnimatorListener() {

            // The container is hidden only after the slide-out ends; cancel() also runs this
            // callback.
            @Override
            public void onAnimationEnd(Animator animation) {
                (currentMenu.isOverlay() ? overlayContainer : bottomContainer).hide();
            }

            // The flag drops when hiding starts, so the menu already counts as hidden while it is
            // sliding out.
            @Override
            public void onAnimationStart(Animator animation) {
                (currentMenu.isOverlay() ? overlayContainer : bottomContainer).show = false;
            }

        });
    }

    private void showCurrentMenu() {
        if (currentMenu == null) {
            return;
        }
        // Cancelling a running slide-out fires its end callback, which hides the container before
        // the code below shows it again.
        hideAnimator.cancel();
        if (currentMenu.isAnimation()) {
            // For a 600 px menu the container is driven from -600 to 0.
            showAnimator.setIntValues(-currentMenu.getHeight(), 0);
            showAnimator.start();
        } else {
            if (currentMenu.isOverlay()) {
                // Without animation the container goes straight to its final value of 0.
                overlayContainer.setLayoutParams(0);
                overlayContainer.show();
                overlayContainer.show = true;
            } else {
                bottomContainer.setLayoutParams(0);
                bottomContainer.show();
                bottomContainer.show = true;
            }
        }
        listener.onMenuShown(currentMenu);
    }

    public void hideCurrentMenu() {
        // Nothing to hide when no menu is current or its container is already flagged hidden.
        if (!isCurrentMenuShown()) {
            return;
        }
        if (currentMenu.isAnimation()) {
            hideAnimator.setIntValues(0, -currentMenu.getHeight());
            hideAnimator.start();
        } else {
            if (currentMenu.isOverlay()) {
                overlayContainer.hide();
                overlayContainer.show = false;
            } else {
                bottomContainer.hide();
                bottomContainer.show = false;
            }
        }
        // The menu's own hide() and the listener run at once, without waiting for the slide-out to
        // end.
        currentMenu.hide();
        listener.onMenuHidden(currentMenu);
    }

    public boolean isCurrentMenuShown() {
        if (currentMenu == null) {
            return false;
        }
        return (currentMenu.isOverlay() ? overlayContainer : bottomContainer).show;
    }

    public boolean isMenuShown(BaseMenu menu) {
        return currentMenu == menu && isCurrentMenuShown();
    }

    public boolean onBackPressed() {
        if (currentMenu == null) {
            return false;
        }
        // A back press during a slide-out is consumed, so it neither restarts the hide nor reaches
        // the activity.
        if (hideAnimator.isStarted() || hideAnimator.isRunning()) {
            return true;
        }
        if (currentMenu.isOverlay() && overlayContainer.show) {
            // The menu gets the first chance to handle back; only if it declines is it hidden.
            if (currentMenu.onBackPressed()) {
                return true;
            }
            hideCurrentMenu();
            return true;
        }
        if (!currentMenu.isOverlay() && bottomContainer.show) {
            if (currentMenu.onBackPressed()) {
                return true;
            }
            hideCurrentMenu();
            return true;
        }
        // False lets the caller handle back when the current menu is not visible.
        return false;
    }

    public void showMenu(BaseMenu menu) {
        // A different menu replaces the old one: the old menu hears hide() only if it was visible,
        // and its view is removed and its container hidden without animation.
        if (currentMenu != menu) {
            if (isCurrentMenuShown()) {
                currentMenu.hide();
            }
            if (currentMenu != null) {
                if (currentMenu.isOverlay()) {
                    overlayContainer.removeView();
                    overlayContainer.hide();
                } else {
                    bottomContainer.removeView();
                    bottomContainer.hide();
                }
            }
            // The new view is added with the menu's height before the menu is shown.
            currentMenu = menu;
            (currentMenu.isOverlay() ? overlayContainer : bottomContainer)
                    .addView(currentMenu.getView(), currentMenu.getHeight());
            showCurrentMenu();
        } else if (!isCurrentMenuShown()) {
            // The same menu, when hidden, is simply shown again.
            showCurrentMenu();
        }
        // show() runs on every call, even when the menu was already visible.
        currentMenu.show();
    }

    /**
     * Both animators share this update, so each frame moves whichever container holds the current
     * menu.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        (currentMenu.isOverlay() ? overlayContainer : bottomContainer)
                .setLayoutParams((Integer) animation.getAnimatedValue());
    }
}
