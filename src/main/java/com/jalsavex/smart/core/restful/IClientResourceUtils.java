/*
 * Declares helpers that build a TypedOutput from a media type, body and parameters, and turn an
 * object into a string map.
 */
package com.jalsavex.smart.core.restful;

import com.jalsavex.smart.network.mine.TypedOutput;

import java.util.Map;

public interface IClientResourceUtils {
	TypedOutput getFormTypedOutput(String mediaType, Object body,
			Map<String, String> params);

	Map<String, String> turnObjToMap(Object entityBody);

}
