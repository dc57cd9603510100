package com.jalsavex.smart.frame.app;

import android.content.Context;

/**
 * Application抽象接口
 */
public  interface IApplication {

    /**
     * 获取framework 配置信息
     */
    AppConfig getAppConfig();

    /**
     * 获取app application上下文
     */
    Context getApplicationContext();

    /**
     * 获取用户选择使用的语言
     */
    String getLanguage();
}
