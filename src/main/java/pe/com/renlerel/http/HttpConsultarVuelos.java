/*
 * Sends a caller-supplied JSON string by HTTP POST and keeps the raw reply body, unparsed, as the
 * response object. Both candidate endpoint URLs are built once in the constructor.
 * Client.isTaxiAlo45 is checked on each call to pick which URL is used. If the request throws, an
 * error message is recorded and no response object is set. OnPostConnect then turns a stored body
 * into a success with no message.
 */
package pe.com.renlerel.http;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.HttpEntity;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.HttpResponse;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.HttpClient;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.methods.HttpPost;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.entity.StringEntity;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.impl.client.DefaultHttpClient;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.util.EntityUtils;

import pe.com.sielibsdroid.conection.HttpConexion;
import pe.com.sielibsdroid.util.ConfiguracionLib;
import pe.com.sielibsdroid.util.Utilitario;
import pe.com.sielibsdroid.util.device.SDPhone;
import pe.com.sielibsdroid.view.SDToast;
import pe.com.renlerel.util.Client;

public class HttpConsultarVuelos extends HttpConexion {
	private Context ioContext;
	private String	url;
	private String  urlTaxiAlo45;
	private String json;
	private String respEntity;

	public HttpConsultarVuelos(Context context, String json,
			ConfiguracionLib.EnumTypeActivity paoEnumTypeActivity, int pioProcessKey)
	{
		// The progress message passed to the base class is empty.
		super(context, "", paoEnumTypeActivity, pioProcessKey, false);
		ioContext = context;
		this.json = json;
		// Default endpoint: the URL_COMUNIDAD property plus a fixed path, read once per instance,
		// so later property changes do not reach an existing object.
		url = Utilitario.readProperties(context).getProperty("URL_COMUNIDAD") + "/airport/api/airport/informacion";
		// Alternative endpoint, used by suConnectHttp only when Client.isTaxiAlo45 returns true
		// for this context.
		urlTaxiAlo45 = Utilitario.readProperties(context).getProperty("URL_COMUNIDAD_ALO45") + "/wsnexusclientemovil_desarrollo/api/airport/informacion";
	}

	@Override
	public void OnConnect() {
		suConnectHttp();
	}

	@Override
	public void OnPostConnect()
	{
		/* AQUI SE PUEDE HACER ACCIONES ANTES MOSTRAR EL MENSAJE DEL SERVIDOR */
		if (getHttpResponseObject() != null)
			subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.OK_NOMSG, "");
	}
	
	@Override
	public boolean OnPreConnect()
	{
		boolean lbConexion = true;
		// Returns false after showing a toast when the signal check fails; otherwise true.
		if(	!SDPhone.fnVerSignal(ioContext) )
		{
			SDToast.showToastCustom(ioContext, "En estos momentos su equipo no tiene buena señal, vuelva a intentar");
			lbConexion = false;
		}
		return lbConexion;
	};

	protected void onPostExecute()
	{
		if( getHttpResponseObject() != null )
		{
			String loBean = (String)getHttpResponseObject();
			subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.OK_NOMSG, "");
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
			HttpPost lloHttpPost = null;
			// The same check is repeated below only for logging, so the URL that is logged matches
			// the URL that is posted as long as both calls return the same value.
			if(Client.isTaxiAlo45(ioContext))
			{
				lloHttpPost= new HttpPost(urlTaxiAlo45);
			}
			else
			{
				lloHttpPost= new HttpPost(url);
			}

			// The body is encoded as UTF-8. Apache's StringEntity defaults to a text/plain content
			// type, which the setContentType call below replaces with JSON.
			StringEntity poJSONEntity = new StringEntity ( json,  "UTF-8" );
			if(Client.isTaxiAlo45(ioContext))
			{
				Log.v(getClass().getSimpleName(),"URL : "+urlTaxiAlo45);
			}
			else
			{
				Log.v(getClass().getSimpleName(),"URL : "+url);
			}
			
			Log.v(getClass().getSimpleName(),"JSON : "+json);
			poJSONEntity.setContentType("application/json; charset=UTF-8");
			lloHttpPost.setEntity(poJSONEntity);
			// The call blocks until the reply arrives, and the status code is never checked. A 500
			// reply's body is stored just like a 200 reply's body.
			HttpResponse lloHttpResponse = lloHttpClient.execute(lloHttpPost);

			HttpEntity lloHttpEntity = lloHttpResponse.getEntity();
			
			respEntity = EntityUtils.toString(lloHttpEntity);
			
			Log.v(getClass().getSimpleName(),"xxxxxxxrespEntityxxxxxxxxx"+respEntity);
			
			// Callers must cast the response object to String.
			setHttpResponseObject(respEntity);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			Log.e(getClass().getSimpleName(), "Error: " + e.getMessage());
			// Here the exception text itself becomes the user-facing message, for example "Error
			// HTTP: " followed by a timeout message.
			subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: "+ e.getMessage());
		}
	}
}
