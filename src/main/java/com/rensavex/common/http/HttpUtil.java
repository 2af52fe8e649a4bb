/*
 * Sends blocking GET or POST requests described by an HttpConfig and returns the response body as
 * a string; it can also read a URL's Content-Length. get and post both pass the work to request.
 * request chooses plain or HTTPS handling from the URL scheme, applies the config's timeouts and
 * encoding, writes the parameters as a form body only for POST, and reads the reply line by line.
 */
package com.rensavex.common.http;

import com.rensavex.common.util.Logger;
import com.rensavex.common.util.StringUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpUtil {

    private static final String TAG = Logger.makeTag("HttpUtil");

    private static final class MethodType {
        private static final int GET = 0;
        private static final int POST = 1;
    } // 请求类型常量

    private static final class ProtocolType {
        private static final int HTTP = 0;
        private static final int HTTPS = 1;
    } // 协议类型常量

    public static String get(HttpConfig config) throws IOException {

        // Stays null, and no network access happens, when config is null or its URL is empty.
        String response = null;
        if (config != null && !StringUtils.isEmpty(config.getUrl())) {

            // 将参数拼接到 URL 后
            String newUrl = config.getUrl();
            if(!newUrl.contains("?") && !StringUtils.isEmpty(config.getParam())){// 如果不含“？”
                newUrl = newUrl + "?" + config.getParam();
            }else if(newUrl.substring(newUrl.length()-1).equals("?")
                    && !StringUtils.isEmpty(config.getParam())){
                newUrl = newUrl + config.getParam();
            }
            // The combined URL is written back into the caller's config object.
            config.setUrl(newUrl);

            // 请求方法
            response = request(config, MethodType.GET, getProtocolType(config.getUrl()));
        }

        return response;
    }

    public static String post(HttpConfig config) throws IOException {

        String response = null;
        if (config != null && !StringUtils.isEmpty(config.getUrl())) {

            // 请求方法
            response = request(config, MethodType.POST, getProtocolType(config.getUrl()));
        }

        return response;
    }

    /**
     * A URL that starts with https, in any letter case, takes the HTTPS route; every other URL
     * takes the HTTP route.
     */
    private static int getProtocolType(String url) {
        return url.toLowerCase().startsWith("https") ? ProtocolType.HTTPS : ProtocolType.HTTP;
    }

    private static String request(HttpConfig config, int methodType, int protocolType) throws IOException {

        String response = "";
        HttpURLConnection conn = null;

        try
        {
            URL httpUrl = new URL(config.getUrl());
            switch (protocolType)
            {
                case ProtocolType.HTTP:
                    conn = (HttpURLConnection) httpUrl.openConnection();
                    break;
                case ProtocolType.HTTPS:
                    conn = (HttpsURLConnection) getHttpsURLConnection(httpUrl.openConnection());
                    break;
            }
            conn.setDoInput(true);
            conn.setDoOutput(methodType == MethodType.POST); // GET 不写请求体：开启输出会被平台改为 POST
            conn.setUseCaches(false);
            conn.setConnectTimeout(config.getConnectTimeOut());
            conn.setReadTimeout(config.getReadTimeOut());
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", config.getEncoding());
            // Content-Length is the byte count of param in the configured encoding, and it is set
            // for GET as well as POST.
            conn.setRequestProperty("Content-Length", String.valueOf(config.getParam().getBytes(config.getEncoding()).length));
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("User-Agent",
                    System.getProperties().getProperty("http.agent") + " CWAndroidSDK");

            switch (methodType)
            {
                case MethodType.GET:
                    conn.setRequestMethod("GET");
                    break;
                case MethodType.POST:
                    conn.setRequestMethod("POST");
                    OutputStream os = new BufferedOutputStream(conn.getOutputStream());
                    os.write(config.getParam().getBytes(config.getEncoding()));
                    os.flush();
                    os.close();
                    break;
            }

            conn.connect();
            InputStreamReader in = new InputStreamReader(conn.getInputStream(), config.getEncoding());
            BufferedReader buffer = new BufferedReader(in);
            String inputLine = null;
            while ((inputLine = buffer.readLine()) != null)
            {
                // readLine strips line terminators and they are not added back, so a body with
                // lines a and b comes back as ab.
                response += inputLine;
            }
            in.close();
        }
        finally
        {
            // disconnect runs even when connecting, writing or reading throws; the IOException
            // still reaches the caller.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return response;
    }

    /**
     * If building the TLS context fails, the error is only logged and the connection is returned
     * with its default socket factory.
     */
    private static URLConnection getHttpsURLConnection(URLConnection urlConnection) {
        try {
            // 使用系统默认的证书校验
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, null, null);
            ( (HttpsURLConnection) urlConnection).setSSLSocketFactory(sslcontext.getSocketFactory());

        } catch (Exception e) {
            Logger.warn(TAG, "getHttpsURLConnection", e);
        }
        return urlConnection;
    }

    /**
     * Opens its own connection with fixed 10-second timeouts and reads the Content-Length header.
     * Returns -1 when the status is not 200, the header is missing or not a number, or any
     * exception occurs, including a malformed URL.
     */
    public static long getContentLength(String pathUrl) {
        long contentLength = -1;
        try {
            URL url = new URL(pathUrl);
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            http.setConnectTimeout(10000);
            http.setReadTimeout(10000);
            if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String length = http.getHeaderField("Content-Length");
                contentLength = length == null ? -1 : Long.parseLong(length);
            }
            http.disconnect();
        } catch (Exception e) {
            Logger.warn(TAG, "getContentLength", e);
        }
        return contentLength;
    }
}
