/*
 * Two blocking POST helpers on Apache HttpClient: a form post whose reply only goes to the log,
 * and a one-file multipart upload carrying the app's token cookie. Both run on the calling thread,
 * so Android's main thread can't use them. Failures are caught and printed rather than thrown.
 * postParams always hands back an empty JSONObject, and uploadFile returns the reply text or a
 * fixed failure string.
 */
package com.valnorix.cplusschool.Utils;

import com.ab.http.entity.a_2;
import com.valnorix.cplusschool.common.AppConfig;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * http请求工具类
 */
public class HttpUtils {

    /**
     * 普通post请求，结果只写入日志
     *
     * @param url 请求地址
     * @param map 参数map，可以为空
     * @return 空的JSONObject
     */
    public static JSONObject postParams(String url, Map<String, String> map) {
        // Each call builds its own DefaultHttpClient with a 1000 ms connect timeout and a 600000
        // ms (ten minute) read timeout, and shuts it down in finally, so nothing is reused between
        // calls.
        HttpClient httpClient = new DefaultHttpClient();
        //设置连接超时时间
        httpClient.getParams().setParameter(org.apache.http.params.CoreConnectionPNames.CONNECTION_TIMEOUT, 1000);
        //设置读取超时时间
        httpClient.getParams().setParameter(org.apache.http.params.CoreConnectionPNames.SO_TIMEOUT, 600000);
        // Never filled, so callers always get an empty object; the reply body shows only in the
        // log, which LogUtils keeps off.
        JSONObject jsonResult = new JSONObject();
        try {
            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> formparams = new ArrayList<>();

            if (map != null) {
                // 添加参数
                for (Map.Entry<String, String> value : map.entrySet()) {
                    // Entries with an empty key or the session cookie name are dropped; the null
                    // test comes before equals so a null key doesn't throw, and a null key is
                    // added as a pair.
                    if (!"".equals(value.getKey()) && !(value.getKey() != null && value.getKey().equals(AppConfig.sessionCookieName))) {
                        formparams.add(new BasicNameValuePair(value.getKey(), value.getValue()));
                    }
                    // Every entry is printed to System.out, skipped ones included.
                    System.out.println("Key = " + value.getKey() + ", Value = " + value.getValue());
                }
            }
            System.out.println(formparams);

            HttpEntity reqEntity = new UrlEncodedFormEntity(formparams, "UTF-8");
            httpPost.setEntity(reqEntity);

            HttpResponse httpResponse = httpClient.execute(httpPost);
            // Any status other than 200 is ignored without a trace.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils.toString(httpResponse.getEntity());
                LogUtils.logError("result",result);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 关闭连接 ,释放资源
            httpClient.getConnectionManager().shutdown();
        }
        return jsonResult;
    }

    /**
     * 使用httpclient 和 multipart 上传文件
     * @param url 请求地址
     * @param file 上传文件
     * @return 服务器返回内容，失败时返回提示文字
     */
    public static String uploadFile(String url, File file) {
        HttpClient mFactory = com.ab.http.e.a(BaseApplication.getInstance()).c();

        // The request uses HTTP/1.1 with a 10000 ms connect timeout, set on this client's params.
        mFactory.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        mFactory.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);

        HttpPost post = new HttpPost(url);
        SharePreferenceUtils prefs = new SharePreferenceUtils(BaseApplication.getInstance());
        // Same cookie format as GlideImageLoader's headers, read at call time; a missing token
        // leaves its value empty.
        post.addHeader("Cookie", "CTTICKET="+prefs.getString("web_token","")+";APPCTTICKET=" + prefs.getString("token", ""));
        com.ab.http.entity.f mpEntity = new com.ab.http.entity.f();// 文件传输
        com.ab.http.entity.a.a.e body = new com.ab.http.entity.a.a.e(file, "image/jpeg");
        // The part goes under the form name "image", with "image/jpeg" given for the file whatever
        // its real type.
        mpEntity.a(new a_2("image", body));
        post.setEntity(mpEntity);
        HttpResponse response;
        try {
            response = mFactory.execute(post);
            // 若状态码为200，则传输成功
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity resEntity = response.getEntity();
                if (resEntity != null) {
                    return EntityUtils.toString(resEntity, "utf-8");
                }

            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A 200 with no body, any other status and any exception all end here, so callers can tell
        // failure only by comparing with this text.
        return "文件上传失败";
    }

}
