package listener;

import android.view.View;

/**
 * Click on a list item: the bound item, the clicked view and the adapter position.
 */
public interface ItemClickListener {
    void onItemClick(Object item, View view, int position);
}
