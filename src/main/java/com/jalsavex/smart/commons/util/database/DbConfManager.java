/*
 * Wraps a DbDict obtained for the given database and feeds it table definitions read from a
 * stream. updateDB checks the stream on the caller's thread, then starts a new thread that reads
 * the whole stream as UTF-8 text and passes it to DbDict.updateTableDict. getVersion asks the same
 * DbDict for a table's version. Because updateDB returns before the read finishes, nothing in this
 * class waits for the update to complete.
 */
package com.jalsavex.smart.commons.util.database;

import com.jalsavex.smart.commons.util.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DbConfManager {

    /** 数据库表格管理 */
    private DbDict dict;

    /** 构造方法 */
    private DbConfManager(ISQLiteDb db) {
        dict = DbDict.getInstance(db);
    }

    /** 获得实例 */
    public static DbConfManager newInstance(ISQLiteDb db) {
        return new DbConfManager(db);
    }

    private String readStream(InputStream in) {

        ByteArrayOutputStream result = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            // Reads up to 1024 bytes at a time until read returns -1, then decodes the collected
            // bytes as UTF-8.
            while ((len = in.read(buffer, 0, buffer.length)) != -1) {

                result.write(buffer, 0, len);
            }
            in.close();
            String str = new String(result.toByteArray(), "UTF-8");
            return str;

        } catch (IOException e) {

            // On IOException the message is logged and null is returned, which updateDB reports as
            // a failed init.
            Logger.w(getClass(), e.getMessage() + "");
        }
        return null;
    }

    private void updateTable(String json) {

        dict.updateTableDict(json);
    }

    /**
     * 更新数据库
     */
    public void updateDB(final InputStream in) {
        if (in == null) {
            throw new NullPointerException();
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                String json = readStream(in);
                if (json != null) {
                    Logger.i(getClass(), "解析出来的数据表结果" + json);
                    updateTable(json);
                } else {
                    Logger.e(getClass(), "movie table init failed!!!");
                }
            }
        }).start();
    }

    /**
     * 获取数据库版本
     */
    public int getVersion(String tableName) {

        return dict.getVersion(tableName);
    }
}
