/*
 * Serializable result of a scanned code: the raw text split into scheme, body and query
 * parameters, plus the category it matched.
 */
package com.calranix.wallet.core.service.scan;

import java.io.Serializable;
import java.util.HashMap;

public class Qrcode implements Serializable {
	private static final long serialVersionUID = 272423964730295185L;

	public String rawData;
	
	public String schema; 
	
	public String category;
	
	public String body;
	
	public HashMap<String, String> paramMap;
	
}
