package pe.com.renlerel.util;

import android.content.Context;

import java.util.ArrayList;

import pe.com.renlerel.R;
import pe.com.renlerel.bean.BeanMaestro;

/** Fixed lists of the app, kept in its resources; ids follow the order of the items. */
public class Maestros {

    /** Emergency messages: id = message id told to the base, description = text of the SMS. */
    public static ArrayList<BeanMaestro> mensajeDePanico(Context context) {
        return fnLista(context.getResources().getStringArray(R.array.renlerel_mensajes_panico));
    }

    /** Kinds of favourite place: id = tipoFavorito, value = key of its icon (UtilResource). */
    public static ArrayList<BeanMaestro> tipoFavoritos(Context context) {
        return fnLista(context.getResources().getStringArray(R.array.renlerel_tipos_favorito));
    }

    /**
     * Ids and values start at 1, in resource order. A three-item array gives ids 1, 2, 3 and
     * values "1", "2", "3", so reordering the array renumbers every item.
     */
    private static ArrayList<BeanMaestro> fnLista(String[] textos) {
        ArrayList<BeanMaestro> lista = new ArrayList<>();
        for (int i = 0; i < textos.length; i++) {
            BeanMaestro maestro = new BeanMaestro();
            maestro.setId(i + 1);
            maestro.setValue(String.valueOf(i + 1));
            maestro.setDescription(textos[i]);
            lista.add(maestro);
        }
        return lista;
    }
}
