package navigation;

/**
 * Told which item of a navigation bar was clicked (index among its NavigationItem children).
 */
public interface NavigationClickListener {

    void onNavigationClick(int index);
}
