/*
 * A contact with name, phone and photo, all read-only strings; fotoContacto is text, not bytes.
 */
package pe.com.renlerel.bean.contacto;

public class BeanContacto {

	private String nombre;
	private String telefono;
	private String fotoContacto;

	public String getNombre() {
		return nombre;
	}

	public String getTelefono() {
		return telefono;
	}

	public String getFotoContacto() {
		return fotoContacto;
	}
}
