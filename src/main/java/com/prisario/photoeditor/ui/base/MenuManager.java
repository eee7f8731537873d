package com.prisario.photoeditor.ui.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * Shows one {@link BaseMenu} at a time in the container the menu names, found in the fragment's
 * view (for a fragment host) or the activity. Showing another menu replaces the current one;
 * animated menus slide up from the bottom of their container and back down when hidden.
 */
public class MenuManager {
    private static final long ANIMATION_DURATION = 200;

    private final Activity activity;
    private final Fragment fragment;
    private final MenuListener listener;
    private BaseMenu currentMenu;
    private boolean showing;

    public MenuManager(Activity activity, MenuListener listener) {
        this.activity = activity;
        this.fragment = null;
        this.listener = listener;
    }

    public MenuManager(Fragment fragment, MenuListener listener) {
        this.activity = null;
        this.fragment = fragment;
        this.listener = listener;
    }

    private ViewGroup findContainer(int id) {
        View found = null;
        if (fragment != null) {
            if (fragment.getView() != null) {
                found = fragment.getView().findViewById(id);
            }
            if (found == null && fragment.getActivity() != null) {
                found = fragment.getActivity().findViewById(id);
            }
        } else {
            found = activity.findViewById(id);
        }
        return found instanceof ViewGroup ? (ViewGroup) found : null;
    }

    /**
     * The last menu shown, also after it was hidden; null before any.
     */
    public BaseMenu getCurrentMenu() {
        return currentMenu;
    }

    public boolean hasMenuShowing() {
        return showing && currentMenu != null;
    }

    public boolean isMenuShowing(BaseMenu menu) {
        return menu != null && currentMenu == menu && showing;
    }

    /**
     * Shows the menu, hiding the one shown before. Showing the menu that is already shown does
     * nothing.
     */
    public void showMenu(BaseMenu menu) {
        if (menu == null || isMenuShowing(menu)) {
            return;
        }
        if (hasMenuShowing()) {
            hideMenu(false);
        }
        currentMenu = menu;
        ViewGroup container = findContainer(menu.getContainerViewId());
        View menuView = menu.getView();
        menuView.animate().cancel();
        if (menuView.getParent() instanceof ViewGroup) {
            ((ViewGroup) menuView.getParent()).removeView(menuView);
        }
        int height = menu.getHeight();
        if (container != null) {
            container.addView(menuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            container.setVisibility(View.VISIBLE);
            if (menu.containerBgColor() != 0) {
                container.setBackgroundColor(menu.containerBgColor());
            }
        }
        menu.applyThemeIfChanged();
        showing = true;
        if (menu.isAnimation() && height > 0) {
            menuView.setTranslationY(height);
            menuView.animate().translationY(0).setDuration(ANIMATION_DURATION).start();
        } else {
            menuView.setTranslationY(0);
        }
        if (listener != null) {
            listener.onMenuShow(menu);
        }
        menu.show();
    }

    public void show(BaseMenu menu) {
        showMenu(menu);
    }

    /**
     * Hides the shown menu; nothing when none is shown.
     */
    public void hideMenu() {
        hideMenu(true);
    }

    private void hideMenu(boolean animate) {
        if (!hasMenuShowing()) {
            return;
        }
        final BaseMenu menu = currentMenu;
        showing = false;
        final View menuView = menu.getView();
        menuView.animate().cancel();
        if (animate && menu.isAnimation() && menuView.getHeight() > 0) {
            menuView.animate().translationY(menuView.getHeight()).setDuration(ANIMATION_DURATION)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // Shown again while sliding out: keep it.
                            if (!isMenuShowing(menu)) {
                                detach(menuView);
                            }
                        }
                    }).start();
        } else {
            detach(menuView);
        }
        menu.hide();
        if (listener != null) {
            listener.onMenuHide(menu);
        }
    }

    private void detach(View menuView) {
        if (menuView.getParent() instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) menuView.getParent();
            container.removeView(menuView);
            if (container.getChildCount() == 0) {
                container.setVisibility(View.GONE);
            }
        }
        menuView.setTranslationY(0);
    }

    /**
     * Returns true when the back press was used: the shown menu handled it, or it was hidden.
     */
    public boolean handleBackPressed() {
        if (!hasMenuShowing()) {
            return false;
        }
        if (!currentMenu.onBackPressed()) {
            hideMenu();
        }
        return true;
    }

    public boolean onBackPressed() {
        return handleBackPressed();
    }

    // The ID photo's names for the same calls.
    public boolean isShowing() {
        return hasMenuShowing();
    }

    public boolean isCurrent(BaseMenu menu) {
        return isMenuShowing(menu);
    }

    public void dismiss() {
        hideMenu();
    }

    /** Hides the shown menu; false when none is shown. */
    public boolean closeIfShowing() {
        if (!hasMenuShowing()) {
            return false;
        }
        hideMenu();
        return true;
    }

    public boolean onBack() {
        return handleBackPressed();
    }
}
