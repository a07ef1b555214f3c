/*
 * Launches each listed screen in turn under Robolectric after a client record has been saved
 * through DaoMaestros. For each one it checks that the window has a content view and that every
 * field marked with SDBindView holds a value once the screen is up. A fresh Host is started before
 * the test and stopped after it, so screens launched in one run do not outlive it.
 */
package com.fenlero.client;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.fenlero.client.activity.ActChoose;
import com.fenlero.client.activity.ActCloudSync;
import com.fenlero.client.activity.ActCuentas;
import com.fenlero.client.activity.ActLogin;
import com.fenlero.client.activity.ActLoginCorporativo;
import com.fenlero.client.activity.ActLoginCorporativoV2;
import com.fenlero.client.activity.ActNuevoRegistro;
import com.fenlero.client.activity.ActRegistroCorporativo;
import com.fenlero.client.activity.ActRegistroTelefono;
import com.fenlero.client.activity.ActServiceBeforeCreateNew;
import com.fenlero.client.activity.ActServiceProgress;
import com.fenlero.client.activity.ActSplash;
import com.fenlero.client.activity.ActVerCorreo;
import com.fenlero.client.activity.ActVerificarTelefono;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.dao.DaoMaestros;
import pe.com.sielibsdroid.binder.SDBindView;

/** Each screen (the offer screen aside: it needs the masters, see RideRequestTest) inflates its layout, and each view it binds is there, of the class it is cast to. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Created in setUp and stopped in tearDown; the test launches every screen through this one
	 * host.
	 */
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = Host.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void everyScreenBindsItsViews() throws Exception {
		Class<?>[] pantallas = {ActChoose.class, ActCloudSync.class, ActCuentas.class, ActLogin.class, ActLoginCorporativo.class,
				ActLoginCorporativoV2.class, ActNuevoRegistro.class, ActRegistroCorporativo.class, ActRegistroTelefono.class,
				ActServiceBeforeCreateNew.class, ActServiceProgress.class, ActSplash.class, ActVerCorreo.class,
				ActVerificarTelefono.class};
		// The client is saved before any screen is launched, so screens that look up the stored
		// client find one; it is saved once and shared by all fourteen launches.
		BeanClienteUsuario usuario = new BeanClienteUsuario();
		usuario.setIdCliente(1);
		usuario.setNombreCompleto("Ana Rojas");
		usuario.setEmail("ana@correo.pe");
		usuario.setTipoCliente("P");
		new DaoMaestros(RuntimeEnvironment.getApplication()).fnGrabarClienteApp(usuario, null);
		// The cast below holds because every entry in the array is an Activity subclass; adding a
		// non-activity class here would fail at run time, not at compile time.
		for (Class<?> pantalla : pantallas) {
			@SuppressWarnings("unchecked")
			Activity activity = host.launch((Class<? extends Activity>) pantalla, new Intent(RuntimeEnvironment.getApplication(), pantalla));
			// The simple class name is the assertion message, so a failure names the screen that
			// did not inflate.
			assertTrue(pantalla.getSimpleName(), activity.getWindow().getDecorView().findViewById(android.R.id.content) != null);
			// getDeclaredFields covers only fields declared in the screen class itself, so bound
			// fields inherited from a parent class are not checked.
			for (Field field : pantalla.getDeclaredFields()) {
				if (field.isAnnotationPresent(SDBindView.class)) {
					// Bound fields may be private, so access is opened before the value is read
					// from this activity instance.
					field.setAccessible(true);
					assertNotNull(pantalla.getSimpleName() + "." + field.getName(), field.get(activity));
				}
			}
		}
	}
}
