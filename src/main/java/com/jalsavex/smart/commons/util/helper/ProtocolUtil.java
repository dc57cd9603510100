package com.jalsavex.smart.commons.util.helper;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于协议帮助类
 */
public class ProtocolUtil {

	/**
	 * 判断符号，主要用于react
	 * 如 @react:login
	 */
	public static final String  IDENTIFIER="@";

	/**
	 * react 协议名称
	 */
	public static final String  REACT="react";

	/**
	 * http 协议名
	 */
	public static final String HTTP ="http";


	/**
	 * @param event 地址事件名称，例如@react:login
	 * @return react事件名称 如 login
	 */
	public static String getEventName(String event){
		// Null or blank input is returned unchanged, without trimming.
		if(event==null){
			return event;
		}
		String tempEvent=event.trim();
		if(tempEvent.length() <= 0){
			return event;
		}
		// Takes the text after the last "@", so "@react:login" gives "react:login". Input with no
		// "@" comes back untrimmed.
		int index= tempEvent.lastIndexOf(IDENTIFIER);
		if(index>=0){
			event= tempEvent.substring(index+1,tempEvent.length()).trim();
		}

		return event;
	}


	/**
	 * 协议url地址判断函数
	 * @param event 地址事件名称，例如@react:login
	 * @return 获取协议名 例如： 网络协议名http,或网页协议名react
	 */
	public static String getEventProtocol(String event){
		if(event==null){
			return null;
		}
		String tempEvent = event.trim();
		if(tempEvent.length() <= 0){
			return null;
		}
		// Text before the last "@": "@react:login" gives "", and "http@x" gives "http".
		int index= tempEvent.lastIndexOf(IDENTIFIER);
		if(index>=0){
			return tempEvent.substring(0, index).trim();
		}
		return null;
	}


	/**
	 * 协议前缀url地址判断函数
	 * @param event 地址事件名称，例如@react?redpacket?op=login 或 @react<>
	 * @param protocol 协议名： 网络协议名http,或网页协议名react
	 * @return true 是当前协议需要处理 ，false 是当前协议不需要处理
	 */
	public static boolean isEventSend(String event,String protocol){
		if(protocol==null){
			return false;
		}

		if(protocol.trim().length() <= 0){
			return false;
		}

		// A null or blank event matches every non-blank protocol.
		if(event==null){
			return true;
		}
		String tempEvent = event.trim();
		if(tempEvent.length() <= 0){
			return true;
		}
		String tempProtocol=protocol.trim();
		// The match can fall anywhere in the event, e.g. "go@react2" contains "@react".
		return tempEvent.contains(tempProtocol);
	}

	/**
	 * 协议前缀url地址判断函数
	 * @param event 地址事件名称，例如@react?redpacket?op=login 或 @react<>
	 * @return true 是react协议需要处理 ，false 不需要处理
	 */
	public static boolean isEventSendReact(String event){
		return isEventSend(event,"@"+REACT);
	}

	/**
	 * 协议url地址判断函数
	 * @param event 地址事件名称，例如@http://www.baidu.com
	 * @return true 是http协议需要处理 ，false 不需要处理
	 */
	public static boolean isEventSendHttp(String event){
		return isEventSend(event,"@"+HTTP);
	}
	
	/**
	 * 解析react url 的参数信息
	 * @param url 地址 如 @react://xx?pro1=argu1&pro1=argu1
	 * @return map 参数名，参数内容
	 */
	public static Map<String,String> parseUrlParam(String url){
		if(TextUtils.isEmpty(url)||!url.contains("?")){
			return null;
		}
		// Only the text between the first and second "?" is parsed, so "@react?redpacket?op=login"
		// yields null.
		String[] urls=url.split("[?]");
		if(urls==null||urls.length<=1){
			return null;
		}
		String domainStr=urls[1];
		if(domainStr==null){
			return null;
		}
		String[] domains=domainStr.split("&");
		if(domains==null||domains.length<1){
			return null;
		}
		HashMap<String,String> map=new HashMap<>();
		for(String domain:domains){
			// Pairs without exactly one "=" are skipped, e.g. "a=" or "a=b=c". For a repeated
			// name, the last value wins.
			String[] partStr=domain.split("=");
			if(partStr==null||partStr.length!=2){
				continue;
			}
			map.put(partStr[0],partStr[1]);
		}
		// Returns null instead of an empty map.
		if(map.size()>0){
			return map;
		}else {
			return null;
		}
	}
}
