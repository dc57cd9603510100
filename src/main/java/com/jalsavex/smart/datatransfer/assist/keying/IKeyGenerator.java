/*
 * Contract for turning a URI, save path and flag into a key string.
 */
package com.jalsavex.smart.datatransfer.assist.keying;

public interface IKeyGenerator {

	public String generate(String imageUri, String savePathHost, boolean isDownFile);

}
