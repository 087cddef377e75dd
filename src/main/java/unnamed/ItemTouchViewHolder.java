package unnamed;

public interface ItemTouchViewHolder {

    /**
     * Called when the item starts being moved or swiped.
     */
    void onItemSelected();


    /**
     * Called when the move or swipe of the item has finished.
     */
    void onItemClear();
}
