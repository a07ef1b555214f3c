/*
 * Posts the chosen account's JSON, wrapped by fnCuerpo, to descMaestCliente. After HttpServidor's
 * own post-connect step, it replaces the local master tables with the BeanDescMaestros lists. Each
 * list is written in its own fnGrabar transaction and the results are not checked, so a failure in
 * one list leaves the others written.
 */
package pe.com.renlerel.http;

import android.content.Context;

import pe.com.renlerel.bean.BeanCamposXMLCombo;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanDescMaestros;
import pe.com.renlerel.dao.DaoMaestros;
import pe.com.renlerel.dao.DaoTipoServicio;
import pe.com.sielibsdroid.bean.BeanMapper;
import pe.com.sielibsdroid.util.ConfiguracionLib;

/**
 * Downloads the master data of the account chosen in the account list and stores it, since the
 * caller only marks the account active afterwards.
 */
public class HttpDescMaestCliente extends HttpServidor {

    public HttpDescMaestCliente(Context context, BeanClienteUsuario bean, ConfiguracionLib.EnumTypeActivity type, int processKey) {
        super(context, type, processKey, true, BeanDescMaestros.class,
                api -> api.descMaestCliente(fnCuerpo(BeanMapper.toJson(bean))));
    }

    @Override
    public void OnPostConnect() {
        super.OnPostConnect();
        BeanDescMaestros maestros = (BeanDescMaestros) getHttpResponseObject();
        // A missing body or a negative result value stops here, before anything is deleted, so the
        // previous master data stays.
        if (maestros == null || getIdHttpResultado().getValue() < 0) {
            return;
        }
        DaoMaestros dao = new DaoMaestros(ioContext);
        // The MAESTROS tables are emptied first so that rows dropped on the server disappear. A
        // list that arrives null leaves its table empty.
        dao.fnBorrarDatosBD();
        // TipoServicio is written through DaoTipoServicio, which uses the same open database.
        new DaoTipoServicio(ioContext).fnGrabarTipoServicio(maestros.getListBeanTServicio());
        dao.fnGrabarParametro(maestros.getListParametro());
        dao.fnGrabarMotivoCancelacion(maestros.getListMotivoCancelacion());
        dao.fnGrabarLugaresFavorito(maestros.getListLugarFavorito());
        dao.fnGrabarFavAll(maestros.getListBeanFavoritos());
        dao.fnGrabarTipoPago(maestros.getListBeanTipoPago());
        dao.fnGrabarCamposXMLCombo(maestros.getListBeanCamposXMLCombo());
        dao.fnGrabarCamposXMLTexto(maestros.getListBeanCamposXMLTexto());
        // Items are written per combo after the combos themselves. A null combo list skips this
        // loop, and a combo whose item list is null adds nothing.
        if (maestros.getListBeanCamposXMLCombo() != null) {
            for (BeanCamposXMLCombo combo : maestros.getListBeanCamposXMLCombo()) {
                dao.fnGrabarCamposXMLComboItem(combo.getLstBeanCamposXMLComboItems());
            }
        }
    }
}
