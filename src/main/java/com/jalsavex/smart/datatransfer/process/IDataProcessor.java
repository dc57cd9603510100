package com.jalsavex.smart.datatransfer.process;

import com.jalsavex.smart.datatransfer.listener.IDataProcessListenerForAdapter;

import java.util.Map;

/**
 * @description 数据处理器
 */
public interface IDataProcessor {

	/**
	 * 处理数据
	 * @param keyString
	 * @param savePathHost
	 * @param dataProgressListener
	 * @param extendData
	 * @param headers
	 * @param processedPreData
	 * @return 处理结果
	 * @throws Exception
	 */
	Object processData(String keyString, String savePathHost,
			IDataProcessListenerForAdapter dataProgressListener,
			Object extendData, Map<String, Object> headers, Object processedPreData)
					throws Exception;

	/**
	 * 处理数据之前调用
	 */
	Object onPreExecute();

	/**
	 * 处理数据之后调用，返回最终结果
	 * @param data
	 */
	Object onPostExecute(Object data);

}
