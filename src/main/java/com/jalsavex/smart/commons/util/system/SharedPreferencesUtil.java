/*
 * Wraps one MODE_PRIVATE SharedPreferences file with typed put and get methods. Each instance
 * keeps the preferences and one Editor, created in the constructor and reused for every write. A
 * put method stages the value and then either commits, which blocks and returns whether the write
 * succeeded, or applies, which updates memory at once and writes in the background.
 * getSharedPreferencesUtil builds one shared instance for the fixed default file, while the public
 * constructor opens any named file as a separate instance. Getters read straight from the
 * preferences and return a default when the key is missing.
 */
package com.jalsavex.smart.commons.util.system;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 该类是sharedPreferences工具类：主要是实现添加、修改、删除、保存数据：主要用到的方法有edit()、commit()、apply(),
 * 使用 Context.MODE_PRIVATE 模式打开
 */
public class SharedPreferencesUtil {

    /**
     * The process-wide instance is bound to the Context passed on first use; contexts passed on
     * later calls are ignored.
     */
    private static SharedPreferencesUtil instance;
    /**
     * Every method of an instance shares this one Editor, so anything staged on it is written by
     * the next commit or apply from any method.
     */
    private SharedPreferences.Editor editor;//for preferences editing
    private final String preferencesName = "sp_usercenter";
    private SharedPreferences preferences;//for indicates user access information

    /**
     * 构造方法：默认情况下使用一个名为“sp_usercenter”的xml 文件用来指示用户信息访问的设置
     *
     * @param paramContext
     */
    private SharedPreferencesUtil(Context paramContext) {
        preferences = paramContext.getSharedPreferences(preferencesName,
                Context.MODE_PRIVATE);
        editor = preferences.edit();//获取编辑器
    }

    /**
     * 构造方法：如果指定名称“sp_name”一个xml文件不存在则自动创建一个，“sp_name”标示用户访问设置
     *
     * @param paramContext
     * @param sp_name
     */
    public SharedPreferencesUtil(Context paramContext, String sp_name) {
        preferences = paramContext.getSharedPreferences(sp_name,
                Context.MODE_PRIVATE);
        editor = preferences.edit();//获取编辑器
    }

    public static SharedPreferencesUtil getSharedPreferencesUtil(Context context) {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads from each building one.
        if (instance == null) {
            synchronized (SharedPreferencesUtil.class) {
                if (instance == null) {
                    instance = new SharedPreferencesUtil(context);
                }
            }
        }
        return instance;
    }

    /**
     * 清空所有信息
     */
    public void clear() {
        // commit blocks until the emptied file is written; applyClear does the same clear without
        // waiting.
        editor.clear();
        editor.commit();
    }

    // 清空所有数据
    public void applyClear() {
        editor.clear();
        editor.apply();
    }

    /**
     * 添加一个字符串并同步提交
     *
     * @param key
     * @param value
     * @return 提交是否成功
     */
    public boolean putString(String key, String value) {//提交键值对到editor
        editor.putString(key, value);
        // commit writes on the calling thread and returns false on failure. The apply variants
        // return nothing, so they cannot report a failed write.
        return editor.commit();//提交修改
    }

    // 添加一个字符串
    public void applyPutString(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * 提供获取字符串的一个方法，关键字没有找到时返回空字符串
     *
     * @param key
     */
    public String getString(String key) {
        // A missing key gives "", which looks the same as a stored empty string; use contains to
        // tell the two apart.
        return this.preferences.getString(key, "");
    }

    /**
     * 提供获取字符串的一个方法，参数1：为关键字，参数2：为默认值当前面的关键字没有找到时就返回自己定义的默认值
     *
     * @param key
     * @param defaultValues
     */
    public String getString(String key, String defaultValues) {
        return preferences.getString(key, defaultValues);
    }

    /**
     * 添加一个布尔值
     *
     * @param key
     * @param value
     * @return 提交是否成功
     */
    public boolean putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        return editor.commit();
    }

    /**
     * 添加一个布尔值
     *
     * @param key
     * @param value
     */
    public void applyPutBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * 提供获取布尔值的一个方法，关键字没有找到时返回false
     *
     * @param key
     */
    public boolean getBoolean(String key) {
        // A missing key reads as false, which is indistinguishable from a stored false.
        return this.preferences.getBoolean(key, false);
    }

    /**
     * 提供获取布尔值的一个方法，参数1：为关键字，参数2：为默认值当前面的关键字没有找到时就返回自己定义的默认值
     *
     * @param key
     * @param default_value
     */
    public boolean getBoolean(String key, boolean default_value) {
        return this.preferences.getBoolean(key, default_value);
    }

    /**
     * 添加一个整形值
     *
     * @param key
     * @param value
     * @return 提交是否成功
     */
    public boolean putInt(String key, int value) {
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * 添加一个整形值
     *
     * @param key
     * @param value
     */
    public void applyPutInt(String key, int value) {
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * 提供获取整形值的方法，
     *
     * @param key
     * @param defaultValues
     */
    public int getInt(String key, int defaultValues) {
        // Reading a key that was stored as another type throws ClassCastException, so each key
        // must always be written and read with the same type.
        return preferences.getInt(key, defaultValues);
    }

    /**
     * 添加一个实数
     *
     * @param key
     * @param value
     * @return 提交是否成功
     */
    public boolean putFloat(String key, float value) {
        editor.putFloat(key, value);
        return editor.commit();
    }

    /**
     * 添加一个实数
     *
     * @param key
     * @param value
     */
    public void applyPutFloat(String key, float value) {
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * 提供获取实数的方法
     *
     * @param key
     * @param defaultValues
     */
    public float getFloat(String key, float defaultValues) {
        return preferences.getFloat(key, defaultValues);
    }

    /**
     * 添加一个长整型数
     *
     * @param key
     * @param value
     * @return 提交是否成功
     */
    public boolean putLong(String key, long value) {
        editor.putLong(key, value);
        return editor.commit();
    }

    /**
     * 添加一个长整型数，使用apply()异步提交
     *
     * @param key
     * @param value
     */
    public void applyPutLong(String key, long value) {
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * 获取一个长整型
     *
     * @param key
     * @param value 默认值
     */
    public long getLong(String key, long value) {
        return preferences.getLong(key, value);
    }

    /**
     * 查询某个key是否存在
     *
     * @param key
     */
    public boolean contains(String key) {
        // This is the only way to tell an absent key from one that holds the default value.
        return preferences.contains(key);
    }

    /**
     * Returns every entry in this file, each value keeping the type it was stored with.
     */
    public Map<String, ?> getAll() {
        return preferences.getAll();
    }


}
