package pe.com.renlerel.listener;

/** Receives the item picked in a list. */
public interface OnItemSelectedListener {
    /**
     * item comes as Object, so implementations cast it to the type of their list.
     */
    void onItemSelected(Object item);
}
