package pt.opensoft.http;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.opensoft.util.ListUtil;
import pt.opensoft.util.MapUtil;

/**
 * pt.opensoft.http.MapHttpRequest<br>
 * Pedido HTTP sobre um mapa de valores.<br>
 *  
 */
public class MapHttpRequest extends HttpRequest {

	/**
	 * Request backed only by the given map; the parent is built with null, so every lookup goes
	 * through this map.
	 */
	private static final long serialVersionUID = 6525171158451461494L;
	private final Map<String, Object> objectMap;
    private final Map<String, String> headers;

	public MapHttpRequest(Map<String, Object> values) {
		super(null);
		// The map is kept by reference, so later changes by the caller show up here.
		objectMap = values;
        headers = new HashMap<String, String>();
	}

	@Override
	public String getString(String key) {
		// Throws ClassCastException if the stored value is not a String.
		return (String)objectMap.get(key);
	}

	public Long getLong(String key) {
		return (Long)objectMap.get(key);
	}

	@Override
	public Object getValue(String key) {
		return objectMap.get(key);
	}

	@Override
	public List getNames() {
		return ListUtil.toList(objectMap.keySet());
	}

	@Override
	public String getQueryString() {
		// Keys and values are joined as key=value pairs separated by "&".
		return MapUtil.toString(objectMap, "&", "=");
	}

	/**
     * Defines a request header<br>
     * @param name     the name of the header
     * @param value    the value of the header
     */
    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * Gets the defined header with the given name<br>
     * @param name     the name of the above defined header
     * @return         the header assigned with the given name<br>
     *                 or NULL if not defined
     */
    @Override
    public String getHeader(String name) {
        return headers.get(name);
    }

}
