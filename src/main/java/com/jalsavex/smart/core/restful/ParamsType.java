/*
 * Enumerates two parameter kinds, JSON and FORM.
 */
package com.jalsavex.smart.core.restful;

public enum ParamsType {
	JSON,
	FORM;
}
