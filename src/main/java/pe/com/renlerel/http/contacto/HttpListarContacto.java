/*
 * Sends the panic-contact bean to the server through a blocking Retrofit call and keeps the reply
 * for the HttpConexion base class to report. OnPreConnect stops the request when the phone has no
 * signal. OnConnect builds the client from Util's server URL, posts the bean, and stores either
 * the server's bean or an error bean it builds itself. OnPostConnect turns whatever OnConnect
 * stored into a response id and message, so it depends on OnConnect having run first.
 */
package pe.com.renlerel.http.contacto;

import android.content.Context;

import java.net.HttpURLConnection;

import pe.com.sielibsdroid.conection.HttpConexion;
import pe.com.sielibsdroid.util.ConfiguracionLib;
import pe.com.sielibsdroid.util.converter.SDGsonConverterFactory;
import pe.com.sielibsdroid.util.device.SDPhone;
import pe.com.sielibsdroid.view.SDToast;
import pe.com.renlerel.R;
import pe.com.renlerel.bean.contacto.BeanContactoPanico;
import pe.com.renlerel.http.STLogicRetrofit;
import pe.com.renlerel.util.Util;

import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpListarContacto extends HttpConexion {

    /**
     * Request payload passed unchanged to contactoListar; the reply arrives as a separate bean of
     * the same type.
     */
    private BeanContactoPanico beanContacto;

    public HttpListarContacto(Context ioContext, BeanContactoPanico beanContacto,
                              ConfiguracionLib.EnumTypeActivity typeActivity, int processKey) {
        super(ioContext, ioContext.getString(R.string.ws_msg_conectando),
                typeActivity, processKey, false);
        // Sets the inherited context field that OnConnect and OnPreConnect read for the server
        // URL, the strings and the signal check.
        this.ioContext = ioContext;
        this.beanContacto = beanContacto;
    }

    @Override
    public void OnConnect() {
        // Filled only in the catch block and handed to setHttpResponseObject, so OnPostConnect
        // reports an exception's error id and message.
        BeanContactoPanico response = new BeanContactoPanico();
        Retrofit retrofit;

        try {
            String urlNameServer = Util.fnGetUrlServer(ioContext);
            retrofit = new Retrofit.Builder().baseUrl(urlNameServer)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            STLogicRetrofit taxiConserje = retrofit.create(STLogicRetrofit.class);
            // execute() runs the call on the current thread and blocks until a reply or an
            // exception arrives.
            Response<BeanContactoPanico> retrofitResponse = taxiConserje.contactoListar(beanContacto).execute();
            if (retrofitResponse.isSuccessful()) {
                // isSuccessful accepts any 2xx code, but only 200 stores the body; a 204, for
                // example, ends in the error message with code 204.
                if (retrofitResponse.code() == HttpURLConnection.HTTP_OK) {
                    setHttpResponseObject(retrofitResponse.body());
                } else {
                    subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: el servidor respondio " + retrofitResponse.code());
                }
            } else {
                // Codes outside 2xx, for example 500, produce "Error HTTP: el servidor respondio
                // 500" with ERROR_MSG, and no response object is stored.
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: el servidor respondio " + retrofitResponse.code());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            // An exception without a message gets the ERROR_NOMSG id and the generic localized
            // retry text, so the result is never null here.
            if (exception.getMessage() == null) {
                response.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                response.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
            } else {
                response.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_MSG.getValue());
                response.setResultado(exception.getMessage());
            }
            setHttpResponseObject(response);
        }
    }

    @Override
    public void OnPostConnect() {
        // Null when the server answered with an error code (set in OnConnect) or an empty body.
        if (getHttpResponseObject() != null) {
            BeanContactoPanico response = (BeanContactoPanico) getHttpResponseObject();
            // Converts the numeric id back to its EnumServerResponse through get, then passes it
            // on with the server's result text.
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(response.getIdResultado()), response.getResultado());
        }
    }

    @Override
    public boolean OnPreConnect() {
        // Without signal a toast is shown and false is returned, telling the caller not to go on
        // with the connection.
        if (!SDPhone.fnVerSignal(ioContext)) {
            SDToast.showToastCustom(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
            return false;
        }
        return true;
    }
}
