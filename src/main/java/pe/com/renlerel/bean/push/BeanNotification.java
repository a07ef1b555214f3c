/*
 * Wraps one BeanNotificationOS, which is reachable only through its getter.
 */
package pe.com.renlerel.bean.push;

public class BeanNotification {

	private BeanNotificationOS valueNotificationOS;

	public BeanNotificationOS getValueNotificationOS() {
		return valueNotificationOS;
	}
}
