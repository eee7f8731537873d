package com.prisario.view.select;

/**
 * The {@link ViewSelector} under the name some menus use for a {@link SelectGroupHelper}'s look.
 */
public interface SelectStateListener extends ViewSelector {
}
