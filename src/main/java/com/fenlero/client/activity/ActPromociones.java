/*
 * Requests the current user's promotions and turns each one into a two-line row: the code line,
 * then the discount text.
 */
package com.fenlero.client.activity;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.R;

import java.util.ArrayList;

import pe.com.renlerel.bean.promocion.BeanPromocion;
import pe.com.renlerel.http.promocion.HttpListarPromociones;
import pe.com.renlerel.util.UtilArray;
import pe.com.sielibsdroid.util.ConfiguracionLib;
import pe.com.sielibsdroid.util.Utilitario;

/**
 * Promociones del cliente: codigo y descuento de cada una, como los muestra el detalle del servicio
 * (modalidad 1 es un monto, otra un porcentaje).
 */
public class ActPromociones extends ActMenuLista {

    /**
     * Process id passed to HttpListarPromociones and received back in subAccDesMensaje.
     */
    private final int PROCESS_LISTAR_PROMOCIONES = 1;

    @Override
    protected void subSetControles() {
        subSetLista(R.string.mp_promociones_title, R.string.mp_promociones_sin_promociones);
        new HttpListarPromociones(this, ApplicationClass.getInstance().getCurrentUsuario().getIdCliente(),
                ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_LISTAR_PROMOCIONES).execute();
    }

    @Override
    protected void subAccDesMensaje(long process) {
        ArrayList<String> filas = new ArrayList<>();
        for (BeanPromocion promocion : UtilArray.objectToArrayList(getHttpConexion(process).getHttpResponseObject(), BeanPromocion.class)) {
            // Modality 1 gives "-", the ms_money text and the value formatted with 2 decimals. Any
            // other modality gives the value formatted with 0 decimals and a "%", so 15 shows as
            // "15%".
            String descuento = promocion.getI057_ModalidadPromocion() == 1
                    ? String.format("-%s %s", getString(R.string.ms_money), Utilitario.fnFormatDecimal(promocion.getValorPromocion(), 2))
                    : Utilitario.fnFormatDecimal(promocion.getValorPromocion(), 0).concat("%");
            filas.add(getString(R.string.mp_dlg_reserva_descuento, promocion.getCodigo()) + "\n" + descuento);
        }
        subMostrarFilas(filas);
    }
}
