package pe.com.renlerel.listener;

/** Receives the option picked on a list item (1 open, 2 delete) and the item. */
public interface OnItemSelectedMultiListener {
    /**
     * Implementations switch on option; object is the item it applies to, to be cast.
     */
    void onItemSelected(int option, Object object);
}
