/*
 * Creates uniquely named files in a temp folder on external storage and fills them. getTempDir
 * builds and creates the folder, and generateFilePath creates an empty file inside it, named by
 * generateUniqueFileName. The two fileInputNewGenerateFile overloads fill that file from a stream,
 * or copy a source file into it through fileChannelCopy. When external storage isn't mounted,
 * getSDPath gives null, and the folder and file creators all return null.
 */
package com.jalsavex.smart.commons.util.helper;

import android.os.Environment;

import com.jalsavex.smart.commons.util.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

/**
 * 文件相关服务类，可依赖本模块作为相关操作
 */
public class MafFileUtil {

	private static final String TAG = MafFileUtil.class.getSimpleName();

	/**
	 * 临时文件夹名称
	 */
	private static String tempDirName = "smartLibsTemp";

	/**
	 * 获取临时存放文件夹
	 *  @return 文件夹file对象
	 */
	public static File getTempDir() {
		File tempFile;
		File sd = getSDPath();
		if (sd == null) {
			return null;
		}
		String strPath = sd.getPath() + File.separator + tempDirName;
		File tempDir = new File(strPath);
		if (!tempDir.exists()) {
			// The mkdirs result is not checked, so the File is returned even if the folder could
			// not be made.
			tempDir.mkdirs();
		}

		tempFile = tempDir;

		return tempFile;
	}

	/**
	 * 获取外部文件存取路径
	 * @return 文件路径或者null，不存在或者判空
	 */
	public static File getSDPath() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		return sdCardExist ? Environment.getExternalStorageDirectory() : null;
	}

	/**
	 *  将输入流保存成一个文件且返回保存后的File 对象
	 *  @param inputStream 输入流
	 *  @param extra 拓展参数 例如 option（test）等
	 *  @return 保存的文件
	 */
	public static File fileInputNewGenerateFile(InputStream inputStream,
			String extra) {
		if (inputStream == null) {
			return null;
		}

		File newFile = generateFilePath(extra);
		if (newFile == null) {
			return null;
		}

		try {
			// A copy failure is only logged, and the created file is still returned, possibly
			// empty or partial.
			FileUtils.copyInputStreamToFile(inputStream , newFile);
		} catch (IOException e) {
			Logger.w(TAG,"fileInputNewGenerateFile:"+e.getMessage());
		}
		return newFile;
	}

	/**
	 * 将一个文件另存到新建的文件
	 * @param sourceFile 原文件
	 * @return 若失败，返回null，正确，则返回新的文件
	 */
	public static File fileInputNewGenerateFile(File sourceFile){
		if (sourceFile == null) {
			Logger.w(TAG,"fileInputNewGenerateFile sourceFile is null ");
			return null;
		}
		if(!sourceFile.exists()){
			Logger.w(TAG,"fileInputNewGenerateFile sourceFile not exist ");
			return null;
		}
		if(sourceFile.isDirectory()){
			Logger.w(TAG,"fileInputNewGenerateFile sourceFile is Directory  ");
			return null;
		}

		//get the exist file suffix
		String sourceName=sourceFile.getName();
		String suffix="";
		// The suffix is the text after the last dot; for example, photo.tar.gz gives gz. A name
		// with no dot leaves the suffix empty, so generateFilePath and this method return null.
		int pos=sourceName.lastIndexOf(".");
		if(pos<0){
		}else{
			suffix=sourceName.substring(pos+1,sourceName.length());
		}
		//generate the des file
		File desFile=generateFilePath(suffix);
		if(desFile==null){
			return null;
		}
		//copy file and return
		if(fileChannelCopy(sourceFile,desFile)){
			return desFile;
		}
		return null;
	}

	/**
	 * 复制文件
	 * @param from 资源文件
	 * @param to 目标文件
	 * @return true 成功 false 失败
	 */
	public static boolean fileChannelCopy(File from, File to) {
		try {
			FileUtils.copyFile(from,to);
		} catch (IOException e) {
			Logger.w(TAG,"fileChannelCopy "+e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * 通过指定文件后缀名创建唯一随机文件名的文件
	 * @param originName 文件后缀名
	 * @return 新建的文件，失败返回null
	 */
	public static File generateFilePath(String originName) {
		if(originName==null||originName.trim().length()==0){
			return null;
		}

		File myGiftFile;
		File tempFile = getTempDir();
		if(tempFile==null){
			return null;
		}
		// For example, suffix png gives "<uuid>.png" in the temp folder. createNewFile returning
		// false for an existing file is not treated as a failure.
		String strPath = tempFile.getPath() + File.separator + generateUniqueFileName(originName);
		myGiftFile = new File(strPath);
		try {
			myGiftFile.createNewFile();
		} catch (IOException e) {
			Logger.w(TAG,"generateFilePath:"+e.getMessage());
			return null;
		}
		return myGiftFile;
	}

	/**
	 * 通过指定后缀，创建唯一文件名
	 * @param originName 原文件后缀，如：“option”
	 * @return 带有后缀名的完整文件名
	 */
	public static String generateUniqueFileName(String originName ) {
		synchronized (MafFileUtil.class) {
			UUID uuid = UUID.randomUUID();
			String uuidStr = uuid.toString();

			// A blank suffix gives the bare UUID with no dot. generateFilePath never reaches this
			// case because it rejects blank suffixes first.
			if (originName == null || originName.trim().length() == 0) {
				return "" + uuidStr;
			} else {
				return uuidStr + "." + originName.trim();
			}
		}
	}
}
