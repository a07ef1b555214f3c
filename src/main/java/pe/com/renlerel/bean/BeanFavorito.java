/*
 * Describes a saved favorite: a name, a type, an origin and a destination each with name,
 * description and coordinates, plus the favorito and ruta flags. Every field except idCliente and
 * ruta has a getter, and those two are set-only. Nothing ties the flags to tipoFavorito or checks
 * that either point is filled, so an unset destination reads as null names and 0.0 coordinates.
 */
package pe.com.renlerel.bean;

public class BeanFavorito {

	/**
	 * idClienteFavorito and idCliente are separate ints, and both start at 0 until set.
	 */
	private int idClienteFavorito;
	private int idCliente;
	private String nombreFavorito;
	private int tipoFavorito;
	private String nombreOrigen;
	private String descripcionOrigen;
	/**
	 * Coordinates are plain doubles with no range check. An unset point reads 0.0, 0.0, which
	 * cannot be told apart from a real point at that position.
	 */
	private double latitudOrigen;
	private double longitudOrigen;
	private String nombreDestino;
	private String descripcionDestino;
	private double latitudDestino;
	private double longitudDestino;
	/**
	 * favorito and ruta start false, and only favorito can be read back, through isFavorito.
	 */
	private boolean favorito;
	private boolean ruta;

	public int getIdClienteFavorito() {
		return idClienteFavorito;
	}

	public void setIdClienteFavorito(int idClienteFavorito) {
		this.idClienteFavorito = idClienteFavorito;
	}

	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}

	public String getNombreFavorito() {
		return nombreFavorito;
	}

	public void setNombreFavorito(String nombreFavorito) {
		this.nombreFavorito = nombreFavorito;
	}

	public int getTipoFavorito() {
		return tipoFavorito;
	}

	public void setTipoFavorito(int tipoFavorito) {
		this.tipoFavorito = tipoFavorito;
	}

	public String getNombreOrigen() {
		return nombreOrigen;
	}

	public void setNombreOrigen(String nombreOrigen) {
		this.nombreOrigen = nombreOrigen;
	}

	public String getDescripcionOrigen() {
		return descripcionOrigen;
	}

	public void setDescripcionOrigen(String descripcionOrigen) {
		this.descripcionOrigen = descripcionOrigen;
	}

	public double getLatitudOrigen() {
		return latitudOrigen;
	}

	public void setLatitudOrigen(double latitudOrigen) {
		this.latitudOrigen = latitudOrigen;
	}

	public double getLongitudOrigen() {
		return longitudOrigen;
	}

	public void setLongitudOrigen(double longitudOrigen) {
		this.longitudOrigen = longitudOrigen;
	}

	public String getNombreDestino() {
		return nombreDestino;
	}

	public void setNombreDestino(String nombreDestino) {
		this.nombreDestino = nombreDestino;
	}

	public String getDescripcionDestino() {
		return descripcionDestino;
	}

	public void setDescripcionDestino(String descripcionDestino) {
		this.descripcionDestino = descripcionDestino;
	}

	public double getLatitudDestino() {
		return latitudDestino;
	}

	public void setLatitudDestino(double latitudDestino) {
		this.latitudDestino = latitudDestino;
	}

	public double getLongitudDestino() {
		return longitudDestino;
	}

	public void setLongitudDestino(double longitudDestino) {
		this.longitudDestino = longitudDestino;
	}

	public boolean isFavorito() {
		return favorito;
	}

	public void setFavorito(boolean favorito) {
		this.favorito = favorito;
	}

	public void setRuta(boolean ruta) {
		this.ruta = ruta;
	}
}
