/*
 * A generic master-data entry with an int id, a value string and a description, all readable and
 * writable. The id is 0 and the texts are null until set.
 */
package pe.com.renlerel.bean;

public class BeanMaestro {

	private int id;
	private String value;
	private String description;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
