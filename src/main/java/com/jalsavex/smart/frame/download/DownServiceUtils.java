package com.jalsavex.smart.frame.download;

/**
 * 下载外部辅助工具
 */
public final class DownServiceUtils {

    /**
     * 根据下载地址和本地存储路径，生成TaskId
     *
     * @param remoteUrl
     * @param localPath
     * @return
     */
    public static String generateTaskId(final String remoteUrl, final String localPath) {
        // Outside callers get the same id that the service uses as its map key.
        return DownServiceHelper.generateTaskId(remoteUrl, localPath);
    }
}
