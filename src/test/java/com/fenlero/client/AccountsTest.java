/*
 * Robolectric tests that walk the app's start, registration, phone verification, log-in, password
 * recovery, corporate and update flows end to end. The screens talk to an HTTP server that Host
 * starts on Host.PORT before each test. Each test seeds that server through post or api and drives
 * activities with Host's text, click, launch and until helpers. Results are checked in the shown
 * dialog (ShadowDialog), the latest toast (ShadowToast), SDPreference values, the stored current
 * user and the next started activity. Codes and passwords the server sends are read back from its
 * control/buzon mailbox, so their values need not be known ahead of time.
 */
package com.fenlero.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenlero.client.activity.ActCloudSync;
import com.fenlero.client.activity.ActLogin;
import com.fenlero.client.activity.ActLoginCorporativo;
import com.fenlero.client.activity.ActLoginCorporativoV2;
import com.fenlero.client.activity.ActNuevoRegistro;
import com.fenlero.client.activity.ActRecupContrasena;
import com.fenlero.client.activity.ActRegistroCorporativo;
import com.fenlero.client.activity.ActServiceBeforeCreateNew;
import com.fenlero.client.activity.ActSplash;
import com.fenlero.client.activity.ActVerCorreo;
import com.fenlero.client.activity.ActVerificarTelefono;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.sielibsdroid.util.SDPreference;

/** Start and accounts: first start, registration, phone verification, log-in, second start (against the back-end stand-in). */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	/**
	 * Compact form of the spaced number typed on the registration and verification screens; the
	 * stored user's phone is compared with it, and the mailbox is queried by it.
	 */
	private static final String PHONE = "+51987654321";
	/**
	 * The parameter test stops this host and puts a new one here, so tearDown stops whichever host
	 * is current.
	 */
	private Host host;

	@Before
	public void setUp() throws Exception {
		// Started before every test, since every test reaches the server through the screens, post
		// or api.
		host = Host.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** A new user: start to the log-in form, register, verify the phone, log in, start again to the map. */
	@Test
	public void newUserRegistersVerifiesPhoneLogsInAndStartsAgainOnTheMap() throws Exception {
		// One long test, because each step relies on the account or stored user made by the step
		// before.
		ActLogin login = host.firstStart();
		assertEquals(View.VISIBLE, login.findViewById(R.id.view_login).getVisibility());

		// registration through the app's own screen, the e-mail typed on the log-in form
		Host.text(login, R.id.edt_login_email, "ana.prueba@correo.pe");
		// The e-mail typed on the log-in form is expected to carry over into the registration; the
		// stored user is later checked for it.
		host.click(login, R.id.btn_registrar);
		// until is given the class and a time limit; a null result is what assertNotNull catches.
		ActNuevoRegistro registro = host.until(ActNuevoRegistro.class, 2000);
		assertNotNull("Registrarse opens the registration screen", registro);
		Host.text(registro, R.id.regp_edt_nombre2, "Ana");
		Host.text(registro, R.id.regp_edt_apellido, "Prueba");
		Host.text(registro, R.id.regp_edt_telefono2, "+51 987 654 321");
		Host.text(registro, R.id.regp_edt_contrasena, "clave123");
		Host.text(registro, R.id.regp_edt_repet_contraseña, "clave123");
		host.click(registro, R.id.btn_new_registro);
		// Registration calls the server, so the welcome dialog is polled with a 10000 limit; its
		// text joins the first name and surname typed above.
		assertTrue("welcome dialog after registration", host.until(() -> shownDialogHas("Bienvenido Ana Prueba"), 10000));
		BeanClienteUsuario guardado = ApplicationClass.getInstance().getCurrentUsuario();
		assertEquals("ana.prueba@correo.pe", guardado.getEmail());
		assertEquals(PHONE, guardado.getCelular());
		assertTrue("the stand-in's id is stored", guardado.getIdCliente() >= 1000);
		// The library dialog's accept button must start the request map next.
		host.clickDialog(pe.com.sielibsdroid.R.id.sd_dlg_positive);
		assertEquals(ActServiceBeforeCreateNew.class.getName(), host.nextStarted().getComponent().getClassName());

		// phone verification (this build's start does not route here: started as ActSplash starts it)
		ActVerificarTelefono verificar = host.launch(ActVerificarTelefono.class, new Intent(app(), ActVerificarTelefono.class));
		// The same spaced number as on the registration screen.
		Host.text(verificar, R.id.avt_edt_telefono, "+51 987 654 321");
		host.click(verificar, R.id.btn_sign_siguiente);
		// The SMS panel shows only after the server has taken the number, so the code can then be
		// read from the mailbox.
		assertTrue(host.until(() -> verificar.findViewById(R.id.view_sms_confirmation).getVisibility() == View.VISIBLE, 10000));
		String codigo = smsCode(PHONE);
		// A wrong code one above the sent one, kept to four digits: "0415" gives "0416", and
		// "9999" wraps to "0000".
		String errado = String.format("%04d", (Integer.parseInt(codigo) + 1) % 10000);
		// If that neighbour equals the app's built-in code, +2 is used instead so this try stays
		// wrong.
		if (errado.equals(pe.com.renlerel.util.Util.getCodeDefault())) errado = String.format("%04d", (Integer.parseInt(codigo) + 2) % 10000);
		typeCode(verificar, errado);
		assertTrue("a wrong code is refused", shownDialogHas(app().getString(R.string.mp_verificar_codigo_incorrecto)));
		// The built-in code is tried as a second wrong code only when it differs from the sent
		// one, since otherwise it would be accepted.
		if (!codigo.equals(pe.com.renlerel.util.Util.getCodeDefault())) {
			// The refusal dialog is closed before the next code is typed.
			ShadowDialog.getLatestDialog().dismiss();
			typeCode(verificar, pe.com.renlerel.util.Util.getCodeDefault());
			assertTrue("the built-in code is refused too", shownDialogHas(app().getString(R.string.mp_verificar_codigo_incorrecto)));
		}
		// Refused codes store no verified phone.
		assertTrue(SDPreference.fnRead(app(), "VerificarTelefono").isEmpty());
		// the gateway's SMS reaches the phone: the SMS Retriever hands it to the screen, which checks its code
		// (its sender, Play services, holds the SMS Retriever's send permission, which the screen asks for)
		shadowOf(app()).grantPermissions(SmsRetriever.SEND_PERMISSION);
		// The broadcast carries a SUCCESS status and the exact text the server sent, so the screen
		// takes the code from that message.
		app().sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
				.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, sms(PHONE)));
		host.run(300);
		// Verification stores the phone under VerificarTelefono and goes on to the log-in screen.
		assertEquals(PHONE, SDPreference.fnRead(app(), "VerificarTelefono"));
		login = host.until(ActLogin.class, 2000);
		assertNotNull("a verified phone goes on to the log-in", login);
		assertEquals("the log-in form is shown", View.VISIBLE, login.findViewById(R.id.view_login).getVisibility());

		// log-in with the account the registration made
		Host.text(login, R.id.edt_login_email, "ana.prueba@correo.pe");
		Host.text(login, R.id.edt_login_contra, "clave123");
		// Uses the same e-mail and password the registration used.
		host.click(login, R.id.btn_login_ingresar);
		ActServiceBeforeCreateNew mapa = host.until(ActServiceBeforeCreateNew.class, 10000);
		assertNotNull("log-in lands on the request map", mapa);
		// The logged-in user keeps the id the registration stored.
		assertEquals(guardado.getIdCliente(), ApplicationClass.getInstance().getCurrentUsuario().getIdCliente());

		// second start with the stored user
		host.launch(ActCloudSync.class, new Intent(app(), ActCloudSync.class));
		// Launching ActCloudSync again runs the start as on a fresh launch, with the user still
		// stored.
		assertNotNull(host.until(ActSplash.class, 15000));
		Intent siguiente = null;
		// Polls at most 300 times, calling host.run(50) between checks, and stops at the first
		// activity started after the splash; getNextStartedActivity removes the intent it returns.
		for (int t = 0; t < 300 && siguiente == null; t++) {
			host.run(50);
			siguiente = shadowOf(app()).getNextStartedActivity();
		}
		assertNotNull("the second start leaves the splash", siguiente);
		// With a stored user, the start skips the log-in and opens the request map.
		assertEquals(ActServiceBeforeCreateNew.class.getName(), siguiente.getComponent().getClassName());
	}

	/** Log-in refusals: a wrong password shows the server's message; an empty e-mail is refused before any call. */
	@Test
	public void logInRefusesWrongPasswordWithServerMessageAndEmptyEmailWithoutCall() throws Exception {
		// The account is made directly through the server's registration endpoint, not through the
		// screens.
		api("api/cliente/wmRegistrarUsuarioV2", "{email:'luis@correo.pe',clave:'secreta1',nombres:'Luis',apellidos:'Rojas',tipoCliente:'P'}");
		ActLogin login = host.firstStart();

		// An empty e-mail with a password is refused in the app with its own dialog.
		Host.text(login, R.id.edt_login_email, "");
		Host.text(login, R.id.edt_login_contra, "secreta1");
		host.click(login, R.id.btn_login_ingresar);
		assertTrue(shownDialogHas(app().getString(R.string.mp_login_ingrese_datos)));
		// The 1000 wait gives a call time to appear before connection 6 is checked.
		host.run(1000);
		assertNull("no call to the server", login.getHttpConexion(6));
		// Dismissed before the second try.
		ShadowDialog.getLatestDialog().dismiss();

		Host.text(login, R.id.edt_login_email, "luis@correo.pe");
		Host.text(login, R.id.edt_login_contra, "otra-clave");
		host.click(login, R.id.btn_login_ingresar);
		// Once connection 6 exists, the toast must already hold the server's message word for
		// word.
		assertTrue(host.until(() -> login.getHttpConexion(6) != null, 10000));
		assertEquals("Clave incorrecta", ShadowToast.getTextOfLatestToast());
		// A refused log-in keeps the screen open, starts nothing and stores no user.
		assertFalse(login.isFinishing());
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertNull("nothing stored", ApplicationClass.getInstance().getCurrentUsuario());
	}

	/** Password recovery, on the log-in form and on ActRecupContrasena: the server's messages, and the mailed password logs in. */
	@Test
	public void passwordRecoveryMailsANewPasswordThatLogsIn() throws Exception {
		api("api/cliente/wmRegistrarUsuarioV2", "{email:'rosa@correo.pe',clave:'vieja123',nombres:'Rosa',apellidos:'Diaz',tipoCliente:'P'}");
		ActLogin login = host.firstStart();
		// Recovery mode hides the password field, so the same Ingresar button now sends only the
		// e-mail.
		host.click(login, R.id.btn_recuperar_contra);
		assertEquals(View.GONE, login.findViewById(R.id.login_lyt_contrasena).getVisibility());
		Host.text(login, R.id.edt_login_email, "nadie@correo.pe");
		host.click(login, R.id.btn_login_ingresar);
		// An unknown e-mail gets the server's refusal as a toast, once connection 4 exists.
		assertTrue(host.until(() -> login.getHttpConexion(4) != null, 10000));
		assertEquals("El correo nadie@correo.pe no está registrado", ShadowToast.getTextOfLatestToast());
		Host.text(login, R.id.edt_login_email, "rosa@correo.pe");
		host.click(login, R.id.btn_login_ingresar);
		// For the registered e-mail, the password field returns when the recovery is done.
		assertTrue(host.until(() -> login.findViewById(R.id.login_lyt_contrasena).getVisibility() == View.VISIBLE, 10000));
		assertEquals("Se envió una nueva clave a rosa@correo.pe", ShadowToast.getTextOfLatestToast());
		// The first mailed password is kept to show that the second request makes a different one.
		String primera = mailedPassword("rosa@correo.pe");

		// ActRecupContrasena takes the e-mail from the correo extra and finishes once the send
		// succeeds.
		ActRecupContrasena recup = host.launch(ActRecupContrasena.class,
				new Intent(app(), ActRecupContrasena.class).putExtra("correo", "rosa@correo.pe"));
		host.click(recup, R.id.arc_btn_enviar);
		assertTrue(host.until(recup::isFinishing, 10000));
		assertEquals("Se envió una nueva clave a rosa@correo.pe", ShadowToast.getTextOfLatestToast());
		String nueva = mailedPassword("rosa@correo.pe");
		assertFalse(nueva.equals(primera));

		// The earlier log-in screen is reused with the newest password.
		Host.text(login, R.id.edt_login_email, "rosa@correo.pe");
		Host.text(login, R.id.edt_login_contra, nueva);
		host.click(login, R.id.btn_login_ingresar);
		assertNotNull("the mailed password logs in", host.until(ActServiceBeforeCreateNew.class, 10000));
		assertEquals("rosa@correo.pe", ApplicationClass.getInstance().getCurrentUsuario().getEmail());
	}

	/** Registration refusals: the screen's own checks (no call), then an e-mail already registered gets the server's message. */
	@Test
	public void registrationRefusesIncompleteFormsAndAnEmailAlreadyRegistered() throws Exception {
		// Registers the e-mail that the second screen below tries again.
		api("api/cliente/wmRegistrarUsuarioV2", "{email:'eva@correo.pe',clave:'eva12345',nombres:'Eva',apellidos:'Luna',tipoCliente:'P'}");
		// The correo extra has no domain suffix, which the last row below relies on.
		ActNuevoRegistro registro = host.launch(ActNuevoRegistro.class,
				new Intent(app(), ActNuevoRegistro.class).putExtra("correo", "eva@correo"));
		// Each row holds a surname, a password and its repeat, and must give the message at the
		// same index in mensajes. The rows are: an empty surname, a four-character password,
		// passwords that differ, then a complete form whose e-mail is refused.
		String[][] casos = {{"", "eva1", "eva1"}, {"Luna", "eva1", "eva1"}, {"Luna", "eva12345", "eva12346"}, {"Luna", "eva12345", "eva12345"}};
		int[] mensajes = {R.string.mg_datos_requeridos, R.string.msg_contrasena_minimo, R.string.msg_contrasena_no_coincide,
				R.string.mp_reg_particular_mail_incorrect};
		// Every row refills the whole form on the same screen and must be refused without
		// connection 1 being made.
		for (int i = 0; i < casos.length; i++) {
			fillRegistration(registro, casos[i][0], casos[i][1], casos[i][2]);
			assertEquals(app().getString(mensajes[i]), ShadowToast.getTextOfLatestToast());
			assertNull("no call", registro.getHttpConexion(1));
		}

		// A new screen with a well-formed e-mail already registered above, so this time the server
		// is called and refuses.
		ActNuevoRegistro otro = host.launch(ActNuevoRegistro.class,
				new Intent(app(), ActNuevoRegistro.class).putExtra("correo", "eva@correo.pe"));
		fillRegistration(otro, "Luna", "eva12345", "eva12345");
		assertTrue(host.until(() -> otro.getHttpConexion(1) != null, 10000));
		assertEquals("El correo eva@correo.pe ya está registrado", ShadowToast.getTextOfLatestToast());
		assertNull("nothing stored", ApplicationClass.getInstance().getCurrentUsuario());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	/** Corporate: registration with the company's activation code from the log-in screen, then corporate log-in by e-mail and by company code. */
	@Test
	public void corporateRegistrationWithActivationCodeThenCorporateLogIn() throws Exception {
		// The server creates a company invitation and answers with its activation code, company id
		// and internal order code, all used below.
		JsonObject invitacion = post("control/empresa", "{nomEmpresa:'Minera Sur',email:'jefe@minera.pe',nombreCompleto:'Jose Jefe'}");
		ActLogin login = host.firstStart();
		host.click(login, R.id.btn_registro_corporativo);
		ActRegistroCorporativo registro = host.until(ActRegistroCorporativo.class, 2000);
		assertNotNull(registro);
		Host.text(registro, R.id.regc_edt_codigo_activacion, invitacion.get("codigoActivacion").getAsString());
		// The activation code is checked first; only then does the registration panel show, filled
		// with the invitation's company and e-mail.
		host.click(registro, R.id.regc_btn_codigo_activacion);
		assertTrue(host.until(() -> registro.findViewById(R.id.regc_lyt_registro_corporativo).getVisibility() == View.VISIBLE, 10000));
		assertEquals("Minera Sur", ((TextView) registro.findViewById(R.id.regc_edt_empresa)).getText().toString());
		assertEquals("jefe@minera.pe", ((TextView) registro.findViewById(R.id.regc_edt_email)).getText().toString());
		Host.text(registro, R.id.regc_edt_contra, "corp123");
		Host.text(registro, R.id.regc_edt_pin, "445566");
		// Register stays disabled until the terms box is checked.
		assertFalse("register waits for the terms", registro.findViewById(R.id.regc_btn_reg).isEnabled());
		((android.widget.CheckBox) registro.findViewById(R.id.regc_chk_terminos)).setChecked(true);
		host.click(registro, R.id.regc_btn_reg);
		// The welcome uses the invitation's full name.
		assertTrue(host.until(() -> shownDialogHas("Bienvenido Jose Jefe"), 10000));
		BeanClienteUsuario guardado = ApplicationClass.getInstance().getCurrentUsuario();
		// A corporate user is stored with client type C and the invitation's company id.
		assertEquals("C", guardado.getTipoCliente());
		assertEquals(invitacion.get("idEmpresa").getAsInt(), guardado.getIdEmpresa());
		host.clickDialog(pe.com.sielibsdroid.R.id.sd_dlg_positive);
		assertEquals(ActServiceBeforeCreateNew.class.getName(), host.nextStarted().getComponent().getClassName());

		// "Ingreso corporativo" on the log-in screen: e-mail and password
		host.click(login, R.id.btn_login_corporativo);
		// Opened from the log-in screen that firstStart returned.
		ActLoginCorporativo ingreso = host.until(ActLoginCorporativo.class, 2000);
		assertNotNull(ingreso);
		Host.text(ingreso, R.id.edt_login_email, "jefe@minera.pe");
		Host.text(ingreso, R.id.edt_login_contra, "corp123");
		// This screen's submit button has its own id, unlike the personal log-in's
		// btn_login_ingresar.
		host.click(ingreso, R.id.btn_login_particular_ingresar);
		assertNotNull("corporate log-in lands on the request map", host.until(ActServiceBeforeCreateNew.class, 10000));

		// the company-code log-in (ActLoginCorporativoV2, which no screen starts in this build)
		ActLoginCorporativoV2 corp = host.launch(ActLoginCorporativoV2.class, new Intent(app(), ActLoginCorporativoV2.class));
		// The company code is the invitation's ordenInterno, and the user code is the PIN typed at
		// registration.
		Host.text(corp, R.id.act_lgc_edt_cod_cliente, invitacion.get("ordenInterno").getAsString());
		Host.text(corp, R.id.act_lgc_edt_cod_usuario, "445566");
		Host.text(corp, R.id.act_lgc_edt_password, "corp999");
		host.click(corp, R.id.act_lgc_btn_ingresar);
		// A wrong password comes first: it gets the server's toast, and nothing is started.
		assertTrue(host.until(() -> "Clave incorrecta".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertNull(shadowOf(app()).getNextStartedActivity());
		Host.text(corp, R.id.act_lgc_edt_password, "corp123");
		host.click(corp, R.id.act_lgc_btn_ingresar);
		assertNotNull("company-code log-in lands on the request map", host.until(ActServiceBeforeCreateNew.class, 10000));
		// Both corporate log-ins reach the client id the registration stored.
		assertEquals(guardado.getIdCliente(), ApplicationClass.getInstance().getCurrentUsuario().getIdCliente());
	}

	/** HttpGetParameters from ActCloudSync: its key and the server's values reach the screen; without a server its message shows, the start falls back and the splash offers a retry. */
	@Test
	public void parameterFetchReachesCloudSyncAndStartSurvivesAMissingServer() throws Exception {
		// Seeds the SERVICE_NAME parameter that ActCloudSync downloads.
		post("control/parametro", "{codParametro:'SERVICE_NAME',valor:'wsnexusclientemovil_prueba',codCliente:'NXVALO45',codProducto:'NXPCLIENTE'}");
		ActCloudSync sync = host.launch(ActCloudSync.class, new Intent(app(), ActCloudSync.class));
		assertTrue(host.until(() -> sync.getHttpConexion(1) != null, 10000));
		// The call that ActCloudSync makes carries process key 1.
		assertEquals(1, sync.getHttpConexion(1).getIiProcessKey());
		// The downloaded value lands in key_ServiceName, and after this successful run
		// key_ParameterConnection holds key_pcCompany.
		assertEquals("wsnexusclientemovil_prueba", SDPreference.fnRead(app(), "key_ServiceName"));
		assertEquals("key_pcCompany", SDPreference.fnRead(app(), "key_ParameterConnection"));
		assertNotNull(host.until(ActSplash.class, 5000));

		// Stops the server mid-test; ShadowToast.reset clears the earlier toast so the next check
		// sees only this run's toast.
		host.stop();
		ShadowToast.reset();
		ActCloudSync sinRed = host.launch(ActCloudSync.class, new Intent(app(), ActCloudSync.class));
		assertTrue(host.until(() -> sinRed.getHttpConexion(1) != null, 10000));
		assertEquals(app().getString(pe.com.renlerel.R.string.msg_lo_sentimos_intente_nuevamente), ShadowToast.getTextOfLatestToast());
		// Without an answer, key_ParameterConnection becomes key_UrlName.
		assertEquals("falls back to the built-in server", "key_UrlName", SDPreference.fnRead(app(), "key_ParameterConnection"));
		assertNotNull(host.until(ActSplash.class, 5000));

		// the splash's own download fails too: it offers a retry, which goes on once the server is back
		String reintentar = app().getString(R.string.mg_no_conectar_servidor);
		assertTrue(host.until(() -> shownDialogHas(reintentar), 10000));
		// A new server is started before the retry is accepted, and it is kept in host so tearDown
		// stops it.
		host = Host.start();
		host.clickDialog(pe.com.sielibsdroid.R.id.sd_dlg_positive);
		assertNotNull("the retry reaches the log-in screen", host.until(ActLogin.class, 10000));
	}

	/** Ten taps on the splash logo switch to the development instance: the app restarts and its server address follows. */
	@Test
	public void tenTapsOnTheSplashLogoSwitchToTheDevelopmentInstance() throws Exception {
		host.launch(ActCloudSync.class, new Intent(app(), ActCloudSync.class));
		ActSplash splash = host.until(ActSplash.class, 15000);
		View logo = splash.findViewById(R.id.splash_logo);
		logo.performClick();
		// One tap alone changes nothing: the preference is still empty.
		assertEquals("", SDPreference.fnRead(app(), "PREF_KEY_INSTANCIA"));
		// Nine more taps, ten in all.
		for (int i = 1; i < 10; i++) logo.performClick();
		assertEquals("DESARROLLO", SDPreference.fnRead(app(), "PREF_KEY_INSTANCIA"));
		assertEquals("Instancia DESARROLLO", ShadowToast.getTextOfLatestToast());
		// The server address built by Util now ends with the development service path.
		assertTrue(pe.com.renlerel.util.Util.fnGetUrlServer(app()).endsWith("/wsnexusclientemovil_desarrollo/"));
		assertNotNull("the app starts again from its launcher", host.until(ActCloudSync.class, 2000));
	}

	/** A newer version in the store: the start offers it and lets the user go on; forced by the masters, it only opens the store. */
	@Test
	public void startAnnouncesNewerStoreVersionAndForcedUpdateOnlyOpensStore() throws Exception {
		// A VERSION_APP_STORE value that the start is expected to announce with
		// msg_ultima_version.
		post("control/parametro", "{codParametro:'VERSION_APP_STORE',valor:'3.5',codCliente:'NXVALO45',codProducto:'NXPCLIENTE'}");
		String nombre = app().getString(R.string.app_name);
		host.launch(ActCloudSync.class, new Intent(app(), ActCloudSync.class));
		assertNotNull(host.until(ActSplash.class, 15000));
		assertTrue(host.until(() -> shownDialogHas(app().getString(R.string.msg_ultima_version, nombre)), 10000));
		// The negative button is the "not now" choice.
		host.clickDialog(pe.com.sielibsdroid.R.id.sd_dlg_negative);
		assertNotNull("\"not now\" goes on to the log-in", host.until(ActLogin.class, 5000));

		// The forcing parameter is seeded with idEmpresa 0 instead of client and product codes.
		post("control/parametro", "{codParametro:'FORCE_UPDATE_CLIENT_APP',valor:'1',idEmpresa:0}");
		host.launch(ActCloudSync.class, new Intent(app(), ActCloudSync.class));
		assertNotNull(host.until(ActSplash.class, 15000));
		assertTrue(host.until(() -> shownDialogHas(app().getString(R.string.mg_nueva_version_force, nombre)), 10000));
		// A forced update hides the negative button, so only the store choice remains.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(pe.com.sielibsdroid.R.id.sd_dlg_negative).getVisibility());
		host.clickDialog(pe.com.sielibsdroid.R.id.sd_dlg_positive);
		// The positive button opens the store page for this app's package with ACTION_VIEW.
		Intent tienda = host.nextStarted();
		assertEquals(Intent.ACTION_VIEW, tienda.getAction());
		assertTrue(tienda.getDataString().endsWith("details?id=" + app().getPackageName()));
		// After 1000, nothing else has been started, so the start stops at the store.
		host.run(1000);
		assertNull("no way past a forced update", shadowOf(app()).getNextStartedActivity());
	}

	/** E-mail log-in on ActVerCorreo (from the registration's "Atrás"): the stand-in names the password flow, an empty or wrong password is refused, the right one lands on the request map. */
	@Test
	public void registeredEmailLogsInWithPasswordOnVerCorreoFromRegistrationBack() throws Exception {
		// Seeds the account this test logs in with.
		api("api/cliente/wmRegistrarUsuarioV2", "{email:'pedro@correo.pe',clave:'pedro123',nombres:'Pedro',apellidos:'Soto',tipoCliente:'P'}");
		ActVerCorreo correo = verCorreoFromRegistration();
		Host.text(correo, R.id.edt_correo_val, "pedro@correo.pe");
		// A known e-mail replaces the e-mail step with the password step.
		host.click(correo, R.id.btn_validar_correo);
		assertTrue("a registered e-mail asks for the password",
				host.until(() -> correo.findViewById(R.id.lyt_contrasena).getVisibility() == View.VISIBLE, 10000));
		assertEquals(View.GONE, correo.findViewById(R.id.lyt_correo).getVisibility());
		assertEquals(View.VISIBLE, correo.findViewById(R.id.btn_validar_contraseña).getVisibility());
		// The password step greets the account by its registered first name and surname.
		assertEquals("Pedro Soto", ((TextView) correo.findViewById(R.id.mensaje_nocuenta)).getText().toString());

		// An empty password is refused in the app with its own dialog, and after 500 no connection
		// 6 exists.
		host.click(correo, R.id.btn_validar_contraseña);
		assertTrue(shownDialogHas(app().getString(R.string.mp_login_ingrese_datos)));
		host.run(500);
		assertNull("no call without a password", correo.getHttpConexion(6));
		ShadowDialog.getLatestDialog().dismiss();

		// A wrong password gets the server's toast, and nothing is started or stored.
		Host.text(correo, R.id.edt_contra_val, "pedro999");
		host.click(correo, R.id.btn_validar_contraseña);
		assertTrue(host.until(() -> correo.getHttpConexion(6) != null, 10000));
		assertEquals("Clave incorrecta", ShadowToast.getTextOfLatestToast());
		assertFalse(correo.isFinishing());
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertNull("nothing stored", ApplicationClass.getInstance().getCurrentUsuario());

		// The right password lands on the request map, finishes this screen and stores the
		// account.
		Host.text(correo, R.id.edt_contra_val, "pedro123");
		host.click(correo, R.id.btn_validar_contraseña);
		assertNotNull("log-in lands on the request map", host.until(ActServiceBeforeCreateNew.class, 10000));
		assertTrue(correo.isFinishing());
		assertEquals("pedro@correo.pe", ApplicationClass.getInstance().getCurrentUsuario().getEmail());
	}

	/** ActVerCorreo's first step: an empty e-mail is refused without a call; an unknown one is sent to the registration with that e-mail. */
	@Test
	public void verCorreoRefusesEmptyEmailAndSendsUnknownEmailToRegistration() throws Exception {
		// Reaches ActVerCorreo through the registration's Atrás, as the previous test does.
		ActVerCorreo correo = verCorreoFromRegistration();
		// An empty e-mail gets mp_login_ingrese_email and makes no connection 4.
		Host.text(correo, R.id.edt_correo_val, "");
		host.click(correo, R.id.btn_validar_correo);
		assertTrue(shownDialogHas(app().getString(R.string.mp_login_ingrese_email)));
		host.run(500);
		assertNull("no call", correo.getHttpConexion(4));
		ShadowDialog.getLatestDialog().dismiss();

		// An unknown e-mail is sent on to the registration, with that e-mail in its correo extra.
		Host.text(correo, R.id.edt_correo_val, "nuevo@correo.pe");
		host.click(correo, R.id.btn_validar_correo);
		ActNuevoRegistro registro = host.until(ActNuevoRegistro.class, 10000);
		assertNotNull("an unknown e-mail goes to the registration", registro);
		assertEquals("nuevo@correo.pe", registro.getIntent().getStringExtra("correo"));
		// The server's text is matched exactly, double space included.
		assertEquals("Esta cuenta no existe, tiene que  registrarse", ShadowToast.getTextOfLatestToast());
		assertEquals("no password step", View.GONE, correo.findViewById(R.id.lyt_contrasena).getVisibility());
		assertNull(ApplicationClass.getInstance().getCurrentUsuario());
	}

	// ------------------------------------------------------------------ the user's hands and the stand-in's mailbox

	/** A new user opens the registration from the log-in screen and goes back with its "Atrás" to the e-mail screen. */
	private ActVerCorreo verCorreoFromRegistration() throws Exception {
		// firstStart gives the log-in screen, whose Registrarse button opens the registration.
		host.click(host.firstStart(), R.id.btn_registrar);
		ActNuevoRegistro registro = host.until(ActNuevoRegistro.class, 2000);
		assertNotNull(registro);
		host.click(registro, R.id.btn_atras);
		ActVerCorreo correo = host.until(ActVerCorreo.class, 2000);
		assertNotNull("\"Atrás\" opens the e-mail screen", correo);
		return correo;
	}

	/**
	 * The Robolectric application that the screens, preferences and broadcasts in these tests
	 * share.
	 */
	private static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Types one digit per box in order, then presses accept; the code needs at least four
	 * characters.
	 */
	private void typeCode(ActVerificarTelefono activity, String code) {
		int[] ids = {R.id.entc_edt_num_veri_one, R.id.entc_edt_num_veri_two, R.id.entc_edt_num_veri_three, R.id.entc_edt_num_veri_four};
		for (int i = 0; i < 4; i++) Host.text(activity, ids[i], code.substring(i, i + 1));
		host.click(activity, R.id.btn_sign_aceptar);
	}

	/** Fills the registration form (Eva, the given surname and passwords) and sends it. */
	private void fillRegistration(ActNuevoRegistro registro, String apellido, String clave, String repite) {
		// The first name and the phone stay fixed; only the surname and the passwords vary.
		Host.text(registro, R.id.regp_edt_nombre2, "Eva");
		Host.text(registro, R.id.regp_edt_apellido, apellido);
		Host.text(registro, R.id.regp_edt_telefono2, "+51 987 111 222");
		Host.text(registro, R.id.regp_edt_contrasena, clave);
		Host.text(registro, R.id.regp_edt_repet_contraseña, repite);
		host.click(registro, R.id.btn_new_registro);
	}

	/**
	 * True only if the latest dialog is still showing and the joined text of its views holds the
	 * given text, whole or in part.
	 */
	private static boolean shownDialogHas(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) return false;
		return dialogTexts(dialog.getWindow().getDecorView()).contains(text);
	}

	/**
	 * Gathers the text of every TextView in the tree depth-first, one per line; buttons count too,
	 * since they are TextViews.
	 */
	private static String dialogTexts(View view) {
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) view;
			for (int i = 0; i < g.getChildCount(); i++) out.append(dialogTexts(g.getChildAt(i)));
		}
		return out.toString();
	}

	/** The last SMS the gateway sent to the phone. */
	private static String sms(String phone) throws Exception {
		// The mailbox answers with a lista of the messages sent to destino; the last entry is the
		// newest.
		JsonArray lista = post("control/buzon", "{destino:'" + phone + "'}").getAsJsonArray("lista");
		assertTrue("an SMS was sent to " + phone, lista.size() > 0);
		return lista.get(lista.size() - 1).getAsString();
	}

	/** The 4-digit code of that SMS. */
	private static String smsCode(String phone) throws Exception {
		// The code is the four digits at the very end of the SMS, e.g. a text ending "1234" gives
		// "1234"; digits elsewhere are ignored.
		Matcher m = Pattern.compile("(\\d{4})$").matcher(sms(phone));
		assertTrue(m.find());
		return m.group(1);
	}

	/** The last new password mailed to the e-mail. */
	private static String mailedPassword(String email) throws Exception {
		JsonArray correo = post("control/buzon", "{destino:'" + email + "'}").getAsJsonArray("lista");
		// Takes the word after "Su nueva clave es" in the newest mail; an empty list fails with an
		// index error before any match.
		Matcher m = Pattern.compile("Su nueva clave es (\\S+)").matcher(correo.get(correo.size() - 1).getAsString());
		assertTrue(m.find());
		return m.group(1);
	}

	/**
	 * The app's service endpoints live under the wsnexusclientemovil_4_0_0 path.
	 */
	private static JsonObject api(String path, String json) throws Exception {
		return post("wsnexusclientemovil_4_0_0/" + path, json);
	}

	static JsonObject post(String path, String json) throws Exception {
		// Talks to the local server on Host.PORT over plain HTTP.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Host.PORT + "/" + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream os = c.getOutputStream()) {
			// JsonParser reads the lenient single-quoted text the tests write, and toString sends
			// it as standard double-quoted JSON.
			os.write(JsonParser.parseString(json).toString().getBytes(StandardCharsets.UTF_8));
		}
		// Codes of 400 and up are read from the error stream, so a refusal still returns its JSON
		// body; a body that isn't a JSON object throws.
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}
}
