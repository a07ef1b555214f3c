/*
 * Requests a client's reservations through HttpListaCliente, sending only idCliente and handing
 * back the answer's list.
 */
package pe.com.renlerel.http.reserva;

import android.content.Context;

import pe.com.renlerel.http.HttpListaCliente;
import pe.com.sielibsdroid.util.ConfiguracionLib;

/**
 * Reservations of a client.
 */
public class HttpListarReservas extends HttpListaCliente {

    public HttpListarReservas(Context context, int idCliente, ConfiguracionLib.EnumTypeActivity type, int processKey) {
        super(context, type, processKey, true, api -> api.listarReservas(fnCliente(idCliente)));
    }
}
