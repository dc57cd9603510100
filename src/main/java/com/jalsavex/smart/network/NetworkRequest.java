/*
 * Describes one HTTP call: URL, method code from Method, headers, body, timeouts, retry policy and
 * the DNS-optimization flag read by NetworkClientImpl. Setters return this for chaining, except
 * output, which returns the body so its parameters can be filled in. Each add keeps headers unique
 * by name, and the body defaults lazily to a form-encoded one.
 */
package com.jalsavex.smart.network;

import com.jalsavex.smart.network.mine.TypedFormUrlEncoded;
import com.jalsavex.smart.network.mine.TypedOutput;
import com.jalsavex.smart.network.retry.RetryPolicy;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 网络服务请求参数类。包括请求连接 ,请求方式,发送模式，发送数据参数.连接超时,读取超时,重试规则等.提交参数，根据需求配合outputParams()使用。
 * 这里写一个实例流程应该更更清晰
 * <p/>
 * <pre>
 * NetworkRequest request = NetworkRequest.url(&quot;http://....&quot;).method(Method.POST).outputParams().addStringParam(&quot;name&quot;,&quot;value&quot;).read();
 * </pre>
 */
public class NetworkRequest {

    private String url;
    private int method = Method.GET;
    private List<Header> headers;
    private TypedOutput output;

    /**
     * Defaults are 15000 ms to connect and 20000 ms to read. Both are passed unchanged to
     * HttpURLConnection, where 0 means no timeout.
     */
    private int timeoutMs = 15 * 1000;
    private int readTimeoutMs = 20 * 1000;
    private RetryPolicy retryPolicy;
    /**
     * When true and a converter is registered, http URLs may be rewritten before connecting.
     */
    private boolean optimizeDns = true;

    public NetworkRequest() {
        headers = new ArrayList<Header>();
        // Each request starts with its own clone of RetryPolicy.NONE, not the shared constant
        // itself.
        retryPolicy = RetryPolicy.NONE.clone();
    }

    /**
     * 该方法主要初始化NetworkRequest实例的url字段并返回该实例.
     *
     * @param url 该参数必须传入,初始化HttpRequest中的url字段.
     * @return url字段初始化后的request实例
     */
    public static NetworkRequest url(String url) {
        NetworkRequest request = new NetworkRequest();
        // Every other field keeps its default: GET, an empty header list, and no body until
        // getOutput or output is called.
        request.url = url;
        return request;
    }

    /**
     * 返回设置的url
     */
    public String getUrl() {
        return url;
    }

    /**
     * 返回该NetworkRequest的请求方式,由{@link Method}类中属性指定
     *
     * @return 代表请求方式的整数,详情参见{@link Method}
     */
    public int getMethod() {
        return method;
    }

    /**
     * 返回HttpRequest中保留的一个Header集合
     *
     * @return HeaderList实例
     */
    public List<Header> getHeaders() {
        return headers;
    }

    /**
     * 获取HttpRequest中设置的连接网络服务超时时间
     */
    public int getTimeoutMs() {
        return timeoutMs;
    }

    /**
     * 获取HttpRequest中设置的网络服务读取响应数据超时时间
     */
    public int getReadTimeoutMs() {
        return readTimeoutMs;
    }

    public boolean isOptimizeDns() {
        return optimizeDns;
    }

    /**
     * 配置NetworkRequest中的请求方式(Method.POST,Method.GET,PUT,DELETE等)
     *
     * @param method 请求方式,通常由{@link Method}类中指定,默认为Method.GET
     * @return 请求方式初始化后的request实例
     */
    public NetworkRequest method(int method) {
        this.method = method;
        return this;
    }

    public NetworkRequest optimizeDns(boolean optimizeDns) {
        this.optimizeDns = optimizeDns;
        return this;
    }


    /**
     * 传输数据的模型
     *
     * @param output 传输数据载体
     */
    public <T extends TypedOutput> T output(T output) {
        // Replaces any existing body, including one that getOutput created lazily.
        this.output = output;
        return output;
    }

    /**
     * 传输数据的模型
     *
     * @return TypedFormUrlEncoded
     */
    public TypedFormUrlEncoded outputParams() {
        TypedOutput output = getOutput();
        // Goes through getOutput, so when no body is set a new form body is created and returned.
        // A body of another type set through output() makes this throw.
        if (output != null && output instanceof TypedFormUrlEncoded) {
            return (TypedFormUrlEncoded) output;
        } else {
            throw new IllegalArgumentException("TypedOutput Type Error");
        }
    }

    /**
     * 设置请求的url
     *
     * @param url 请求url(http://...)
     * @return 配置后的requestParams实例
     */
    public NetworkRequest resetUrl(String url) {
        this.url = url;
        return this;
    }


    /**
     * 可以在NetworkRequest中设置这次请求的Header等,它们会与HttpClient中含有的请求Head合并后发出
     *
     * @param key header名称
     * @param value header值
     * @return 配置后的requestParams实例
     */
    public NetworkRequest addHeader(String key, String value) {
        // A null key or value is ignored here, so existing headers with that name stay;
        // removeHeader is the way to drop them.
        if (null != key && null != value) {
            Header header = new BasicHeader(key, value);
            addHeader(header);
        }
        return this;
    }

    /**
     * 可以在NetworkRequest中设置这次请求的Header等,它们会与HttpClient中含有的请求Head合并后发出
     *
     * @param header 一个header实例
     * @return 配置后的requestParams实例
     */
    public NetworkRequest addHeader(Header header) {
        // Existing headers with this name are removed first, so a header with a null value acts as
        // a removal; names match case-sensitively.
        if (null != header && null != header.getName() && header.getName() != "") {
            String headerName = header.getName();
            removeHeader(headerName);
            if (header.getValue() != null) {
                headers.add(header);
            }
        }
        return this;
    }

    /**
     * 添加一组Header,相同名称的header只会保留最后添加的一个
     */
    public NetworkRequest addHeaders(List<Header> headers) {
        if (headers != null) {
            // Each entry replaces earlier ones with the same name, so adding X:1 and then X:2
            // leaves only X:2. Null entries and nameless headers are skipped.
            for (Header h : headers) {
                if (h == null) {
                    continue;
                }
                String key = h.getName();
                if (key == null) {
                    continue;
                }
                removeHeader(key);
                addHeader(h);
            }
        }
        return this;
    }

    /**
     * 删除已经存储在NetworkRequest中指定名称的所有Header
     */
    public NetworkRequest removeHeader(String key) {
        if (null != key && key != "") {
            if (headers != null) {
                Header h;
                // Walks from the end so that removals do not shift the positions still to be
                // visited.
                for (int i = headers.size() - 1; i >= 0; i--) {
                    h = headers.get(i);
                    if (h == null)
                        continue;
                    String headerName = h.getName();
                    if (headerName == null)
                        continue;
                    if (key.equals(headerName)) {
                        headers.remove(h);
                    }
                }
            }
        }
        return this;
    }

    /**
     * 配置连接url的超时时间
     *
     * @param timeoutMs 超时时间:ms
     */
    public NetworkRequest timeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    /**
     * 配置读取响应流的超时时间
     */
    public NetworkRequest readTimeoutMs(int readTimeoutMs) {
        this.readTimeoutMs = readTimeoutMs;
        return this;
    }

    /**
     * 重试规则设置
     */
    public NetworkRequest retryPolicy(RetryPolicy retryPolicy) {
        // Replaces the per-request clone; NetworkClientImpl consults this object after each
        // timeout to decide whether to try again.
        this.retryPolicy = retryPolicy;
        return this;
    }

    public TypedOutput getOutput() {
        // Lazily creates a form-encoded body, so NetworkClientImpl always receives a non-null body
        // and skips it when its length is 0.
        if (output == null) {
            output = new TypedFormUrlEncoded();
        }
        return output;
    }

    public String getBodyContentType() {
        // Returns "" only while no body exists and, unlike getOutput, does not create one.
        if (output == null) return "";
        return output.mimeType();
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

}
