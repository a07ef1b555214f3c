package pe.com.renlerel.http.reserva;

import android.content.Context;

import com.google.gson.JsonObject;

import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.http.HttpServidor;
import pe.com.sielibsdroid.bean.BeanMapper;
import pe.com.sielibsdroid.util.ConfiguracionLib;

/**
 * Reservations of a client; the response object is the list of the answer, read with
 * UtilArray.objectToArrayList.
 */
public class HttpListarReservas extends HttpServidor {

    public HttpListarReservas(Context context, int idCliente, ConfiguracionLib.EnumTypeActivity type, int processKey) {
        super(context, type, processKey, true, BeanGeneric.class, api -> api.listarReservas(fnCliente(idCliente)));
    }

    private static BeanClienteUsuario fnCliente(int idCliente) {
        BeanClienteUsuario bean = new BeanClienteUsuario();
        bean.setIdCliente(idCliente);
        return bean;
    }

    @Override
    protected Object fnRespuesta(JsonObject json) {
        return BeanMapper.fromJson(json.toString(), BeanGeneric.class).getList();
    }
}
