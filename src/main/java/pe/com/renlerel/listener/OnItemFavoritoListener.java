package pe.com.renlerel.listener;

import pe.com.renlerel.bean.BeanFavorito;

/** Receives a favourite that was added, removed or renamed (aliasEdit) in a list. */
public interface OnItemFavoritoListener {
    /**
     * position locates the item in the list that raised the change.
     */
    void onItemFavsUpdate(BeanFavorito bean, boolean add, int position, boolean aliasEdit);
}
