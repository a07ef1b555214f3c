/*
 * Posts a caller-supplied JSON string to a parameters endpoint and parses the reply into a
 * BeanRespuesta, which is stored as the response object. The endpoint URL is read from properties
 * on each call. If the request or the parse throws, a generic retry message is recorded and no
 * object is stored. OnPostConnect marks a stored object as success with no message. onPostExecute
 * does the same and also sets a fixed error text when nothing is stored.
 */
package pe.com.renlerel.http;

import android.content.Context;
import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import pe.com.sielibsdroid.bean.BeanMapper;
import pe.com.sielibsdroid.conection.HttpConexion;
import pe.com.sielibsdroid.util.ConfiguracionLib;
import pe.com.sielibsdroid.util.Utilitario;
import pe.com.sielibsdroid.util.device.SDPhone;
import pe.com.sielibsdroid.view.SDToast;
import pe.com.renlerel.R;
import pe.com.renlerel.bean.BeanRespuesta;

public class HttpGetParameters extends HttpConexion{

	private Context ioContext;
	private String ioJsonData;
	public HttpGetParameters(Context context, String poJSON, ConfiguracionLib.EnumTypeActivity paoEnumTypeActivity, int pioProcessKey) {
		// The progress text shown while syncing is the literal "Sincronizando datos".
		super(context, "Sincronizando datos", paoEnumTypeActivity, pioProcessKey);
		ioContext = context;
		ioJsonData = poJSON;
	}
	
	private String respEntity;
	@Override
	public void OnConnect() {
		suConnectHttp();		
	}
	
	@Override
	public void OnPostConnect()
	{
		/* AQUI SE PUEDE HACER ACCIONES ANTES MOSTRAR EL MENSAJE DEL SERVIDOR */
		if( getHttpResponseObject() != null )
		{
			subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.OK_NOMSG, "");
		}
	}
	
	@Override
	public boolean OnPreConnect()
	{
		boolean lbConexion = true;
		// Returns false after showing a toast when the signal check fails.
		if(	!SDPhone.fnVerSignal(ioContext) )
		{
			SDToast.showToastCustom(ioContext, "En estos momentos su equipo no tiene buena señal, vuelva a intentar");
			lbConexion = false;
		}
		return lbConexion;
	};

	protected void onPostExecute()
	{
		if(getHttpResponseObject() != null )
		{
			subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.OK_NOMSG, "");
		}
		else {

			// Reached when suConnectHttp stored nothing, which happens only on its exception path.
			subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG, "Lo sentimos, no se pudo obtener acceso a los parametros");


		}
	}

	/**
	 * 
	 * CONECTA AL WEB SERVICE HTTP POST
	 */
	protected void suConnectHttp()
	{
		try 
		{
			HttpClient lloHttpClient= new DefaultHttpClient();
			// The URL is read from the URL_COMUNIDAD property on every call, not cached in a
			// field.
			HttpPost lloHttpPost= 
				new HttpPost(Utilitario.readProperties(ioContext).getProperty("URL_COMUNIDAD") + "/wsrestfcomunidad/api/parametroEX1");
			// HTTP.UTF_8 is the charset name "UTF-8". The content type is then replaced with JSON,
			// because StringEntity would otherwise send text/plain.
			StringEntity poJSONEntity = new StringEntity ( ioJsonData,  org.apache.http.protocol.HTTP.UTF_8 );
			poJSONEntity.setContentType("application/json; charset=UTF-8");
			lloHttpPost.setEntity(poJSONEntity);
			// The call blocks, and the status code is not checked, so an error reply's body goes
			// through the same parsing as a success.
			HttpResponse lloHttpResponse = lloHttpClient.execute(lloHttpPost);
	
			HttpEntity lloHttpEntity = lloHttpResponse.getEntity();

			respEntity = EntityUtils.toString(lloHttpEntity);
			
			Log.v(getClass().getSimpleName(),"xxxxxxxrespEntityxxxxxxxxx"+respEntity);
			BeanRespuesta loBeanRespuesta = new BeanRespuesta();
			loBeanRespuesta = (BeanRespuesta)BeanMapper.fromJson(respEntity, BeanRespuesta.class);

			
			// Callers must cast the response object to BeanRespuesta, not to a String.
			setHttpResponseObject(loBeanRespuesta);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			Log.e(getClass().getSimpleName(), "Error: " + e.getMessage());
			// The user sees the generic retry resource text, while the exception's own message
			// goes only to the log.
			subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
		}
	}
}
