/*
 * Holds a notification: id, type, title and body. Only title and body can be replaced.
 * WakeUpServices builds one from JSON, and setDefaults turns null texts into "" so they can be
 * shown as they are.
 */
package pe.com.renlerel.bean.push;

public class BeanNotificationOS {

	private int idNotification;
	private int type;
	private String title;
	private String body;

	public int getIdNotification() {
		return idNotification;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getBody() {
		return body;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * Replaces null values with empty ones ("" for texts).
	 */
	public void setDefaults() {
		title = title == null ? "" : title;
		body = body == null ? "" : body;
	}
}
