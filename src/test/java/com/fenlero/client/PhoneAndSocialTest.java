/*
 * Drives the app's social log-in paths under Robolectric against a local back-end that each test
 * starts. Each test seeds parameters and users through AccountsTest.post, starts the app with
 * Host.firstStart, then plays the SDK side. For Facebook, facebookHandsOver answers the log-in
 * activity result and the Graph "me" request that ShadowGraphRequest captured; for Google, the
 * test delivers an account through the sign-in activity result. Assertions follow the activities
 * the app asks for, the current user in ApplicationClass, the PREF_KEY_LOGIN_FACEBOOK preference,
 * and what the server returns for the e-mail.
 */
package com.fenlero.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.fenlero.client.activity.ActCloudSync;
import com.fenlero.client.activity.ActLogin;
import com.fenlero.client.activity.ActNuevoRegistro;
import com.fenlero.client.activity.ActRegistroTelefono;
import com.fenlero.client.activity.ActServiceBeforeCreateNew;
import com.fenlero.client.activity.ActSplash;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.sielibsdroid.util.SDPreference;

/**
 * Social log-in (Facebook on ActLogin, Google on the registration screen) and the phone number asked of a Facebook user
 * (ActRegistroTelefono), against the back-end stand-in. Facebook's and Google's servers are not here: the test hands the app
 * what their SDKs hand it (the log-in result, the Graph "me" answer, the signed-in Google account).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneAndSocialTest.ShadowGraphRequest.class)
public class PhoneAndSocialTest {

	/**
	 * Recreated by setUp for every test; tearDown stops its back-end.
	 */
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = Host.start();
		// sent is static and shared by all tests, so it is cleared here to keep
		// facebookHandsOver's search to requests made in this test.
		ShadowGraphRequest.sent.clear();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Log in with Facebook on ActLogin. An unknown e-mail is sent to registration with the e-mail; a known one logs in to the map. */
	@Test
	public void facebookLogInSendsAnUnknownEmailToRegistrationAndAKnownOneToTheMap() throws Exception {
		// LOGIN_FACEBOOK set to 1 is the parameter under which the Facebook button is expected to
		// be visible, as asserted after the start.
		AccountsTest.post("control/parametro", "{codParametro:'LOGIN_FACEBOOK',valor:'1',idEmpresa:0}");
		// Registers luz with an empty password so that the second Facebook attempt finds a known
		// e-mail.
		api("api/cliente/wmRegistrarUsuarioV2", "{email:'luz@correo.pe',clave:'',nombres:'Luz',apellidos:'Campos',celular:'+51987000222',tipoCliente:'P'}");
		ActLogin login = host.firstStart();
		assertEquals("the masters show the Facebook button", View.VISIBLE, login.findViewById(R.id.btn_login_with_facebook).getVisibility());

		facebookHandsOver(login, "flor@correo.pe", "Flor", "Vega");
		// An unknown e-mail gives a dialog, not a new activity; until polls for up to 10000 ms of
		// looper time, 200 rounds of 50 ms.
		assertTrue("unknown at the server: asked to register", host.until(() -> shownDialogHas(app().getString(R.string.mp_login_facebook)), 10000));
		assertNull(shadowOf(app()).getNextStartedActivity());
		// Registration starts only when the dialog is confirmed, and its intent carries Facebook's
		// e-mail and names as extras.
		host.clickDialog(pe.com.sielibsdroid.R.id.sd_dlg_positive);
		Intent registro = host.nextStarted();
		assertEquals(ActNuevoRegistro.class.getName(), registro.getComponent().getClassName());
		assertEquals("flor@correo.pe", registro.getStringExtra("correo"));
		assertEquals("Flor", registro.getStringExtra("first_name"));
		assertEquals("Vega", registro.getStringExtra("last_name"));
		assertTrue(login.isFinishing());
		assertNull("nothing stored", ApplicationClass.getInstance().getCurrentUsuario());

		ActLogin otra = host.launch(ActLogin.class, new Intent(app(), ActLogin.class));
		facebookHandsOver(otra, "luz@correo.pe", "Luz", "Campos");
		// Graph gives no phone, so the stored +51987000222 can only come from the server row
		// registered above.
		ActServiceBeforeCreateNew mapa = host.until(ActServiceBeforeCreateNew.class, 10000);
		assertNotNull("a known e-mail lands on the request map", mapa);
		BeanClienteUsuario guardado = ApplicationClass.getInstance().getCurrentUsuario();
		assertEquals("luz@correo.pe", guardado.getEmail());
		assertEquals("Luz Campos", guardado.getNombreCompleto());
		assertEquals("+51987000222", guardado.getCelular());
		// Empty here, unlike the "Facebook" value the phone test sees while a phone is still to be
		// asked for.
		assertEquals("", SDPreference.fnRead(app(), "PREF_KEY_LOGIN_FACEBOOK"));

		// the same Facebook account again on this device: refused before any call
		ActLogin tercera = host.launch(ActLogin.class, new Intent(app(), ActLogin.class));
		facebookHandsOver(tercera, "luz@correo.pe", "Luz", "Campos");
		// The e-mail is the format argument of the toast text, so this check also shows which
		// account was refused.
		assertEquals(app().getString(R.string.mp_login_existente, "luz@correo.pe"), ShadowToast.getTextOfLatestToast());
		// One second of looper time, 20 rounds of 50 ms each with 20 ms of real sleep, gives a
		// background call time to start before connection 5 is checked.
		host.run(1000);
		assertNull("no call to the server", tercera.getHttpConexion(5));
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	/** Sign in with Google (the registration screen's button, through SocialCore): backing out sends nothing; a chosen account is validated at the server and lands on the map. */
	@Test
	public void googleSignInIsValidatedAtTheServerAndLandsOnTheMap() throws Exception {
		ActLogin login = host.firstStart();
		// The Google button is on the registration screen, so the test first goes there through
		// btn_registrar.
		host.click(login, R.id.btn_registrar);
		ActNuevoRegistro registro = host.until(ActNuevoRegistro.class, 2000);
		assertNotNull(registro);
		// the user backs out of Google's account picker: asked to choose an account, nothing sent
		host.click(registro, R.id.sign_in_button2);
		ShadowActivity.IntentForResult cancelado = shadowOf(registro).getNextStartedActivityForResult();
		assertNotNull("Google's account picker is asked for", cancelado);
		// Taking the intent from the application's started-activity queue drains it, so a later
		// Host.next does not try to launch the account picker.
		assertEquals(cancelado.intent, shadowOf(app()).getNextStartedActivity());
		// A cancel comes back as RESULT_CANCELED with a CANCELED status under googleSignInStatus,
		// the same extra key the success case uses below.
		shadowOf(registro).receiveResult(cancelado.intent, Activity.RESULT_CANCELED,
				new Intent().putExtra("googleSignInStatus", new Status(CommonStatusCodes.CANCELED)));
		host.run(300);
		// Compared as a literal, so any change to that message in the app breaks this check.
		assertEquals("Elija una cuenta para acceder a Aló Taxi", ShadowToast.getTextOfLatestToast());
		assertNull("no call to the server", registro.getHttpConexion(7));

		host.click(registro, R.id.sign_in_button2);
		ShadowActivity.IntentForResult pedido = shadowOf(registro).getNextStartedActivityForResult();
		assertEquals(pedido.intent, shadowOf(app()).getNextStartedActivity());
		// expirationTime is an hour ahead, counted in seconds (currentTimeMillis / 1000 + 3600),
		// not in milliseconds.
		JSONObject cuenta = new JSONObject().put("id", "g-77").put("tokenId", "token-google-77").put("email", "gino@gmail.com")
				.put("displayName", "Gino Paz").put("givenName", "Gino").put("familyName", "Paz").put("obfuscatedIdentifier", "g-77")
				.put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600)).put("grantedScopes", new JSONArray().put("email"));
		// The account built from that JSON and a success status go under the same extras as the
		// cancel, this time with RESULT_OK.
		Intent data = new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zab(cuenta.toString()))
				.putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
		shadowOf(registro).receiveResult(pedido.intent, Activity.RESULT_OK, data);

		assertNotNull("the Google account lands on the request map", host.until(ActServiceBeforeCreateNew.class, 10000));
		BeanClienteUsuario guardado = ApplicationClass.getInstance().getCurrentUsuario();
		assertEquals("gino@gmail.com", guardado.getEmail());
		assertEquals("Gino Paz", guardado.getNombreCompleto());
		// The server row must carry the stored user's client id and GOOGLE as its social network,
		// which shows the sign-in was recorded there and not only on the device.
		JsonObject enServidor = api("api/cliente/wmValidarAccesoEmail", "{email:'gino@gmail.com'}");
		assertEquals(guardado.getIdCliente(), enServidor.get("idCliente").getAsInt());
		assertEquals("GOOGLE", enServidor.get("redSocial").getAsString());
	}

	/** A Facebook user is asked for a phone (on log-in, and again at the next start until given); the new phone reaches the server and the device. */
	@Test
	public void facebookUserChangesThePhoneAtLogInAndAtTheNextStart() throws Exception {
		AccountsTest.post("control/parametro", "{codParametro:'LOGIN_FACEBOOK',valor:'1',idEmpresa:0}");
		// With both parameters on, a Facebook log-in is followed by the phone step.
		AccountsTest.post("control/parametro", "{codParametro:'LOGIN_FACEBOOK_ENTER_PHONE_NUMBER',valor:'1',idEmpresa:0}");
		// Pablo already has a phone on the server, so the phone screen here is an update, not a
		// registration.
		api("api/cliente/wmRegistrarUsuarioV2", "{email:'pablo@correo.pe',clave:'',nombres:'Pablo',apellidos:'Soto',celular:'+51987000111',tipoCliente:'P'}");
		ActLogin login = host.firstStart();
		facebookHandsOver(login, "pablo@correo.pe", "Pablo", "Soto");
		assertNotNull("after a Facebook log-in the phone is asked for", host.until(ActRegistroTelefono.class, 10000));
		// While the phone is pending the preference holds "Facebook", and the stored user keeps
		// the server's phone until a new one is sent.
		assertEquals("Facebook", SDPreference.fnRead(app(), "PREF_KEY_LOGIN_FACEBOOK"));
		assertEquals("+51987000111", ApplicationClass.getInstance().getCurrentUsuario().getCelular());

		// the app is closed without a phone and started again: the splash asks for it again
		host.launch(ActCloudSync.class, new Intent(app(), ActCloudSync.class));
		// Each of the two waits may take up to 15000 ms of looper time.
		assertNotNull(host.until(ActSplash.class, 15000));
		ActRegistroTelefono telefono = host.until(ActRegistroTelefono.class, 15000);
		assertNotNull("the start goes to the phone screen", telefono);

		host.click(telefono, R.id.art_btn_siguiente);
		// An empty phone is refused through a dialog showing the subtitle text.
		assertTrue("an empty phone is refused", shownDialogHas(app().getString(R.string.mp_reg_phone_subtitle)));
		// Dismissed so that it cannot match later checks of the latest dialog.
		ShadowDialog.getLatestDialog().dismiss();
		Host.text(telefono, R.id.art_edt_telefono, "+51 12");
		host.click(telefono, R.id.art_btn_siguiente);
		// "+51 12" fails the format rule, so only a toast is shown.
		assertEquals(app().getString(R.string.str_asd_dialog_detalle_telefono_obligatorio_formato), ShadowToast.getTextOfLatestToast());
		host.run(1000);
		assertNull("no call to the server", telefono.getHttpConexion(2));

		Host.text(telefono, R.id.art_edt_telefono, "+51 987 222 333");
		host.click(telefono, R.id.art_btn_siguiente);
		assertNotNull("then on to the request map", host.until(ActServiceBeforeCreateNew.class, 10000));
		// The number typed with spaces, "+51 987 222 333", is stored as +51987222333 with the
		// spaces dropped.
		assertEquals("+51987222333", ApplicationClass.getInstance().getCurrentUsuario().getCelular());
		// Cleared once the phone is saved; the start below then goes to the map, unlike the
		// earlier start while it held "Facebook".
		assertEquals("", SDPreference.fnRead(app(), "PREF_KEY_LOGIN_FACEBOOK"));
		assertEquals("the server has the new phone", "+51987222333",
				api("api/cliente/wmValidarAccesoEmail", "{email:'pablo@correo.pe'}").get("celular").getAsString());

		// the next start goes straight to the map
		host.launch(ActCloudSync.class, new Intent(app(), ActCloudSync.class));
		assertNotNull(host.until(ActSplash.class, 15000));
		assertNotNull(host.until(ActServiceBeforeCreateNew.class, 15000));
	}

	/** With the phone parameter on, an unknown Facebook user registers on the phone screen (name and e-mail from Facebook, phone typed). */
	@Test
	public void unknownFacebookUserRegistersOnThePhoneScreenWhenTheMastersAskForIt() throws Exception {
		AccountsTest.post("control/parametro", "{codParametro:'LOGIN_FACEBOOK',valor:'1',idEmpresa:0}");
		AccountsTest.post("control/parametro", "{codParametro:'LOGIN_FACEBOOK_ENTER_PHONE_NUMBER',valor:'1',idEmpresa:0}");
		ActLogin login = host.firstStart();
		facebookHandsOver(login, "nora@correo.pe", "Nora", "Rios");
		assertTrue(host.until(() -> shownDialogHas(app().getString(R.string.mp_login_facebook)), 10000));
		host.clickDialog(pe.com.sielibsdroid.R.id.sd_dlg_positive);
		// With the phone parameter on, confirming the dialog leads to ActRegistroTelefono within
		// 2000 ms instead of ActNuevoRegistro.
		ActRegistroTelefono telefono = host.until(ActRegistroTelefono.class, 2000);
		assertNotNull("registration on the phone screen", telefono);

		host.click(telefono, R.id.art_btn_siguiente);
		// On registration an empty phone gives the mg_datos_requeridos toast, whereas on update it
		// gives a dialog, and no call is made.
		assertEquals(app().getString(R.string.mg_datos_requeridos), ShadowToast.getTextOfLatestToast());
		assertNull("no call to the server", telefono.getHttpConexion(1));
		Host.text(telefono, R.id.art_edt_telefono, "+51 987 333 444");
		host.click(telefono, R.id.art_btn_siguiente);
		// The welcome text is msg_bienvenido with the full name appended directly, here followed
		// by "Nora Rios" in a single view.
		assertTrue("welcome after registration", host.until(() -> shownDialogHas(app().getString(R.string.msg_bienvenido) + "Nora Rios"), 10000));
		BeanClienteUsuario guardado = ApplicationClass.getInstance().getCurrentUsuario();
		assertEquals("nora@correo.pe", guardado.getEmail());
		assertEquals("+51987333444", guardado.getCelular());
		JsonObject enServidor = api("api/cliente/wmValidarAccesoEmail", "{email:'nora@correo.pe'}");
		assertEquals(guardado.getIdCliente(), enServidor.get("idCliente").getAsInt());
		assertEquals("+51987333444", enServidor.get("celular").getAsString());
		host.clickDialog(pe.com.sielibsdroid.R.id.sd_dlg_positive);
		// The map is asked for only after the welcome dialog is confirmed; nextStarted takes that
		// intent without launching it.
		assertEquals(ActServiceBeforeCreateNew.class.getName(), host.nextStarted().getComponent().getClassName());
		assertEquals("", SDPreference.fnRead(app(), "PREF_KEY_LOGIN_FACEBOOK"));
	}

	/** With SIN_FORMATO the phone screen hides the country picker and keeps the phone as typed, on registration and on update. */
	@Test
	public void phoneScreenWithoutFormatKeepsThePhoneAsTypedOnRegistrationAndUpdate() throws Exception {
		for (String p : new String[]{"LOGIN_FACEBOOK", "LOGIN_FACEBOOK_ENTER_PHONE_NUMBER", "SIN_FORMATO"}) {
			// Each of the three parameters is posted with valor 1.
			AccountsTest.post("control/parametro", "{codParametro:'" + p + "',valor:'1',idEmpresa:0}");
		}
		// Rui is known to the server, for the update half of the test.
		api("api/cliente/wmRegistrarUsuarioV2", "{email:'rui@correo.pe',clave:'',nombres:'Rui',apellidos:'Mesa',celular:'+51987000555',tipoCliente:'P'}");
		ActLogin login = host.firstStart();
		facebookHandsOver(login, "eli@correo.pe", "Eli", "Cruz");
		assertTrue(host.until(() -> shownDialogHas(app().getString(R.string.mp_login_facebook)), 10000));
		host.clickDialog(pe.com.sielibsdroid.R.id.sd_dlg_positive);
		ActRegistroTelefono registro = host.until(ActRegistroTelefono.class, 2000);
		// Under SIN_FORMATO the country picker is hidden.
		assertEquals(View.GONE, registro.findViewById(R.id.art_ccp_country).getVisibility());
		// A number without a country code is accepted and kept exactly as typed, on the device and
		// on the server.
		Host.text(registro, R.id.art_edt_telefono, "987333444");
		host.click(registro, R.id.art_btn_siguiente);
		assertTrue(host.until(() -> shownDialogHas(app().getString(R.string.msg_bienvenido) + "Eli Cruz"), 10000));
		assertEquals("987333444", ApplicationClass.getInstance().getCurrentUsuario().getCelular());
		assertEquals("987333444", api("api/cliente/wmValidarAccesoEmail", "{email:'eli@correo.pe'}").get("celular").getAsString());

		ActLogin otra = host.launch(ActLogin.class, new Intent(app(), ActLogin.class));
		facebookHandsOver(otra, "rui@correo.pe", "Rui", "Mesa");
		// A known Facebook user gets the phone screen for an update, and the typed 987222555
		// replaces +51987000555 unchanged.
		ActRegistroTelefono cambio = host.until(ActRegistroTelefono.class, 10000);
		assertNotNull(cambio);
		Host.text(cambio, R.id.art_edt_telefono, "987222555");
		host.click(cambio, R.id.art_btn_siguiente);
		assertNotNull(host.until(ActServiceBeforeCreateNew.class, 10000));
		assertEquals("987222555", ApplicationClass.getInstance().getCurrentUsuario().getCelular());
		assertEquals("987222555", api("api/cliente/wmValidarAccesoEmail", "{email:'rui@correo.pe'}").get("celular").getAsString());
	}

	// ------------------------------------------------------------------ the Facebook SDK's part

	/** The user taps "Facebook"; the SDK's log-in screen returns a token and its Graph "me" request returns the profile. */
	private void facebookHandsOver(ActLogin login, String email, String nombre, String apellido) throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// the SDK's own log-in screen, which the SDK's manifest declares on an installed app
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(app, "com.facebook.FacebookActivity"));
		// The click starts the SDK's log-in screen for a result; that screen must be registered
		// first or the start would find no activity.
		host.click(login, R.id.btn_login_with_facebook);
		ShadowActivity.IntentForResult pedido = shadowOf(login).getNextStartedActivityForResult();
		assertNotNull("the SDK's log-in screen is asked for", pedido);
		// Draining the application's started-activity queue keeps Host.next from launching
		// FacebookActivity later.
		assertEquals(pedido.intent, shadowOf(app).getNextStartedActivity());
		Bundle extras = pedido.intent.getBundleExtra(LoginFragment.REQUEST_KEY);
		// The request the app built is read back from the intent, so the token's application id
		// and the result both match it.
		LoginClient.Request request = extras.getParcelable(LoginFragment.EXTRA_REQUEST);
		// The token lasts an hour (3600_000 ms), and its user id is "fb-" plus the first name, for
		// example fb-Flor.
		AccessToken token = new AccessToken("token-" + nombre, request.getApplicationId(), "fb-" + nombre,
				Arrays.asList("email", "public_profile"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB,
				new Date(System.currentTimeMillis() + 3600_000L), new Date(), null);
		// createTokenResult wraps the token in a success result for the very request read above.
		Intent data = new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
		shadowOf(login).receiveResult(pedido.intent, Activity.RESULT_OK, data);
		// After 300 ms of looper time, the app's Graph requests are in ShadowGraphRequest.sent.
		host.run(300);
		GraphRequest me = null;
		for (GraphRequest r : ShadowGraphRequest.sent) {
			// The loop keeps the last "me" request whose fields include email, so when one test
			// logs in several times the newest request is answered.
			if ("me".equals(r.getGraphPath()) && r.getParameters().getString("fields", "").contains("email")) me = r;
		}
		assertNotNull("the app asks Graph for the user's e-mail and names", me);
		JSONObject perfil = new JSONObject().put("id", "fb-" + nombre).put("email", email).put("first_name", nombre).put("last_name", apellido);
		// The callback is called directly on the test thread with the profile as both raw text and
		// parsed object; the run after it lets the app react.
		me.getCallback().onCompleted(new GraphResponse(me, null, perfil.toString(), perfil));
		host.run(300);
	}

	/** Graph requests stay on the device: the test answers them as Facebook's servers would. */
	@Implements(GraphRequest.class)
	public static class ShadowGraphRequest {
		/**
		 * Static, so the test can read it without a shadow instance; setUp clears it.
		 */
		static final List<GraphRequest> sent = new ArrayList<>();
		@RealObject
		private GraphRequest real;

		@Implementation
		protected GraphRequestAsyncTask executeAsync() {
			// Records the real request instead of sending it; no task is returned, so the request
			// completes only when the test calls its callback.
			sent.add(real);
			return null;
		}
	}

	// ------------------------------------------------------------------ the user's hands

	private static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static JsonObject api(String path, String json) throws Exception {
		// Prefixes the client web service path; AccountsTest.post makes the request and returns
		// the JSON answer.
		return AccountsTest.post("wsnexusclientemovil_4_0_0/" + path, json);
	}

	private static boolean shownDialogHas(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a dialog still showing counts, so one that was dismissed never matches.
		if (dialog == null || !dialog.isShowing()) return false;
		List<String> out = new ArrayList<>();
		collect(dialog.getWindow().getDecorView(), out);
		// A match must be the exact, whole text of a single view.
		return out.contains(text);
	}

	private static void collect(View view, List<String> out) {
		// Unlike Host.collect, this walk ignores visibility and does not trim, so hidden views
		// count and surrounding whitespace must match.
		if (view instanceof TextView) out.add(((TextView) view).getText().toString());
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) view;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}
}
