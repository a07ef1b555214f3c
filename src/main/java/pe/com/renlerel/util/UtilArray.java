package pe.com.renlerel.util;

import java.util.ArrayList;
import java.util.Collection;

import pe.com.sielibsdroid.bean.BeanMapper;

/** List helpers. */
public class UtilArray {

    /** The elements of a list read from JSON, each as the given bean; empty when it is no list. */
    public static <T> ArrayList<T> objectToArrayList(Object object, Class<T> clase) {
        ArrayList<T> lista = new ArrayList<>();
        if (object instanceof Collection) {
            for (Object item : (Collection<?>) object) {
                // Each item is written to JSON and read back, so any item Gson can write comes out
                // as an instance of clase.
                lista.add(BeanMapper.fromJson(BeanMapper.toJson(item), clase));
            }
        }
        return lista;
    }
}
