/*
 * Two coordinate pairs, origin then destination, held in public fields without accessors.
 */
package pe.com.renlerel.bean.direction;

public class DirectionRequest {

	public double latitudOrigen;
	public double longitudOrigen;
	public double latitudDestino;
	public double longitudDestino;
}
