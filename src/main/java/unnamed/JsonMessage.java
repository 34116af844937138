/*
 * Wraps a JSON envelope of the form {"head":{"API_KEY","API_NUM","API_VER"},"body":{...}} using
 * Gson. Parsing reads the header first, and any missing or malformed header field zeroes all three
 * values. The body is read only when the version is non-zero. The getters and put methods work on
 * body and swallow errors, returning null or -1, and toJson rebuilds the envelope from the header
 * and the current body.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class JsonMessage {

	private static String headKey = "head";
	private static String bodyKey = "body";
	private static String apiKeyName = "API_KEY";
	private static String apiNumName = "API_NUM";
	private static String apiVerName = "API_VER";

	private static Gson gson = new Gson();

	public Header header;
	public JsonObject body;

	public JsonMessage(String jsonObject) {
		JsonObject json = gson.fromJson(jsonObject, JsonObject.class);
		header = new Header(json);
		// With version 0 the body stays null, so getString returns null and putString or putInt
		// return -1.
		if (header.apiVersion != 0) {
			try {
				this.body = json.getAsJsonObject(bodyKey);
			} catch (Exception e) {
				body = null;
			}
		}
	}

	public JsonMessage(Header header) {
		this.header = header;
		// Starts from an empty object so the put methods can add properties at once.
		this.body = gson.fromJson("{}", JsonObject.class);
	}

	public String getString(String key) {
		try {
			return body.get(key).getAsString();
		} catch (Exception e) {
			return null;
		}
	}
	
	public int putString(String key, String value) {
		// A null value is stored as "" instead of as a JSON null.
		if (value == null) {
			value = "";
		}
		
		try {
			body.addProperty(key, value);
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	public int putInt(String key, int value) {
		try {
			body.addProperty(key, Integer.valueOf(value));
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	public String toJson() {
		JsonObject json = new JsonObject();
		json.add(headKey, gson.toJsonTree(header.toJsonObject()));
		json.add(bodyKey, gson.toJsonTree(body));

		return gson.toJson(gson.toJsonTree(json));
	}
	
	// ===========================================
	public class Header {

		protected int apiKey;
		protected int apiNum;
		protected int apiVersion;

		/**
		 * Any failure in parseHeader, such as a missing "head" or a non-numeric field, sets all
		 * three values to 0, including any already parsed.
		 */
		public Header(JsonObject json) {
			try {
				parseHeader(json);
			} catch (Exception e) {
				apiKey = 0;
				apiNum = 0;
				apiVersion = 0;
			}
		}

		private void parseHeader(JsonObject json) {
			JsonObject head = json.get(JsonMessage.headKey).getAsJsonObject();

			this.apiKey = head.get(apiKeyName).getAsInt();
			this.apiNum = head.get(apiNumName).getAsInt();
			this.apiVersion = head.get(apiVerName).getAsInt();
		}

		public int getFunctionCode() {
			return apiNum;
		}

		public JsonObject toJsonObject() {
			JsonObject json = new JsonObject();
			json.addProperty(apiKeyName, this.apiKey);
			json.addProperty(apiNumName, this.apiNum);
			json.addProperty(apiVerName, this.apiVersion);
			return json;
		}
	}
}
