/*
 * Executes a NetworkRequest over HttpURLConnection and returns the result as an Apache
 * HttpResponse. performRequest loops around executeRequest. executeRequest parses the URL and may
 * rewrite it through the NetworkOptions converter. It then opens a connection through the
 * overridable openConnection and applies timeouts, TLS settings and headers. applyMethod writes
 * the body, and the status, headers and body stream are copied into a BasicHttpResponse. Non-2xx
 * statuses become a NetworkException, with a single retry for 408, and timeouts are handed to the
 * request's RetryPolicy.
 */
package com.jalsavex.smart.network;

import android.util.Log;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.jalsavex.smart.network.base.ByteArrayPool;
import com.jalsavex.smart.network.exception.NetworkException;
import com.jalsavex.smart.network.exception.NoConnectionException;
import com.jalsavex.smart.network.exception.PerformException;
import com.jalsavex.smart.network.exception.TimeoutException;
import com.jalsavex.smart.network.mine.TypedOutput;
import com.jalsavex.smart.network.retry.RetryPolicy;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * 基于{@link HttpURLConnection}实现的网络访问类
 *
 */
public class NetworkClientImpl implements NetworkClient {

    protected final ByteArrayPool byteArrayPool;
    /**
     * 408响应已重试的次数，最多重试1次
     */
    private int retryCount = 0;
    /**
     * 对https请求生效，根据传入的sslSocketFactory参数做证书设置
     */
    private final SSLSocketFactory sslSocketFactory;
    /**
     * 对https请求生效，根据传入的hostnameVerifier参数做设置
     */
    private final HostnameVerifier hostnameVerifier;

    /**
     * Either TLS setting may be null; openConfiguredConnection applies each one only when it is
     * non-null and only for https URLs.
     */
    public NetworkClientImpl(SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier;
        this.sslSocketFactory = sslSocketFactory;
        /** 设置最大可用byte数组4kb */
        byteArrayPool = new ByteArrayPool(4096);
    }

    public NetworkClientImpl() {
        this(null, null);
    }

    public NetworkClientImpl(SSLSocketFactory sslSocketFactory) {
        this(sslSocketFactory, null);
    }

    /**
     * {@inheritDoc}
     *
     * @throws PerformException 处理过程中可能出现的异常
     */
    @Override
    public HttpResponse performRequest(NetworkRequest request) throws PerformException {
        // Reset on every call, so each request gets its own single 408 retry even though the
        // counter lives on the client instance.
        retryCount = 0;
        // Each pass opens a fresh connection; the loop ends only by returning a 2xx response or by
        // throwing.
        while (true) {
            try {
                HttpResponse response = executeRequest(request);
                int statusCode = response.getStatusLine().getStatusCode();
                // Anything outside 200 to 299 counts as failure, so 204 is returned as is, while
                // 302 or 404 throws a NetworkException that carries the response.
                if (statusCode < 200 || statusCode > 299) {
                    NetworkException networkException = new NetworkException(response);
                    // The first 408 loops back for a second attempt; a second 408 in the same call
                    // is thrown, because retryCount is then 1.
                    if (statusCode == 408 && retryCount < 1) {
                        retryCount++;
                        continue;
                    }
                    throw networkException;
                }
                return response;
            } catch (SocketTimeoutException e) {
                // retryRequest throws when the policy refuses another attempt; if it returns
                // normally, the loop runs the request again.
                retryRequest(request, new TimeoutException());
            } catch (ConnectTimeoutException e) {
                retryRequest(request, new TimeoutException());
            } catch (MalformedURLException e) {
                throw new PerformException("Bad URL " + request.getUrl(), e);
            } catch (IOException e) {
                throw new NoConnectionException(e);
            } catch (IllegalStateException e) {
                // Raised by applyMethod for a method code that Method does not define.
                throw new PerformException(e);
            }
        }
    }

    private boolean isHttpUrl(URL url) {
        // Only plain "http" URLs qualify for conversion; https and other schemes keep their
        // original address.
        return url != null && "http".equals(url.getProtocol());
    }

    private BasicHttpResponse executeRequest(NetworkRequest request) throws IOException {
        URL parsedUrl;
        String urlString = request.getUrl();
        try {
            parsedUrl = new URL(urlString);
        } catch (MalformedURLException e) {
            Logger.e(getClass(), e.getMessage());
            // Rethrown as a plain IOException, so performRequest handles it in its general
            // IOException branch.
            throw new IOException(e.getMessage());
        }
        // Host and port are taken from the original URL before any conversion, so the Host header
        // below still names the original server when the connection goes to a rewritten address.
        String host = parsedUrl.getHost();
        int port = parsedUrl.getPort();
        boolean changeHttpUrl = false;

        // Conversion needs three things: a registered converter, a request with optimizeDns on,
        // and an http URL. A null result from the converter keeps the original URL.
        if (NetworkOptions.getUrlConverter() != null && request.isOptimizeDns()) {
            if (isHttpUrl(parsedUrl)) {
                try {
                    String convertedUrlString = NetworkOptions.getUrlConverter().convertUrl(urlString);
                    if (convertedUrlString != null) {
                        parsedUrl = new URL(convertedUrlString);
                        changeHttpUrl = true;
                    }
                } catch (Exception e) {
                    // convertUrl内部发生异常时继续使用原始url
                    Logger.e("NetworkClient", "convertUrl occur errors , use the old url" + e.getMessage());
                    // Any converter failure, including a malformed converted string, leaves
                    // parsedUrl unchanged, because the assignment above happens only after the new
                    // URL parses.
                    changeHttpUrl = false;
                }
            }
        }
        HttpURLConnection connection = openConfiguredConnection(parsedUrl, request);
        for (Header header : request.getHeaders()) {
            connection.addRequestProperty(header.getName(), header.getValue());
        }
        connection.setRequestProperty("Host", port < 0 ? host : (host + ":" + port));

        // These extra host headers are sent only when the URL was actually rewritten, and each
        // carries the same original host or host:port value.
        if (changeHttpUrl) {
            connection.setRequestProperty("FiddlerHost", port < 0 ? host : (host + ":" + port));
            connection.setRequestProperty("x-online-host", port < 0 ? host : (host + ":" + port));

            String sdpHost = port < 0 ? host : (host + ":" + port);
            connection.setRequestProperty("SDPHost", sdpHost);
        }

        // The method and body must be applied before getResponseCode below, because that call
        // sends the request.
        applyMethod(connection, request);

        // The status line is always reported as HTTP/1.1, whatever protocol the connection used.
        ProtocolVersion protocolVersion = new ProtocolVersion("HTTP", 1, 1);

        int responseCode = connection.getResponseCode();
        if (responseCode < 200 || responseCode >= 300) {
            // Every non-2xx code is logged, including -1, before the -1 check below throws.
            logResponse(connection, urlString, (responseCode + ""));

        }
        if (responseCode == -1) {
            // -1 is returned by getResponseCode() if the response code could not be retrieved.
            // Signal to the caller that something was wrong with the connection.
            throw new IOException(
                    "Could not retrieve response code from HttpUrlConnection.");
        }

        BasicStatusLine responseStatus = new BasicStatusLine(protocolVersion,
                connection.getResponseCode(), connection.getResponseMessage());
        BasicHttpResponse response = new BasicHttpResponse(responseStatus);

        // The entity wraps the connection's live stream rather than a copy, so the body is read
        // later by whoever consumes the response.
        response.setEntity(toHttpEntity(connection));
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields()
                .entrySet()) {
            // HttpURLConnection stores the status line under a null key, which is skipped here;
            // when a header name repeats, only the first listed value is kept.
            if (header.getKey() != null) {
                Header h = new BasicHeader(header.getKey(), header.getValue()
                        .get(0));
                response.addHeader(h);
            }
        }
        return response;
    }

    /**
     * Called only for non-2xx codes; any failure while building the log text is caught and written
     * as a warning instead.
     */
    private void logResponse(HttpURLConnection connection, String urlString, String status) {
        if (connection != null) {
            try {
                StringBuffer buffer = new StringBuffer();
                buffer.append("status " + status + "\n");
                buffer.append("原始的url是 " + urlString + "\n");
                buffer.append("connection.getURL()是 " + connection.getURL() + "\n");
                Log.e(NetworkClientImpl.class.getSimpleName(), buffer.toString());
            } catch (Exception e) {
                Log.w(NetworkClientImpl.class.getSimpleName(), "打印请求日志信息异常，对业务没有影响" + e.getMessage());
            }
        }
    }

    /**
     * Leaves the decision to the request's policy. A policy that throws ends performRequest with
     * that exception, and one that returns normally allows another attempt.
     */
    private static void retryRequest(NetworkRequest request, PerformException exception) throws PerformException {
        RetryPolicy retryPolicy = request.getRetryPolicy();
        try {
            retryPolicy.retry(exception);
        } catch (PerformException e) {
            throw e;
        }
    }

    private static HttpEntity toHttpEntity(HttpURLConnection connection) {
        BasicHttpEntity entity = new BasicHttpEntity();
        InputStream inputStream;
        try {
            // HttpURLConnection throws from getInputStream for error statuses such as 404, so the
            // error stream supplies the body then; that stream may be null when the server sent no
            // body.
            inputStream = connection.getInputStream();
        } catch (IOException ioe) {
            inputStream = connection.getErrorStream();
        }
        entity.setContent(inputStream);
        // getContentLength returns -1 when the length is unknown, and the encoding and type may be
        // null.
        entity.setContentLength(connection.getContentLength());
        entity.setContentEncoding(connection.getContentEncoding());
        entity.setContentType(connection.getContentType());
        return entity;
    }

    /**
     * 打开一个与url对应的Url连接
     */
    protected HttpURLConnection openConnection(URL url) throws IOException {
        // NetworkClientOkImpl overrides this to supply connections from its delegate; this version
        // uses the URL's own protocol handler.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        return connection;
    }

    /**
     * 打开连接并设置超时、缓存及https相关配置
     */
    private HttpURLConnection openConfiguredConnection(URL url,
                                                       NetworkRequest request) throws IOException {
        HttpURLConnection connection = openConnection(url);
        // Both timeouts come from the request, with defaults of 15000 ms to connect and 20000 ms
        // to read. Caching is turned off for every connection.
        connection.setConnectTimeout(request.getTimeoutMs());
        connection.setReadTimeout(request.getReadTimeoutMs());
        connection.setUseCaches(false);
        connection.setDoInput(true);
        // The casts hold because https URLs open an HttpsURLConnection; these settings affect only
        // this connection.
        if ("https".equals(url.getProtocol())) {
            if (this.sslSocketFactory != null) {
                ((HttpsURLConnection) connection)
                        .setSSLSocketFactory(this.sslSocketFactory);
            }

            //设置主机名校验
            if (this.hostnameVerifier != null) {
                ((HttpsURLConnection) connection).setHostnameVerifier(this.hostnameVerifier);
            }
        }

        return connection;
    }

    /**
     * 设置请求方式，并写入请求体
     */
    static void applyMethod(HttpURLConnection connection, NetworkRequest request)
            throws IOException {
        // getOutput creates an empty form body when none was set, so body is never null here.
        TypedOutput body = request.getOutput();
        int method = request.getMethod();
        switch (method) {
            case Method.DEPRECATED_GET_OR_POST:
                // 有请求体时按POST发送，否则使用连接默认方式
                if (body.length() > 0) {
                    // With an empty body no method is set, so the connection keeps its default
                    // GET. The content type comes from the request, which matches body.mimeType()
                    // because getOutput already created the body.
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.addRequestProperty("Content-Type", request.getBodyContentType());
                    DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                    request.getOutput().writeTo(outputStream);
                    outputStream.close();
                }
                break;
            case Method.POST:
                connection.setRequestMethod("POST");
                writeBody(connection, body);
                break;
            case Method.GET:
                // Not necessary to set the request method because connection defaults to GET but
                // being explicit here.
                connection.setRequestMethod("GET");
                break;
            case Method.PUT:
                connection.setRequestMethod("PUT");
                writeBody(connection, body);
                break;
            // DELETE, HEAD, OPTIONS and TRACE send no body, even if one was set on the request.
            case Method.DELETE:
                connection.setRequestMethod("DELETE");
                break;
            case Method.HEAD:
                connection.setRequestMethod("HEAD");
                break;
            case Method.OPTIONS:
                connection.setRequestMethod("OPTIONS");
                break;
            case Method.TRACE:
                connection.setRequestMethod("TRACE");
                break;
            case Method.PATCH:
                connection.setRequestMethod("PATCH");
                writeBody(connection, body);
                break;

            // performRequest turns this IllegalStateException into a PerformException.
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    private static void writeBody(HttpURLConnection connection, TypedOutput body) throws IOException {
        // A zero-length body is skipped entirely: no output mode, no Content-Type and no stream.
        // setDoOutput must come before getOutputStream, which throws otherwise.
        if (body.length() > 0) {
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-Type", body.mimeType());
            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
            body.writeTo(outputStream);
            outputStream.close();
        }
    }

}
