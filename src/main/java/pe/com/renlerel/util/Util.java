/*
 * Gathers static helpers used across the app: TripleDES encryption of strings, names and flags
 * read from DAOs, property files and stored preferences, server URL building, unit conversion,
 * dialogs and XML attribute parsing. Server URLs are chosen by fnGetUrlServer from company
 * preferences or property files and then passed through validarUrlInstancia, which swaps version
 * segments for a selected test instance. Encriptar and Desencriptar derive their key the same way,
 * so text produced by one can be read back by the other. The Play Services update prompt keeps its
 * dialog in a static field so that its button can close it.
 */
package pe.com.renlerel.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.commons.codec.binary.Base64;

import java.io.IOException;
import java.io.StringReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import pe.com.sielibsdroid.bean.BeanMapper;
import pe.com.sielibsdroid.location.Gps;
import pe.com.sielibsdroid.util.SDPreference;
import pe.com.sielibsdroid.util.Utilitario;
import pe.com.sielibsdroid.util.device.SDPhone;
import pe.com.sielibsdroid.util.type.SDString;
import pe.com.sielibsdroid.view.dialog.SDDialogBuilder;
import pe.com.renlerel.R;
import pe.com.renlerel.broadcast.WakeUpServices;
import pe.com.renlerel.dao.DaoMaestros;
import pe.com.renlerel.dao.DaoTipoServicio;

/**
 * Clase General con utilitarios.
 */
public class Util {

	private static int _ticks;

	/*
	 * Descripcion: Metodo Encargado de desencriptar una cadena mediante
	 * TripleDES. Proveedor CRIPTOGRAFICO: "DESede"
	 */
	public static String Desencriptar(String msgCifrado) throws Exception {
		// Starts as an empty string so that any failure, from Base64 through decryption, comes
		// back as "" rather than as an exception, even though the method declares Exception.
		String cadenaDesencriptada = "";
		try {
			byte[] message = Base64.decodeBase64(msgCifrado.getBytes("utf-8"));
			final MessageDigest md;
			// The key is the 16-byte MD5 digest of a fixed passphrase; it must match the
			// derivation in Encriptar or decryption fails and the result stays empty.
			md = MessageDigest.getInstance("MD5");
			final byte[] digestOfPassword = md.digest("CLAVE_CIFRADO_PLACEHOLDER"
					.getBytes("utf-8"));
			// Arrays.copyOf pads the 16-byte digest with zero bytes up to the 24 bytes a DESede
			// key needs.
			final byte[] keyBytes = Arrays.copyOf(digestOfPassword, 24);
			final SecretKey key = new SecretKeySpec(keyBytes, "DESede");
			// Uses the provider's default mode and padding for DESede, so both methods must run
			// under the same provider defaults to stay compatible.
			final Cipher cipher = Cipher.getInstance("DESede");
			cipher.init(Cipher.DECRYPT_MODE, key);
			final byte[] plainTextBytes = cipher.doFinal(message);
			cadenaDesencriptada = new String(plainTextBytes, "UTF-8");
		} catch (Exception e) {

		}
		return cadenaDesencriptada;
	}

	public static String Encriptar(String mensaje) {
		String mensajeCodificado = "";
		// Mirror of Desencriptar: UTF-8 text is encrypted with the same key and then
		// Base64-encoded so it can travel as a plain string; any failure yields "".
		try {
			byte[] md5 = Arrays.copyOf(
					MessageDigest.getInstance("MD5").digest(
							"CLAVE_CIFRADO_PLACEHOLDER".getBytes("utf-8")), 24);
			SecretKey key = new SecretKeySpec(md5, "DESede");
			Cipher cipher = null;
			cipher = Cipher.getInstance("DESede");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] plainTextBytes = cipher
					.doFinal(mensaje.getBytes("utf-8"));
			byte[] buf = Base64.encodeBase64(plainTextBytes);
			mensajeCodificado = new String(buf);
		} catch (Exception e) {
		}
		return mensajeCodificado;
	}

	public static void detenerAlarmaWakeup(Context context) {
		try {
			AlarmManager mgr = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// The alarm is cancelled only if this intent (same action, request code 0) matches the
			// one the alarm was registered with.
			Intent wakeupIntent = new Intent(WakeUpServices.ACTION_VERIFY_SERVICE);
			PendingIntent pi = PendingIntent.getBroadcast(context, 0,
					wakeupIntent, 0);
			mgr.cancel(pi);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static int dpToPx(Context context, int intDimensionDpAConvertir) {
		// Scales dp by the display density and rounds, e.g. 10 dp at density 2.75 gives 27.5,
		// which rounds to 28 px.
		float density = context.getResources().getDisplayMetrics().density;
		return Math.round(intDimensionDpAConvertir * density);
	}

	/**
	 * Método que verifica si tiene contenido alguno de los controles
	 * dinámicos.
	 * 
	 * @param context
	 * @return
	 */
	public static boolean fnContentCamposDinamicos(Context context) {
		boolean band = false;
		try {
			// Returns true if any of the three dynamic-field tables has at least one row; any
			// error, such as a DAO returning null, is logged and reported as false.
			DaoMaestros daoMaestros = new DaoMaestros(context);
			// Validar que haya al menos registro
			List<?> beanCamposXMLTextos = daoMaestros
					.fnAllCamposDinamicosXMLTexto();
			List<?> beanCamposXMLCombos = daoMaestros
					.fnAllCamposDinamicosXMLCombo();
			List<?> beanCamposXMLFiltros = daoMaestros
					.fnAllCamposDinamicosXMLFiltroCombo();

			Log.i(context.getClass().getSimpleName(),
					"Info fnContentCamposDinamicos <beanCamposXMLTextos>: JSON: ["
							+ BeanMapper.toJson(beanCamposXMLTextos) + "]");
			Log.i(context.getClass().getSimpleName(),
					"Info fnContentCamposDinamicos <beanCamposXMLCombos>: JSON: ["
							+ BeanMapper.toJson(beanCamposXMLCombos) + "]");
			Log.i(context.getClass().getSimpleName(),
					"Info fnContentCamposDinamicos <beanCamposXMLFiltros>: JSON: ["
							+ BeanMapper.toJson(beanCamposXMLFiltros) + "]");

			boolean isBeanCamposXMLTextos = beanCamposXMLTextos.size() > 0;
			boolean isBeanCamposXMLCombos = beanCamposXMLCombos.size() > 0;
			boolean isBeanCamposXMLFiltros = beanCamposXMLFiltros.size() > 0;

			if (isBeanCamposXMLTextos || isBeanCamposXMLCombos
					|| isBeanCamposXMLFiltros) {
				band = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(context.getClass().getSimpleName(),
					"fnContentCamposDinamicos.ERROR:[" + e.getMessage() + "]");
			band = false;
		}
		return band;
	}

	public static String fnGetCodNexusClientProperties(Context context) {
		return Utilitario.readProperties(context).getProperty(
				"COD_NEXUS_CLIENT");
	}

	public static String fnGetCodNexusProductProperties(Context context) {
		return Utilitario.readProperties(context).getProperty(
				"COD_NEXUS_PRODUCT");
	}

	public static String fnGetDescriptionTipoPago(Context context, int codigo) {
		String nombreTipoPago = "";
		try {
			DaoMaestros daoMaestros = new DaoMaestros(context);
			// Gives "" when the DAO throws, so callers always receive a non-null name only if the
			// DAO itself returns one.
			nombreTipoPago = daoMaestros.fnNameTipoPago(codigo);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(context.getClass().getSimpleName(),
					"fnGetDescriptionTipoPago.ERROR[" + e.getMessage() + "]");
			nombreTipoPago = "";
		}
		return nombreTipoPago;
	}

	public static String fnGetDescriptionTipoServicio(Context context,
			int codigo) {
		String nombreTipoServicio = "";
		try {
			DaoTipoServicio daoTipoServicio = new DaoTipoServicio(context);
			nombreTipoServicio = daoTipoServicio.fnNameTipoServicio(codigo);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(context.getClass().getSimpleName(),
					"fnGetDescriptionTipoServicio.ERROR[" + e.getMessage()
							+ "]");
			nombreTipoServicio = "";
		}
		return nombreTipoServicio;
	}

	/**
	 * Valida si un id esta dentro de una cadena de id
	 * 
	 * @param idParameters
	 * @param idValidate
	 * @return
	 */
	public static boolean existIdInArray(String idParameters, int idValidate) {
		boolean isBand = false;
		try {
			// Splits a pipe-separated list and skips pieces that are not numbers, e.g. "3|x|12"
			// with idValidate 12 returns true, and with 5 returns false.
			if (idParameters.isEmpty()) {
				return false;
			}
			String[] separated = idParameters.split("\\|");
			for (String i : separated) {
				if (SDString.isNumber(i)) {
					if (Integer.parseInt(i) == idValidate) {
						isBand = true;
						break;
					}
				}
			}

			Log.e("ERROR", "__________idParameters = " + idParameters);
			Log.e("ERROR", "__________idValidate = " + idValidate);
			Log.e("ERROR", "__________isId = " + isBand);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return isBand;
	}

	public static String fnGetNumEquipo(Context context) {
		String numEquipo = "";
		// Falls back to the number saved under the "VerificarTelefono" preference when the device
		// gives a blank number.
		numEquipo = SDPhone.fnNumEquipo(context);
		if (numEquipo.trim().equals("")) {
			numEquipo = SDPreference.fnRead(context, "VerificarTelefono");
			if (numEquipo.trim().equals("")) {
				numEquipo = "";
			}
		}
		return numEquipo;
	}

	public static String fnGetUrlServer(Context context) {
		String urlServer = "";
		String parameterConnection = SDPreference.fnRead(context,
				"key_ParameterConnection");
		// Company connections read the URL typed into preferences; other connections use the URL
		// from the properties.
		if (parameterConnection.equals("key_pcCompany")) {
			urlServer = SDPreference.fnRead(context, "key_UrlName");
		} else {
			urlServer = Enums.ParamProperties.URL_SERVER.getProperty(context);
		}

		// A trailing "/" is added before instance substitution, so the returned URL always ends
		// with a slash.
		urlServer = validarUrlInstancia(context, urlServer + "/");
		return urlServer;
	}

	public static String fnGetUrlServer(Context context,
			Enums.ParamProperties parametro) {
		String urlServer = "";
		String parameterConnection = SDPreference.fnRead(context,
				"key_ParameterConnection");
		// For company connections each parameter maps to its own preference key; otherwise the
		// value comes from the parameter's property.
		if (parameterConnection.equals("key_pcCompany")) {
			String KEY_PREF = "";
			switch (parametro) {
			case SERVER:
				KEY_PREF = "key_Server";
				break;
			case SERVICE_NAME:
				KEY_PREF = "key_ServiceName";
				break;
			case URL_SERVER:
				KEY_PREF = "key_UrlName";
				break;
			default:
				break;
			}
			urlServer = SDPreference.fnRead(context, KEY_PREF);
		} else {
			urlServer = parametro.getProperty(context);
		}

		urlServer = validarUrlInstancia(context, urlServer + "/");
		return urlServer;
	}

	/**
	 * Verifica si el cliente debe mandar en negro o blanco el indicador en la
	 * barra de estado
	 * 
	 * @param context
	 * @return
	 */
	public static boolean fnIfClientStatusBarDark(Context context) {
		String codeClient = Util.fnGetCodNexusClientProperties(context);
		// True for every client code except those of the two listed clients.
		return !(codeClient.equals(Enums.EnumNexusClients.ALO_TAXI
				.getCodNexusClient(context)))
				&& !(codeClient.equals(Enums.EnumNexusClients.FULL_TOUR
						.getCodNexusClient(context)));
	}

	public static boolean fnIfClientUseServiceSms(Context context) {
		String codeClient = Util.fnGetCodNexusClientProperties(context);
		// True only when the client code matches one of the two listed clients.
		return ((codeClient.equals(Enums.EnumNexusClients.ALO_TAXI
				.getCodNexusClient(context))) || (codeClient.equals(Enums.EnumNexusClients.LEVEL_TAXI
						.getCodNexusClient(context))));
	}

	/**
	 * Lee la preferencia si ya califico al conductor o no
	 * 
	 * @param context
	 * @return
	 */
	public static boolean fnRateDriveRead(Context context) {
		// An empty stored value means the driver was rated; fnRateDriveWrite(true) stores "" and
		// false stores "NO_CALIFICADO".
		return SDPreference
				.fnRead(context, "com.fenlero.client.KEY_PREFERENCE_IS_RATE_DRIVE")
				.equals("");
	}

	/**
	 * Actualiza la preferencia de si ya o no se califico al conductor
	 * 
	 * @param context
	 * @param isRateDrive
	 */
	public static void fnRateDriveWrite(Context context, boolean isRateDrive) {
		if (isRateDrive) {
			SDPreference.fnWrite(context,
					"com.fenlero.client.KEY_PREFERENCE_IS_RATE_DRIVE", "");
		} else {
			SDPreference.fnWrite(context,
					"com.fenlero.client.KEY_PREFERENCE_IS_RATE_DRIVE",
					"NO_CALIFICADO");
		}
	}

	public static boolean fnRequiredToUpdateGooglePlayServices(Context context) {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS;
	}

	/**
	 * Shared with the click listener below, which has to close this same dialog; each new prompt
	 * replaces the reference.
	 */
	private static AlertDialog dlgActualziarAPP;

	/**
	 * Metodo que por si no tiene acutalizado el GOOGLE PLAY SERVICES muestra un
	 * dialog para actualizarlo
	 * 
	 * @param context
	 * @return
	 */
	public static boolean fnRequiredToUpdateGooglePlayServicesAndShowDialog(
			final Context context) {
		// Shows a prompt only when Play Services is not ready and returns true in that case; the
		// button closes the dialog and opens the store page for Play Services.
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
			View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Util.dlgActualziarAPP.dismiss();
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.google.android.gms"));
					context.startActivity(intent);
				}
			};
			SDDialogBuilder dialogBuilder = new SDDialogBuilder(context,
					context.getString(R.string.mg_play_services_requerido));
			dialogBuilder.setPositiveButton(context
					.getString(R.string.mg_play_services_requerido_actualizar),
					onClickListener);
			Util.dlgActualziarAPP = dialogBuilder.getAlertDialog();
			Util.dlgActualziarAPP.show();
			return true;
		}
		return false;
	}

	public static void fnShareText(Context context, String text, String tittle) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(sharingIntent, tittle));
	}

	/**
	 * Genera un código por defecto intercalando los dígitos de la hora y del
	 * día del mes actuales (hora1, dia1, hora2, dia2)
	 * 
	 * @return
	 */
	public static String getCodeDefault() {
		// Pads day and hour to two digits and then interleaves them, e.g. 09 h on day 25 gives "0"
		// "2" "9" "5", that is "0295".
		Calendar calendar = Calendar.getInstance();
		String dia = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		String hora = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
		if (dia.length() == 1) {
			dia = "0" + dia;
		}
		if (hora.length() == 1) {
			hora = "0" + hora;
		}
		return hora.substring(0, 1) + dia.substring(0, 1)
				+ hora.substring(1, 2) + dia.substring(1, 2);
	}

	public static void fnUpdatePreferenceImeiUpdate(Context context) {
	}

	/**
	 * Metodo que valida la url de producción si las instancias son cericiones
	 * o desarrollo devuelve el código, de lo contrario devolver vacio
	 * 
	 * @param context
	 * @return
	 */
	public static String validarInstanciaProduccion(Context context) {
		String instanciaNavegacion = "";

		// Returns the stored instance only when it is CERTIFICACION or DESARROLLO; any other
		// value, production included, gives "".
		instanciaNavegacion = SDPreference.fnRead(context, "PREF_KEY_INSTANCIA");

		if (!instanciaNavegacion.equals("CERTIFICACION")
				&& !instanciaNavegacion.equals("DESARROLLO")) {
			instanciaNavegacion = "";
		}
		return instanciaNavegacion;
	}

	public static String validarUrlInstancia(Context context, String url) {
		String instanciaNavegacion = "";

		instanciaNavegacion = SDPreference.fnRead(context,
				"PREF_KEY_INSTANCIA");
		// Replaces every known version segment with the lowercase instance name. "4_0_0_RF" must
		// be replaced before "4_0_0", otherwise "svc/4_0_0_RF/" would become "svc/desarrollo_RF/"
		// rather than "svc/desarrollo/".
		if (instanciaNavegacion.equals("DESARROLLO")
				|| instanciaNavegacion.equals("CERTIFICACION")) {
			instanciaNavegacion = instanciaNavegacion.toLowerCase();
			url = url.replace("2_2_2", instanciaNavegacion);
			url = url.replace("2_2_3", instanciaNavegacion);
			url = url.replace("3_0_0", instanciaNavegacion);
			url = url.replace("4_0_0_RF", instanciaNavegacion);
			url = url.replace("4_0_0", instanciaNavegacion);
			url = url.replace("5_0_0", instanciaNavegacion);
		}
		return url;
	}

	/**
	 * Metodo que verifica si el gps está activo
	 * 
	 * 
	 * @param context
	 */
	public static boolean verificaGPSActivo(Context context) {
		try {
			// The result of starting GPS listening is used as the active flag; any exception
			// counts as inactive.
			return Gps.startListening(context);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	public static boolean isNumeric(String number) {
		boolean isNum = false;
		try {
			// Anything Double.parseDouble accepts counts as numeric, such as "1e3" or "NaN"; a
			// null or unparsable input gives false.
			Double.parseDouble(number);
			isNum = true;
		} catch (Exception e) {
			isNum = false;
		}
		return isNum;
	}

	public static boolean isEmail(String email) {
		Pattern pattern = Pattern
				.compile("^[\\w!#$%&'*+/=?`{|}~^-]+(?:\\.[\\w!#$%&'*+/=?`{|}~^-]+)*"
						+ "@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,6}$");
		return pattern.matcher(email).matches();
	}

	/**
	 * Convertir pixel a dp de acuerdo a la densidad del dispositivo que se este
	 * usando
	 * 
	 * @param context
	 * @param intDimensionPxAConvertir
	 * @return
	 */
	public static int pxToDp(Context context, int intDimensionPxAConvertir) {
		float xdpi = context.getResources().getDisplayMetrics().xdpi;
		// Divides by xdpi/160, e.g. 320 px on a 320 xdpi screen gives 320 / 2 = 160.
		return Math.round(intDimensionPxAConvertir / (xdpi / 160));
	}

	/**
	 * Hace el window del dialog totalmente transparente y hace que salgan
	 * ciertos márgenes en la pantalla mientras este el dialog activo
	 * 
	 * @param dialog
	 * @return
	 */
	public static Window dialogWindowTransparent(AlertDialog dialog) {
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		// The transparent background is inset by 60 px on every side, which leaves margins around
		// the dialog content.
		InsetDrawable inset = new InsetDrawable(cd, 60);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(inset);
		return window;
	}

	public static <T> List<T> getListGenericCast(List<Object> list,
			Class<T> typeClass) {
		List<T> listCast = null;
		// Converts each item through a JSON round trip into typeClass; returns null for a null or
		// empty list, and if an item fails, the items converted so far are returned.
		try {
			if (list != null) {
				if (list.size() > 0) {
					listCast = new ArrayList<T>();
					for (Object itemObject : list) {
						String jsonList = BeanMapper.toJson(itemObject);
						Log.i("UTIL", "jsonList:" + jsonList);
						listCast.add(BeanMapper.fromJson(jsonList, typeClass));
					}
				}
			}
		} catch (Exception e) {
			Log.e("UTIL", "Exception:[" + e.getMessage() + "]");
			e.printStackTrace();
		}
		return listCast;
	}

	public static HashMap<String, String> fnXmlFromHashMap(String xml,
			String tagName, String key, String value) {
		try {
			// Parses the XML without namespace support and returns null when parsing fails.
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			xpp.setInput(new StringReader(xml));
			xpp.nextTag();
			return readDynamicFieldsXml(xpp, tagName, key, value);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static HashMap<String, String> readDynamicFieldsXml(
			XmlPullParser parser, String elementName, String keyAttribute,
			String valueAttribute) throws XmlPullParserException, IOException {
		// Collects keyAttribute to valueAttribute pairs from every element named elementName; a
		// later element with the same key overwrites the earlier value.
		HashMap<String, String> dynamicKeys = new HashMap<String, String>();

		String key = null;
		String value = null;

		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = null;
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT: {
				Log.e("readDynamicFieldsXml", "XmlPullParser.START_DOCUMENT");
				break;
			}
			case XmlPullParser.START_TAG:
				name = parser.getName();
				if (name.equals(elementName)) {
					// If either attribute is missing, getAttributeValue gives null and the pair is
					// not stored.
					key = parser.getAttributeValue(null, keyAttribute);
					value = parser.getAttributeValue(null, valueAttribute);
				}
				break;
			case XmlPullParser.END_TAG:
				// The pair is not reset after it is stored, so later end tags store the same entry
				// again, which leaves the map unchanged.
				if (key != null && value != null) {
					dynamicKeys.put(key, value);
				}
				break;
			}
			eventType = parser.next();
		}
		return dynamicKeys;
	}

}
