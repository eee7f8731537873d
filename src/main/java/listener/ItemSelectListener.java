package listener;

import android.view.View;

/**
 * Pick in a list whose adapter asks the listener which item is the selected one. Adapters report
 * a pick through onItemSelected (which by default is onItemClick) and ask getSelectedItem or
 * getSelectedPosition (by default getSelectedIndex); a listener overrides the ones its adapter
 * uses.
 */
public interface ItemSelectListener<T> {

    default void onItemSelected(T item, View view, int position) {
        onItemClick(item, view, position);
    }

    default void onItemClick(T item, View view, int position) {
    }

    default T getSelectedItem() {
        return null;
    }

    default int getSelectedPosition() {
        return getSelectedIndex();
    }

    default int getSelectedIndex() {
        return -1;
    }
}
