package com.calranix.network.frame.protocal.bean;

/**
 * Outer envelope of every answer: {"code":"200","msg":"ok","data":"<JSON text>"}. data is a JSON
 * string holding key, iv, cipher and signature (see DCPEncryptor); it is absent on errors.
 */
public class EncResponse extends Response<String> {
}
