/*
 * Sends requests over HTTP and turns each JSON reply into an HttpJsonResponse, using one lazily
 * built, pooled Apache HttpClient that every request method shares except doPostWithURLConnection.
 * doPost and doPostWithURLConnection add the app version and source to the caller's map under "vc"
 * and "suc", serialize it with Gson, pass it through Utils.encrypt and URL-encode the result as
 * the body. doPostUrl sends the same map as a form, doGetUrl puts it in a query string, and
 * doPostPay and doPostWeiBo send strings from the caller. Failures come back as null rather than
 * as exceptions, so callers must check the result, for example with isSuccessResponse.
 */
package com.nornefen.net;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nornefen.utils.LogDebugUtil;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.DeflateDecompressingEntity;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 采用httpclient的http访问类 使用单例获得httpclient实例
 *
 */
public class CustomerHttpClinet {

    private static final String CHARSET = HTTP.UTF_8;
    /**
     * Shared client, built on the first call to getHttpClient and reused after that; its
     * connection manager is thread-safe, so concurrent requests share one pool.
     */
    private static HttpClient customerHttpClient;
    private static final String TAG = CustomerHttpClinet.class
            .getSimpleName();
    /**
     * 5 * 60 * 1000 = 300,000 ms, or five minutes, used as both the connect timeout and the socket
     * read timeout.
     */
    private static final int DEFALUT_CONNECTION_TIMEOUT = 5 * 60 * 1000;
    /**
     * Used as both the per-route limit and the total limit, so requests to a single host can take
     * the whole pool of 20 connections.
     */
    private static final int DEFAULT_MAX_CONNECTIONS = 20;

    private CustomerHttpClinet() {

    }

    /**
     * Synchronized so two threads can't both see null and each build a client. If building throws,
     * a plain default client is returned but not stored, so the next call tries to build the
     * pooled one again.
     */
    public synchronized static HttpClient getHttpClient() {
        if (null == customerHttpClient) {
            try {
                HttpParams params = new BasicHttpParams();
                // 设置一些基本参数
                HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(params, CHARSET);
                HttpProtocolParams.setUseExpectContinue(params, true);
                // 从连接池取连接的超时
                ConnManagerParams.setTimeout(params, 20000);
                //建立连接超时，若在指定的时间内没有返回那么就抛出ConnectTimeOut异常
                HttpConnectionParams.setConnectionTimeout(params, DEFALUT_CONNECTION_TIMEOUT);
                //套接字超时----连接创建成功后，发送数据/读取数据的时候，如果网络出现问题，那么程序不能一直等待，需要设置超时
                HttpConnectionParams.setSoTimeout(params, DEFALUT_CONNECTION_TIMEOUT);
                // Setting the per-route limit equal to the total limit means one route is bounded
                // only by the pool size.
                ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(DEFAULT_MAX_CONNECTIONS));
                ConnManagerParams.setMaxTotalConnections(params, DEFAULT_MAX_CONNECTIONS);
                // ---------------属性设置---------------------------------
                // 定制报文头
                HttpProtocolParams.setUseExpectContinue(params, true);
                HttpConnectionParams.setStaleCheckingEnabled(params, false);//关闭陈旧连接检查
                // Redirects are turned off, so a 3xx reply reaches the status check in the callers
                // and makes them return null.
                HttpClientParams.setRedirecting(params, false);
                HttpConnectionParams.setTcpNoDelay(params, true);
                SchemeRegistry schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(new Scheme("http", PlainSocketFactory
                        .getSocketFactory(), 80));
                schemeRegistry.register(new Scheme("https", SSLSocketFactory
                        .getSocketFactory(), 443));

                ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
                        params, schemeRegistry);

                // The client and its connection manager are built from the same params object, so
                // the timeouts and pool limits set above apply to both.
                customerHttpClient = new DefaultHttpClient(conMgr, params);
            } catch (Exception e) {
                e.printStackTrace();
                // This fallback client uses library defaults, not the timeouts, pool limits or
                // redirect setting configured above.
                return new DefaultHttpClient();
            }
        }
        return customerHttpClient;
    }

    /**
     * Delegates to doPost, so the request goes out as a POST with the encrypted JSON body, not as
     * a query string. doGetUrl builds a real GET.
     */
    public static HttpJsonResponse doGet(String Url, Map<String, Object> params) {
        return doPost(Url, params);
    }

    public static HttpJsonResponse doPost(String Url, Map<String, Object> params) {
        HttpJsonResponse response = null;
        try {
            // Writes into the caller's map, so the map changes after the call and any existing
            // "vc" or "suc" entries are overwritten. The map must be mutable and non-null, or the
            // exception is logged and null is returned.
            params.put("vc", DeviceInfo.getAppVersion());
            params.put("suc", DeviceInfo.sourcce);
            Gson gson = new Gson();
            String enParams = Utils.encrypt(gson.toJson(params));
            // The encrypted text is URL-encoded as a whole and sent as the raw body, not as a
            // name=value form field.
            String paramsjson = encode(enParams);

            HttpEntity entity = new StringEntity(paramsjson, HTTP.UTF_8);
            LogDebugUtil.i(TAG,Url );
            HttpPost request = new HttpPost(Url);
            request.setEntity(entity);
            request.setHeader("Accept-Encoding",
                    "gzip,deflate");
            HttpClient client = getHttpClient();
            HttpResponse httpResponse = client.execute(request);

            // Consuming the entity before returning releases the connection back to the pool.
            // Skipping it on this path would leave a connection leased, and after 20 of these,
            // later requests wait 20 seconds for the pool and then fail.
            if (httpResponse.getStatusLine().getStatusCode() != 200) {
                EntityUtils.consume(httpResponse.getEntity());
                LogDebugUtil.e(TAG, "请求失败");
                return null;
            }

            HttpEntity resEntity = httpResponse.getEntity();

            if (null == resEntity) {
                return null;
            }
            String ReString = getResponseString(resEntity);

            // The cast requires the reply's top-level JSON to be an object. An array or a bare
            // value throws ClassCastException, and malformed text throws a parse exception; both
            // are caught below, and null is returned.
            response = new HttpJsonResponse((JsonObject) new JsonParser().parse(ReString));
        } catch (UnsupportedEncodingException e) {
            LogDebugUtil.e(TAG, e.getMessage());
        } catch (ClientProtocolException e) {
            LogDebugUtil.e(TAG, e.getMessage());
        } catch (IOException e) {
            LogDebugUtil.e(TAG, e.getMessage());
        } catch (Exception e) {
            LogDebugUtil.e(TAG, e.getMessage());
        }
        return response;
    }

    /**
     * Reads the whole entity into a String, so the connection is released once the body has been
     * read.
     */
    private static String getResponseString(HttpEntity resEntity) throws IOException {

        String ReString;
        Header header = resEntity.getContentEncoding();
        // Decompression happens only when Content-Encoding is "gzip" or "deflate" (compared
        // case-insensitively). Any other encoding is read as is and decoded as UTF-8.
        if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
            ReString = EntityUtils.toString(
                    new GzipDecompressingEntity(resEntity), HTTP.UTF_8);
        } else if (header != null && header.getValue().equalsIgnoreCase("deflate")) {
            ReString = EntityUtils.toString(
                    new DeflateDecompressingEntity(resEntity), HTTP.UTF_8);
        } else {
            ReString = EntityUtils.toString(resEntity, HTTP.UTF_8);
        }
        return ReString;
    }

    /**
     * Encrypts the caller's JSON string exactly as given, with no "vc" or "suc" added. The
     * encoding, transport and null-on-failure behaviour match doPost.
     */
    public static HttpJsonResponse doPostPay(String Url, String jsonstr) {

        HttpJsonResponse response = null;
        try {

            String enParams = Utils.encrypt(jsonstr);
            enParams = encode(enParams);
            HttpEntity entity = new StringEntity(enParams, HTTP.UTF_8);
            HttpPost request = new HttpPost(Url);
            request.setEntity(entity);
            request.setHeader("Accept-Encoding",
                    "gzip,deflate");
            HttpClient client = getHttpClient();
            HttpResponse httpResponse = client.execute(request);
            if (httpResponse.getStatusLine().getStatusCode() != 200) {
                EntityUtils.consume(httpResponse.getEntity());
                LogDebugUtil.e(TAG, "请求失败");
                return null;
            }
            HttpEntity resEntity = httpResponse.getEntity();

            if (null == resEntity) {
                return null;
            }
            String ReString = getResponseString(resEntity);
            response = new HttpJsonResponse((JsonObject) new JsonParser().parse(ReString));

        } catch (UnsupportedEncodingException e) {
            LogDebugUtil.e(TAG, e.getMessage());
        } catch (ClientProtocolException e) {
            LogDebugUtil.e(TAG, e.getMessage());
        } catch (IOException e) {
            LogDebugUtil.e(TAG, e.getMessage());
        } catch (Exception e) {
            LogDebugUtil.e(TAG, e.getMessage());
        }
        return response;
    }

    //使用HttpURLConnection 进行POST提交
    public static HttpJsonResponse doPostWithURLConnection(String baseUrl,
                                                           Map<String, Object> params) {
        // Opens a new connection for each call instead of using the shared pooled client, with the
        // same five-minute connect and read timeouts.
        HttpJsonResponse response = null;
        HttpURLConnection conn = null;
        OutputStream os = null;
        BufferedReader br = null;
        try {
            params.put("vc", DeviceInfo.getAppVersion());
            params.put("suc", DeviceInfo.sourcce);
            URL url = new URL(baseUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 60 * 1000);
            conn.setReadTimeout(5 * 60 * 1000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            Gson gson = new Gson();
            String enParams = Utils.encrypt(gson.toJson(params));
            String strParams = encode(enParams);
            // getBytes() uses the platform's default charset, but the URL-encoded text is plain
            // ASCII, so the bytes are the same under any common charset.
            byte[] bytes = strParams.getBytes();
            os = conn.getOutputStream();
            os.write(bytes);

            os.flush();

            br = new BufferedReader(new InputStreamReader(conn
                    .getInputStream(), "UTF-8"));

            StringBuilder result = new StringBuilder();

            String line = null;
            // readLine drops line breaks, so a multi-line reply is joined into one line. That
            // still parses as JSON, because newlines between JSON tokens are only whitespace.
            while ((line = br.readLine()) != null) {
                result.append(line);
            }
            if (StringUtils.isEmpty(result)) {
                LogDebugUtil.e(TAG, "服务器没返回数据");
                return null;
            }
            response = new HttpJsonResponse((JsonObject) new JsonParser().parse(result.toString()));
        } catch (IOException e) {
            LogDebugUtil.e(TAG, e.getMessage());
        } catch (RuntimeException e) {
            LogDebugUtil.e(TAG, e.getMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
            if (conn != null)
                conn.disconnect();
        }
        return response;
    }

    /**
     * 判断response 状态码
     */
    public static boolean isSuccessResponse(HttpJsonResponse json) {
        boolean isError = false;

        // A null response, as returned by every request method on failure, counts as unsuccessful.
        if (null == json) {
            isError = true;
            return !isError;
        }

        try {

            // The switch has no cases, so any reply that is not ok is an error whatever its code.
            // If isOk or getCode throws, the reply is logged and treated as a failure.
            if (!json.isOk()) {
                switch (json.getCode()) {

                }
                isError = true;
            }

        } catch (Exception e) {
            LogDebugUtil.e(TAG, json.toString());
            return false;
        }
        return !isError;
    }


    /**
     * Form-encodes text as UTF-8 with URLEncoder, so "a b&c" becomes "a+b%26c". Input that
     * StringUtils.isEmpty reports as empty gives "". If UTF-8 were unsupported, the unencoded text
     * would be returned.
     */
    private static String encode(Object str) {
        String data = "";
        try {
            data = StringUtils.isEmpty(str) ? "" : URLEncoder.encode(str.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            data = str.toString();

        }
        return data;
    }

    /**
     * Sends the parameters as an application/x-www-form-urlencoded form instead of an encrypted
     * JSON body. Each value is trimmed, and a value that StringUtils.isEmpty reports as empty is
     * sent as an empty string.
     */
    public static HttpJsonResponse doPostUrl(String Url, Map<String, Object> params) {
        HttpJsonResponse response = null;
        try {
            List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
            String urlLog = Url;
            params.put("vc", DeviceInfo.getAppVersion());
            params.put("suc", DeviceInfo.sourcce);

            for (Map.Entry<String, Object> me : params.entrySet()) {

                String bnv = "";
                if (!StringUtils.isEmpty(me.getValue())) {
                    bnv = me.getValue().toString().trim();
                }
                urlLog += "&" + me.getKey() + "=" + (StringUtils.isEmpty(me.getValue()) ? "" : me.getValue().toString().trim());
                BasicNameValuePair bn = new BasicNameValuePair(me.getKey(),
                        bnv);
                formparams.add(bn);
            }

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
                    formparams, HTTP.UTF_8);
            LogDebugUtil.i(TAG,Url );
            HttpPost request = new HttpPost(Url);
            request.setEntity(entity);
            request.setHeader("Accept-Encoding",
                    "gzip,deflate");

            HttpClient client = getHttpClient();
            HttpResponse httpResponse = client.execute(request);

            if (httpResponse.getStatusLine().getStatusCode() != 200) {
                EntityUtils.consume(httpResponse.getEntity());
                LogDebugUtil.e(TAG, "请求失败");
                return null;
            }

            HttpEntity resEntity = httpResponse.getEntity();

            if (null == resEntity) {
                return null;
            }
            String ReString = getResponseString(resEntity);

            response = new HttpJsonResponse((JsonObject) new JsonParser().parse(ReString));
        } catch (UnsupportedEncodingException e) {
            LogDebugUtil.e(TAG, e.getMessage());
        } catch (ClientProtocolException e) {
            LogDebugUtil.e(TAG, e.getMessage());
        } catch (IOException e) {
            LogDebugUtil.e(TAG, e.getMessage());
        } catch (Exception e) {
            LogDebugUtil.e(TAG, e.getMessage());
        }
        return response;
    }
    public static HttpJsonResponse doGetUrl(String Url, Map<String, Object> params) {

        HttpJsonResponse response = null;
        try {
            String q ="";
            // 已有的vc参数改名，避免与追加的vc重复
            q= Url.replaceAll("([\\?|&])vc=","$11=");
            // Adds "?" when the URL has no query yet and "&" when it has one, then always ends
            // with "&". With an empty params map, the URL therefore ends in "&".
            q += (q.indexOf('?') >= 0 ? '&' : '?')+"vc="+DeviceInfo.getAppVersion() + "&suc=" + DeviceInfo.sourcce + "&";
            // Counts down from the map size so no "&" follows the last pair. With two entries, the
            // first gets a trailing "&" (index 2) and the second does not (index 1).
            int index = params.size();
            StringBuilder sbd = new StringBuilder();
            for (Map.Entry<String, Object> me : params.entrySet()) {
                // Only values are URL-encoded, after trimming, while keys are inserted as is. A
                // value of " x y " becomes "x+y".
                sbd.append(me.getKey()).append("=").append(encode(StringUtils.isEmpty(me.getValue()) ? "" : me.getValue().toString().trim()));
                if (index != 1) {
                    sbd.append("&");
                }
                index--;
            }
            q += sbd.toString();

            HttpGet request = new HttpGet(q);
            request.setHeader("Accept-Encoding", "gzip,deflate");
            LogDebugUtil.i(TAG, q);
            HttpClient client = getHttpClient();
            HttpResponse httpResponse = client.execute(request);
            if (httpResponse.getStatusLine().getStatusCode() != 200) {
                EntityUtils.consume(httpResponse.getEntity());
                LogDebugUtil.e(TAG, "请求失败");
                return null;
            }
            HttpEntity resEntity = httpResponse.getEntity();
            if (null == resEntity) {
                return null;
            }
            String ReString = getResponseString(resEntity);
            response = new HttpJsonResponse((JsonObject) new JsonParser().parse(ReString));
        } catch (UnsupportedEncodingException e) {
            LogDebugUtil.e(TAG, e.getMessage());
        } catch (ClientProtocolException e) {
            LogDebugUtil.e(TAG, e.getMessage());
        } catch (IOException e) {
            LogDebugUtil.e(TAG, "doGet IOException " + e.getMessage());
        } catch (Exception e) {
            LogDebugUtil.e(TAG, e.getMessage());
        }
        return response;
    }
    public static HttpJsonResponse doPostWeiBo(String Url, String params) {
        HttpJsonResponse response = null;
        try {
            // Sends the caller's string unchanged, with no encryption, URL encoding or vc/suc. The
            // caller must build the multipart body using the boundary given in the Content-Type
            // header below.
            HttpEntity entity = new StringEntity(params, HTTP.UTF_8);
            LogDebugUtil.i(TAG,Url );
            HttpPost request = new HttpPost(Url);
            request.setEntity(entity);
            request.setHeader("Accept-Encoding",
                    "gzip,deflate");
            // This header replaces the content type that StringEntity would otherwise report, so
            // the server splits the body on the fixed boundary declared here.
            request.setHeader("Content-Type",
                    "multipart/form-data; boundary=b6De0Gh3Jk6");

            HttpClient client = getHttpClient();
            HttpResponse httpResponse = client.execute(request);
            if (httpResponse.getStatusLine().getStatusCode() != 200) {
                EntityUtils.consume(httpResponse.getEntity());
                LogDebugUtil.e(TAG, "请求失败");
                return null;
            }
            HttpEntity resEntity = httpResponse.getEntity();

            if (null == resEntity) {
                return null;
            }
            String ReString = getResponseString(resEntity);
            response = new HttpJsonResponse((JsonObject) new JsonParser().parse(ReString));


        } catch (UnsupportedEncodingException e) {
            LogDebugUtil.e(TAG, e.getMessage());
        } catch (ClientProtocolException e) {
            LogDebugUtil.e(TAG, e.getMessage());
        } catch (IOException e) {
            LogDebugUtil.e(TAG, e.getMessage());
        } catch (Exception e) {
            LogDebugUtil.e(TAG, e.getMessage());
        }
        return response;

    }
}
