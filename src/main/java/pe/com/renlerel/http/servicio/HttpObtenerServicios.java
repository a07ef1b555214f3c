package pe.com.renlerel.http.servicio;

import android.content.Context;

import com.google.gson.JsonObject;

import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.http.HttpServidor;
import pe.com.sielibsdroid.bean.BeanMapper;
import pe.com.sielibsdroid.util.ConfiguracionLib;

/**
 * Lists the services of a client; the response object is the list of the answer
 * (BeanServicioEnCurso elements), read with UtilArray.objectToArrayList.
 */
public class HttpObtenerServicios extends HttpServidor {

    public HttpObtenerServicios(Context context, String idCliente, ConfiguracionLib.EnumTypeActivity type, int processKey) {
        super(context, type, processKey, false, BeanGeneric.class, api -> api.obtenerServicios(fnCliente(idCliente)));
    }

    private static BeanClienteUsuario fnCliente(String idCliente) {
        BeanClienteUsuario bean = new BeanClienteUsuario();
        bean.setIdCliente(Integer.parseInt(idCliente));
        return bean;
    }

    @Override
    protected Object fnRespuesta(JsonObject json) {
        return BeanMapper.fromJson(json.toString(), BeanGeneric.class).getList();
    }
}
