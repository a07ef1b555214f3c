/*
 * Runs a background request that fetches a notification for the given OS bean using Retrofit over
 * OkHttp. Each timeout is set to 60 seconds. On completion, the reply's BeanNotificationOS, once
 * setDefaults has been applied, is passed to the listener. Any exception or non-200 reply yields
 * null, and the listener is then not called. Only the first parameter is used.
 */
package pe.com.renlerel.http;

import android.content.Context;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pe.com.sielibsdroid.bean.BeanMapper;
import pe.com.sielibsdroid.util.converter.SDGsonConverterFactory;
import pe.com.renlerel.async.CoroutinesAsyncTask;
import pe.com.renlerel.bean.push.BeanNotification;
import pe.com.renlerel.bean.push.BeanNotificationOS;
import pe.com.renlerel.util.Util;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpGetNotification extends CoroutinesAsyncTask<BeanNotificationOS, BeanNotification, BeanNotification>{

	public interface OnNotificationListener {
		void onCallNotification(BeanNotificationOS poValueNotificationOS);
	}
	
	private OnNotificationListener onNotificationListener;
	private Context context;

	public HttpGetNotification(Context context, OnNotificationListener onNotificationListener) {
		super();
		this.onNotificationListener = onNotificationListener;
		this.context = context;
	}
	
	@Override
	protected BeanNotification doInBackground(BeanNotificationOS... params) {
		try 
		{
			// Also used below as the Retrofit base URL, so it must end in "/". Otherwise Retrofit
			// throws, the catch block handles it, and the result is null.
			String URL_PRINCIPAL = Util.fnGetUrlServer(context);
			String URL_NOTIFICACION = "api/notificacion/wmObtenerNotificacionOS";
			String lsUrlServer = URL_PRINCIPAL+URL_NOTIFICACION;

			Log.i(getClass().getSimpleName(), "suConnectHttp URL: "+lsUrlServer);
			// Calling execute with no parameters throws ArrayIndexOutOfBoundsException here, which
			// is caught and ends in a null result.
			Log.i(getClass().getSimpleName(), "REQUEST: "+ BeanMapper.toJson(params[0]));

			// Both the connect timeout and the read timeout are 60 seconds, so a stalled server
			// can hold this task for up to about two minutes.
			OkHttpClient httpClient = new OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).connectTimeout(60, TimeUnit.SECONDS).build();

			Retrofit lloRetrofit = new Retrofit.Builder().baseUrl(URL_PRINCIPAL)
					.addConverterFactory(SDGsonConverterFactory.create()).client(httpClient)
					.build();

			STLogicRetrofit retrofit = lloRetrofit.create(STLogicRetrofit.class);
			Call<BeanNotification> loCallNotification = retrofit.getNotification(params[0]);
			Response<BeanNotification> lloResponse = loCallNotification.execute();
			// Only an exact 200 returns the body. Any other code, for example 204 or 500, is
			// logged and falls through to return null.
			if(lloResponse.code()==HttpURLConnection.HTTP_OK){
				return lloResponse.body();
			}else{
				Log.e("Retrofit", "error code " +lloResponse.code());
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(BeanNotification result) {
		// The listener fires only when both the reply and its nested OS bean are present.
		// setDefaults runs first, so the listener sees the adjusted values.
		if(result!=null) {
			BeanNotificationOS valueNotificationOS = result.getValueNotificationOS();
			if(valueNotificationOS!=null) {
				valueNotificationOS.setDefaults();
				onNotificationListener.onCallNotification(valueNotificationOS);
			}
		}
	}
}
