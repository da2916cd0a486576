/*
 * Thin wrappers over flexjson that turn objects into JSON strings and back, with the file variants
 * reading and writing the text through IOUtils.
 */
package com.nw.android.commons;

import com.nw.commons.IOUtils;

import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

import java.io.File;
import java.io.IOException;

public class FlexJSONUtils {
	public static <T> T fromJsonString(String requestJson, Class<T> type) {
		// The type argument is not passed to deserialize, so the result comes from the JSON
		// content cast to the caller's T.
		JSONDeserializer<T> jsonSerializer = new JSONDeserializer<T>();
		return jsonSerializer.deserialize(requestJson);
	}

	public static <T> T deserializeJson(File jsonFile, Class<T> type) throws IOException {
		String json = IOUtils.readAsString(jsonFile);
		return fromJsonString(json, type);
	}

	public static String toJsonString(Object responseObject) {
		JSONSerializer jsonSerializer = new JSONSerializer();
		// Output is pretty-printed.
		jsonSerializer.prettyPrint(true);
		return jsonSerializer.serialize(responseObject);
	}

	public static void serializeJson(Object obj, File jsonFile) throws IOException {
		String json = toJsonString(obj);
		IOUtils.saveData(json, jsonFile);
	}
}
