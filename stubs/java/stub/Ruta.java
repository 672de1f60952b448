package stub;

import java.util.Map;

/**
 * One endpoint of the stand-in server. form holds the POST body (application/x-www-form-urlencoded)
 * merged with the query string; path is the request path. A String reply goes out as UTF-8 text, a
 * byte[] as binary (image/png, or application/pdf under /pdf/), any other object as its toString()
 * (e.g. a JSONArray), null as an empty body.
 */
public interface Ruta {
	Object responder(Map<String, String> form, String path, StubServer s) throws Exception;
}
