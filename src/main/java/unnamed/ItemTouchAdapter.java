/*
 * Callbacks for moving an item between positions or dismissing one.
 */
package unnamed;

public interface ItemTouchAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

}
