package pe.com.renlerel.http;

import android.content.Context;

import com.google.gson.JsonObject;

import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.sielibsdroid.bean.BeanMapper;
import pe.com.sielibsdroid.util.ConfiguracionLib;

/**
 * Common work of the calls that ask for a list of one client: the request is the client's id and
 * the response object is the list of the answer, read with UtilArray.objectToArrayList.
 */
public class HttpListaCliente extends HttpServidor {

    /**
     * Subclasses give only the call; the answer class is always BeanGeneric, whose list becomes
     * the response object.
     */
    protected HttpListaCliente(Context context, ConfiguracionLib.EnumTypeActivity type, int processKey, boolean progress, Llamada llamada) {
        super(context, type, processKey, progress, BeanGeneric.class, llamada);
    }

    /**
     * Request bean with only idCliente set; every other field keeps the bean's defaults.
     */
    protected static BeanClienteUsuario fnCliente(int idCliente) {
        BeanClienteUsuario bean = new BeanClienteUsuario();
        bean.setIdCliente(idCliente);
        return bean;
    }

    /**
     * Only the list is handed on; the answer's idResultado and resultado are still read from the
     * JSON in OnConnect.
     */
    @Override
    protected Object fnRespuesta(JsonObject json) {
        return BeanMapper.fromJson(json.toString(), BeanGeneric.class).getList();
    }
}
