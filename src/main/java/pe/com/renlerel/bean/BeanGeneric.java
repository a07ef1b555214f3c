/*
 * Generic holder of an untyped list, one string and a string map, readable through getters only.
 */
package pe.com.renlerel.bean;

import java.util.List;
import java.util.Map;

public class BeanGeneric {

	private List<Object> list;
	private String value;
	private Map<String, String> values;

	public List<Object> getList() {
		return list;
	}

	public String getValue() {
		return value;
	}

	public Map<String, String> getValues() {
		return values;
	}
}
