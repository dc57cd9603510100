/*
 * Joins the URI, save path and flag into one key, e.g. "a||b||isDownFile=true" for a, b, true.
 */
package com.jalsavex.smart.datatransfer.assist.keying;

public class DefaultKeyGenerator implements IKeyGenerator {

	@Override
	public String generate(String uri, String savePathHost,
			boolean needDownFileRealSize) {
		return uri + "||" + savePathHost + "||isDownFile="+ needDownFileRealSize;
	}


}
