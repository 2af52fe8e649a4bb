/*
 * Holds the settings for one HTTP request: URL, parameter string, character encoding, and connect
 * and read timeouts in milliseconds. The public constructor sets the encoding and both timeouts to
 * defaults. Each setter ignores a null, empty or non-positive value, so the field keeps its
 * previous value.
 */
package com.rensavex.common.http;

import com.rensavex.common.util.StringUtils;

public class HttpConfig {

    private static final int DEFAULT_CONNECT_TIMEOUT = 10000;
    private static final int DEFAULT_READ_TIMEOUT = 10000;
    private static final String DEFAULT_ENCODING = "UTF-8";

    private String url;
    private String param;
    private String encoding;
    private int connectTimeOut;
    private int readTimeOut;

    // 禁止使用无参数的构造方法
    private HttpConfig() {
    }

    public HttpConfig(String url, String param) {

        // url is not checked here, so it can be null; HttpUtil.get and post then return null
        // without sending a request.
        this.url = url;
        // A null param becomes the empty string, and setParam rejects null, so param is never
        // null; HttpUtil calls getBytes on it without a check.
        this.param = param == null ? "" : param;
        this.encoding = DEFAULT_ENCODING;
        this.connectTimeOut = DEFAULT_CONNECT_TIMEOUT;
        this.readTimeOut = DEFAULT_READ_TIMEOUT;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        if (url != null) {
            this.url = url;
        }
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        if (param != null) {
            this.param = param;
        }
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        if (!StringUtils.isEmpty(encoding)){
            this.encoding = encoding;
        }
    }

    public int getConnectTimeOut() {
        return connectTimeOut;
    }

    public void setConnectTimeOut(int connectionTimeOut) {
        if (connectionTimeOut > 0) {
            this.connectTimeOut = connectionTimeOut;
        }
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    public void setReadTimeOut(int readTimeOut) {
        if (readTimeOut > 0) {
            this.readTimeOut = readTimeOut;
        }
    }

    @Override
    public String toString() {
        return "HttpConfig{" +
                "url='" + url + '\'' +
                ", param='" + param + '\'' +
                ", encoding='" + encoding + '\'' +
                ", connectionTimeOut=" + connectTimeOut +
                ", readTimeOut=" + readTimeOut +
                '}';
    }
}
