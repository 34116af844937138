/*
 * Reads the VPN client's status message into an AdcIxonStatusContainer. The message is either the
 * status object itself or wraps it in a "data" member.
 */
package com.renlalio.common.model.vpn.ixon.status;

import java.lang.reflect.Type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public class AdcIxonStatusContainerDeserializer implements JsonDeserializer<AdcIxonStatusContainer> {

	@Override
	public AdcIxonStatusContainer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		if (json == null || !json.isJsonObject()) {
			throw new JsonParseException("VPN status is not an object: " + json);
		}
		JsonObject object = json.getAsJsonObject();
		if (object.has("data") && object.get("data").isJsonObject()) {
			object = object.getAsJsonObject("data");
		}
		String status = object.has("status") && object.get("status").isJsonPrimitive()
				? object.get("status").getAsString() : null;
		AdcIxonActiveRequest activeRequest = null;
		if (object.has("activeRequest") && object.get("activeRequest").isJsonObject()) {
			activeRequest = context.deserialize(object.get("activeRequest"), AdcIxonActiveRequest.class);
		}
		return new AdcIxonStatusContainer(status, activeRequest);
	}
}
