/*
 * Sends a phone-verification bean through Retrofit to a messaging service and stores the returned
 * bean as the response object. The last path segment comes from the urlSMS argument. When the call
 * throws, a bean carrying an error id and text is built locally and stored instead, so
 * OnPostConnect can report it. OnPostConnect maps the stored bean's result id and text to the
 * response message. Non-2xx replies and 2xx replies other than 200 store no bean and set an error
 * message directly.
 */
package pe.com.renlerel.http;

import android.content.Context;
import android.util.Log;

import pe.com.sielibsdroid.bean.BeanMapper;
import pe.com.sielibsdroid.conection.HttpConexion;
import pe.com.sielibsdroid.util.ConfiguracionLib;
import pe.com.sielibsdroid.util.converter.SDGsonConverterFactory;
import pe.com.sielibsdroid.util.Utilitario;
import pe.com.sielibsdroid.util.device.SDPhone;
import pe.com.sielibsdroid.view.SDToast;
import pe.com.renlerel.R;
import pe.com.renlerel.bean.BeanVerificacionTelefono;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpEnviarSMS extends HttpConexion{

	private BeanVerificacionTelefono poBeanVerificacionTelefono;
	private String urlSMS;
	
	public HttpEnviarSMS(Context context ,BeanVerificacionTelefono poBeanVerificacionTelefono, ConfiguracionLib.EnumTypeActivity paoEnumTypeActivity, int pioProcessKey,String urlSMS) {
		// The progress text shown while connecting comes from the ws_msg_conectando string
		// resource.
		super(context, context.getString(R.string.ws_msg_conectando), paoEnumTypeActivity, pioProcessKey);
		ioContext = context;
		this.poBeanVerificacionTelefono = poBeanVerificacionTelefono;
		this.urlSMS = urlSMS;
	}

	@Override
	public void OnConnect()
	{
		// Filled in only on the exception path; otherwise it is discarded.
		BeanVerificacionTelefono lobean = new BeanVerificacionTelefono();
		try 
		{

			// The trailing slash is required because Retrofit rejects a base URL that does not end
			// in "/". For example, urlSMS "enviar" gives ".../services_msg/api/mensaje/enviar/".
			String lsUrlServer = Utilitario.readProperties(ioContext).getProperty("URL_MENSAJERIA") + "/services_msg/api/mensaje/"+urlSMS+"/";
			

			// A new Retrofit instance is built on every call. getEnviarSMS receives the bean that
			// becomes the request.
			Call<BeanVerificacionTelefono> poCallEnviarSMS = new Retrofit.Builder()
			.baseUrl(lsUrlServer)
			.addConverterFactory( SDGsonConverterFactory.create())
			.build()
			.create(STLogicRetrofit.class).getEnviarSMS(poBeanVerificacionTelefono);
			
			Log.i(getClass().getSimpleName(), "URL: " + poCallEnviarSMS.request().url().toString());
			
			Log.i(getClass().getSimpleName(), BeanMapper.toJson(poBeanVerificacionTelefono));
			
			
			Log.i("numero/RELEASE",poBeanVerificacionTelefono.getNroTelefono());
			
			// Synchronous: it blocks the current thread until the server answers or an exception
			// is thrown.
			Response<BeanVerificacionTelefono> lloResponse = poCallEnviarSMS.execute();

			if (lloResponse.isSuccessful())
			{
				// Only 200 stores the body. Another success code such as 201 is reported as an
				// error.
				if (lloResponse.code() == HttpURLConnection.HTTP_OK)
				{
					setHttpResponseObject(lloResponse.body());
					Log.v("setHttpResponseObject", "Mensaje");
				}
				else
				{
					subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: " + lloResponse.errorBody());
				}
			}
			else
			{
				// For example, a 404 reply gives "Error HTTP: el servidor respondio 404". No bean
				// is stored, so OnPostConnect leaves this message in place.
				subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: " + "el servidor respondio "+ lloResponse.code());
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			// An exception with no message gets the generic retry text and ERROR_NOMSG. Otherwise
			// the exception text is shown with ERROR_MSG.
			if(e.getMessage()==null)
			{
				lobean.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
				lobean.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
			}
			else
			{
				lobean.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_MSG.getValue());
				lobean.setResultado(e.getMessage());
			}
			setHttpResponseObject(lobean);

		}
	}
	
	@Override
	public void OnPostConnect()
	{
		if(getHttpResponseObject()!=null)
		{
			BeanVerificacionTelefono loBean = (BeanVerificacionTelefono) getHttpResponseObject();
			// The outcome follows the bean's idResultado, so a 200 reply whose id signals an error
			// is still reported as one.
			subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(loBean.getIdResultado()), loBean.getResultado());
		}
	}
	@Override
	public boolean OnPreConnect()
	{
		boolean lbConexion = true;
		if(	!SDPhone.fnVerSignal(ioContext) )
		{
			SDToast.showToastCustom(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
			lbConexion = false;
		}
		return lbConexion;
	}

	
}
