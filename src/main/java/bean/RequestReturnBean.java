/*
 * Wraps one parsed response: the code and message, plus either a single result in object, typed as
 * Object so callers must cast it, or a list of T in listObject.
 */
package bean;

import java.util.List;

/**
 * 接口返回：code("1000" 为成功)、message，以及解析出的对象或列表
 */
public class RequestReturnBean<T> {

	/**
	 * A string, so check success with equals("1000"), not ==.
	 */
	private String code;
	private String message;
	private Object object;
	private List<T> listObject;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public List<T> getListObject() {
		return listObject;
	}

	public void setListObject(List<T> listObject) {
		this.listObject = listObject;
	}
}
