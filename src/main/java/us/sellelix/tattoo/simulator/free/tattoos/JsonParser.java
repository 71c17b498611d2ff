package us.sellelix.tattoo.simulator.free.tattoos;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class JsonParser {

	/** GETs the URL and parses the body; null when there is no server, an error status or no JSON. */
	public JSONObject getJSONFromUrl(String url) {
		try {
			InputStream in = new URL(url).openStream();
			Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
			String body = scanner.hasNext() ? scanner.next() : "";
			in.close();
			return new JSONObject(body);
		} catch (Exception e) {
			return null;
		}
	}
}
