/*
 * Methods the OTC web page calls on the native side; most take a JSON request string, and the
 * getters return JSON strings or null.
 */
package com.calranix.pay.core.service.otc;

public interface IOTCJsInterface {
    public void getAllAccount(String json);

    public void scan(String json);

    public String getPushId();

    public void transfer(String json);

    public void ready();

    public void close();

    public void showToast(String json);

    public void inputPassword(String json);

    public String getSystemConfig();

    public void addEventListener(String event, String functionName);

    public void removeEventListener(String event, String functionName);

    public String getCurrentLanguage();
}
