/*
 * Holds the settings for one transfer call. These are the processor that runs the transfer, an
 * optional extra object and request-property map handed to that processor, and an optional
 * downloader and uploader that replace the configuration's defaults for this task only. Instances
 * are immutable and can only be made through Builder, whose fields the private constructor copies
 * once.
 */
package com.jalsavex.smart.datatransfer;

import com.jalsavex.smart.datatransfer.download.IFileDownloader;
import com.jalsavex.smart.datatransfer.process.IDataProcessor;
import com.jalsavex.smart.datatransfer.upload.IFileUpLoader;

import java.util.Map;

public class DataProcessOptions{
	//下载或者上传的执行辅助
	private final IDataProcessor dataProcessor;
	//拓展字段，当运行过程中，需要额外的处理，可以从这里塞进去
	private final Object extraObject;
	//添加请求属性
	private final Map<String, Object> requestPropertyHashMap;
	
	/**
	 * When null, DataTransferTask falls back to the downloader in DataTransferConfiguration; the
	 * uploader below falls back the same way.
	 */
	private final IFileDownloader fileDownloader;
	private final IFileUpLoader fileUpLoader;
	  
	public Map<String, Object> getRequestPropertyHashMap() {
		return requestPropertyHashMap;
	}
	
	
	public Object getExtraObject() {
		return extraObject;
	}



	public IFileUpLoader getIFileUpLoader() {
		return fileUpLoader;
	}
	
	public IFileDownloader getIFileDownloader(){
		return fileDownloader;
	}
	
	public IDataProcessor getIDataProcessor(){
		return dataProcessor;
	}
	
	private DataProcessOptions(Builder builder) {
		this.dataProcessor = builder.dataProcessor;
		this.extraObject = builder.extraObject;
		// The map is stored by reference, not copied, so later changes made by the caller are seen
		// by the processor.
		this.requestPropertyHashMap = builder.requestPropertyHashMap;
		this.fileDownloader = builder.fileDownloader;
		this.fileUpLoader = builder.fileUpLoader;
	}
	
	/**
	 * Only the default download processor is set; every other field stays null, so the task uses
	 * the configuration's downloader and passes a null extra object and property map.
	 */
	public static DataProcessOptions createSimpleDownOption(){
		return new Builder().dataProcessor(DefaultConfigurationFactory.getDefaultDownFileProcess()).build();
	}
	
	public static class Builder{
		private IDataProcessor dataProcessor;
		private Object extraObject = null;
		private Map<String, Object> requestPropertyHashMap;
		//文件获取渠道
		private IFileDownloader fileDownloader;
		private IFileUpLoader fileUpLoader;
		
		
		public Builder dataProcessor(IDataProcessor dataProcessor){
			this.dataProcessor = dataProcessor;
			return this;
		}
		
		public Builder requestPropertyHashMap(Map<String, Object> requestPropertyHashMap){
			this.requestPropertyHashMap = requestPropertyHashMap;
			return this;
		}
		
		public Builder fileDownloader(IFileDownloader fileDownloader){
			this.fileDownloader = fileDownloader;
			return this;
		}
		public Builder fileUpLoader(IFileUpLoader fileUpLoader){
			this.fileUpLoader = fileUpLoader;
			return this;
		}
		
		/**
		 * 
		 * @Title: extraForDataProcess 
		 * @Description: 设置数据处理过程中传给处理器的额外对象
		 * @param extraObject
		 * @return
		 */
		public Builder extraForDataProcess(Object extraObject){
			this.extraObject = extraObject;
			return this;
		}
		
		/**
		 * Nothing is checked here; a missing processor is rejected later by DataTransfer.downFile
		 * or upFile.
		 */
		public DataProcessOptions build(){
			return new DataProcessOptions(this);
		}
	}

}
