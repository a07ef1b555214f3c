/*
 * Adds reads and writes of TipoServicio on DaoMaestros' shared database, all through its generic
 * fnGrabar, fnListar and fnTexto.
 */
package pe.com.renlerel.dao;

import android.content.Context;

import java.util.List;

import pe.com.renlerel.bean.BeanTipoServicio;

/** Service types of the local database (table TipoServicio, see DaoMaestros). */
public class DaoTipoServicio extends DaoMaestros {

    public DaoTipoServicio(Context context) {
        super(context);
    }

    public boolean fnGrabarTipoServicio(List<?> lista) {
        return fnGrabar("TipoServicio", lista);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> fnAllTipoServicios() {
        // The cast is unchecked: the elements are BeanTipoServicio whatever T the caller picks, so
        // another T fails only when an element is used.
        return (List<T>) fnListar(BeanTipoServicio.class, "SELECT * FROM TipoServicio ORDER BY idTipoServicio");
    }

    public String fnDescripcionTipoServicio(int idTipoServicio) {
        // Returns empty text when the id has no row or a NULL descripcion.
        return fnTexto("SELECT descripcion FROM TipoServicio WHERE idTipoServicio = ?", String.valueOf(idTipoServicio));
    }

    public String fnNameTipoServicio(int idTipoServicio) {
        return fnDescripcionTipoServicio(idTipoServicio);
    }
}
