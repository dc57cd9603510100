/*
 * Declares two-way conversion between objects and JSON strings.
 */
package com.jalsavex.smart.core.restful;

public interface IJsonConverter {

	String toJson(Object cls);

	Object toObject(String jsonStr);

}
