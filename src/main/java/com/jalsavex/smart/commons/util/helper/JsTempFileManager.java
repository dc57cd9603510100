/*
 * Maps ids handed to web pages to local files. There are two kinds of id. One is the name of a new
 * file written into the shared temp folder from a stream or bitmap. The other is a key ending in
 * "filePath" that stands for an existing disk file; it is stored in filePaths and, for the
 * three-argument overload, with an origin pair in fileZooms. getFilePathByUUid and
 * getFileZoomByUUid tell the kinds apart by that suffix. Callers reach the one instance through
 * instance(), whose first construction empties the temp folder.
 */
package com.jalsavex.smart.commons.util.helper;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.jalsavex.smart.commons.util.logger.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * 对与网页传递图片内存持久化路径处理为本地有效路径
 */
public final class JsTempFileManager{

	/**
	 * 日志TAG
	 */
	private static final String TAG = JsTempFileManager.class.getSimpleName();

	/**
	 * 映射路径
	 */
	private HashMap<String, String> filePaths ;

	/**
	 * 文件路径对应缩放数组
	 */
	private HashMap<String, int[]> fileZooms;

	// 私有构造函数
	private JsTempFileManager() {
		// The temp directory is emptied by FileUtils.cleanDirectory each time the single instance is first
		// built; an IOException is only logged, so construction always completes.
		filePaths = new HashMap<>();
		fileZooms = new HashMap<>();
		File tempFile = MafFileUtil.getTempDir();
		try {
			if (tempFile != null) {
				FileUtils.cleanDirectory(tempFile);
			}
		} catch (IOException e) {
			Logger.w(TAG, TAG+" delete temp dir fail no case"+ e.getMessage());
		}
	}

	// 单例类
	private volatile static JsTempFileManager singleInstance;

	// 单例方法
	public static JsTempFileManager instance() {
		// The unlocked check skips the lock once the instance is built. The check under the lock
		// stops two threads that both saw null from each running the constructor and clearing the
		// temp folder. volatile publishes the fully built instance.
		if (singleInstance == null)
			synchronized (JsTempFileManager.class) {
				if (singleInstance == null) {
					singleInstance = new JsTempFileManager();
				}
			}
		return singleInstance;
	}


	/**
	 * 通过输入流获取一个可供js路由传递的id
	 * @param inputstream 输入流
	 * @param extra 存入扩展名
	 * @return 对应文件名
	 */
	public String getUUid(InputStream inputstream, String extra) {
		// The file name is the id; getFilePathByUUid rebuilds the path by joining it to the temp
		// folder. A blank extra makes generateFilePath return null, so the id is null.
		File newFile = MafFileUtil.fileInputNewGenerateFile(inputstream, extra);
		if (newFile != null) {
			return newFile.getName();
		}
		return null;
	}

	/**
	 * 通过bitmap capture 获取一个可供js路由传递的id
	 * @param bitmap bitmap对象
	 * @param compressFormat capture压缩方式
	 * @return 返回对应生成图片名
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public String getUUid(Bitmap bitmap, Bitmap.CompressFormat compressFormat) {
		if (bitmap == null||compressFormat==null) {
			return null;
		}

		// Other formats keep the png suffix. The suffix only names the file, while compress uses
		// compressFormat at quality 100.
		String tempSuffix = "png";
		if (Bitmap.CompressFormat.JPEG.equals(compressFormat)) {
			tempSuffix = "jpeg";
		}else if(Bitmap.CompressFormat.WEBP.equals(compressFormat)){
			tempSuffix="webp";
		}
		File newFile = MafFileUtil.generateFilePath(tempSuffix);
		if (newFile == null) {
			return null;
		}
		FileOutputStream fos = null;
        try {
			try {
				fos = new FileOutputStream(newFile);
				bitmap.compress(compressFormat, 100, fos);
				fos.flush();
            } catch (FileNotFoundException fe) {
				Logger.w(TAG, TAG+" bitmap getUUid1" + fe.getMessage());
            } catch (IOException e) {
				Logger.w(TAG, TAG+" bitmap getUUid2" + e.getMessage());
            }
		} finally {
			IOUtils.closeQuietly(fos);
        }
        // Write errors are only logged, so the name is returned even if the file holds no image.
        return newFile.getName();
    }

	/**
	 * 通过磁盘文件路径获取相关联虚拟文件名
	 * @param filepath 磁盘文件路径
	 * @return 传递给网页的需要到js meta data 静态配置,需要的标识文件节点
	 */
	public String getUUid(String filepath,int originX,int originY){
		synchronized (JsTempFileManager.class){
			if(TextUtils.isEmpty(filepath)){
				return null;
			}
			File file=new File(filepath);
			if(!file.exists()||!file.isFile()){
				Logger.d(TAG,"file创建失败，filepath为空，null，或非法字符");
				return null;
			}

			// The key ends in ".filePath", which sends lookups to the maps rather than the temp
			// folder. Each call makes a fresh key, even for a path already registered.
			String key= MafFileUtil.generateUniqueFileName("filePath");

			filePaths.put(key,filepath);
			fileZooms.put(key,new int[] {originX,originY});
			return key;
		}
	}


	/**
	 * 通过磁盘文件路径获取相关联虚拟文件名
	 * @param filepath 磁盘文件路径
	 * @return 传递给网页的需要到js meta data 静态配置,需要的标识文件节点
	 */
	public String getUUid(String filepath){
		synchronized (JsTempFileManager.class){
			if(TextUtils.isEmpty(filepath)){
				return null;
			}

			// A path already registered gets its existing key back through a linear scan. No zoom
			// entry is added here, so getFileZoomByUUid gives null for keys made only by this
			// overload.
			if(filePaths!=null&&filePaths.containsValue(filepath)){
				Set<String> keySets=filePaths.keySet();
				if(keySets!=null){
					for(String key:keySets){
						if(key!=null&&filePaths.get(key).equals(filepath)){
							return key;
						}
					}
				}
			}

			File file=new File(filepath);
			if(!file.exists()||!file.isFile()){
				Logger.d(TAG,"file创建失败，filepath为空，null，或非法字符");
				return null;
			}
			String key=MafFileUtil.generateUniqueFileName("filePath");

			if(key!=null&&filePaths!=null){
				filePaths.put(key,filepath);
				return key;
			}
			return null;
		}

	}

	/**
	 * 通过js获取的文件uuid获取磁盘缓存的文件路径
	 * @param uuid js uuid
	 * @return 映射的磁盘文件路径
	 */
	public String getFilePathByUUid(String uuid){
		if(TextUtils.isEmpty(uuid)){
			return null;
		}
		//文件路径类型
		if (uuid.trim().endsWith("filePath")) {
			return filePaths.get(uuid);
		}  else {
			//其他文件路径类型
			File tempDir = MafFileUtil.getTempDir();
			if (tempDir == null) {
				return null;
			}
			// Rejects names that resolve outside the temp folder; for example, "../x"
			// canonicalizes to the folder's parent and fails the prefix test.
			if (!isInsideDir(tempDir, uuid)) {
				Logger.w(TAG, TAG+" getFilePathByUUid uuid outside temp dir");
				return null;
			}
			return tempDir.getPath() + File.separator + uuid;
		}
	}


	/**
	 * 判断文件名在指定目录下解析后是否仍位于该目录内
	 */
	private static boolean isInsideDir(File dir, String name) {
		try {
			String base = dir.getCanonicalPath();
			String target = new File(dir, name).getCanonicalPath();
			// The added separator keeps a sibling such as smartLibsTemp2 from matching, and also
			// rejects "." because it resolves to the folder itself.
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			Logger.w(TAG, TAG+" isInsideDir " + e.getMessage());
			return false;
		}
	}

	/**
	 * 通过js获取的文件uuid获取当前文件的缩放
	 * @param uuid js uuid
	 * @return 映射的磁盘文件缩放数组 null 无效
	 */
	public int[] getFileZoomByUUid(String uuid){
		if(TextUtils.isEmpty(uuid)){
			return null;
		}
		//文件路径类型
		if (uuid.trim().endsWith("filePath")) {
			return fileZooms.get(uuid);
		}
		return null;
	}

}
