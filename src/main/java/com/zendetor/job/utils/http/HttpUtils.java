package com.zendetor.job.utils.http;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.reflect.TypeToken;
import com.zendetor.job.R;
import com.zendetor.job.base.BaseBean;
import com.zendetor.job.base.OnCallback;
import com.zendetor.job.base.Resource;
import com.zendetor.job.base.SystemConst;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * The app's calls to its server: a form POST with the login token, answered by a {@link BaseBean} in JSON.
 * The server's address is the system property server_url, else the string resource server_url.
 */
public class HttpUtils {
    /**
     * A cached pool gives each call in flight its own thread, reused when idle, so calls do not
     * queue behind one another.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static String getBaseUrl() {
        // The system property wins over the resource. It is read on every request, so changing it
        // takes effect on the next call.
        return System.getProperty("server_url", Utils.getApp().getString(R.string.server_url));
    }

    /** Calls path with params off the main thread and posts the outcome, whose data is of dataType, to liveData. */
    public static <T> void post(String path, Map<String, ?> params, Type dataType, MutableLiveData<Resource<T>> liveData) {
        // postValue, because the outcome arrives on a pool thread. With a null liveData the
        // outcome is dropped.
        post(path, params, dataType, liveData == null ? null : (Consumer<Resource<T>>) liveData::postValue);
    }

    /** Calls path with params off the main thread and hands the outcome, whose data is of dataType, to deliver. */
    public static <T> void post(String path, Map<String, ?> params, Type dataType, Consumer<Resource<T>> deliver) {
        // The token is read on the caller's thread when the call is made, so a login or logout
        // after that does not change this request.
        String token = SystemConst.getToken();
        EXECUTOR.execute(() -> {
            Resource<T> resource;
            try {
                // Any failure becomes an error resource: no connection, a timeout, a 4xx or 5xx
                // status (getInputStream throws on those) or a body that is not the expected JSON.
                BaseBean<T> bean = GsonUtils.fromJson(request(path, params, token),
                        TypeToken.getParameterized(BaseBean.class, dataType).getType());
                resource = bean.isSuccess() ? Resource.success(bean.getData()) : Resource.failed(bean);
                // totalPage is set on success and on a failed answer alike.
                resource.totalPage = bean.getTotal_page();
            } catch (Exception e) {
                resource = Resource.error(e);
            }
            // deliver runs on the pool thread, so a caller that touches views must move to the
            // main thread itself, as getSiteHost does.
            if (deliver != null) {
                deliver.accept(resource);
            }
        });
    }

    /** Asks the server for the web address of the chosen site; the listener hears it on the main thread. */
    public static void getSiteHost(OnGetSiteHostListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("site_id", SystemConst.getSiteId());
        // Handed to the main looper so that the listener runs on the main thread.
        post("api/site/host", params, SiteHost.class, (Consumer<Resource<SiteHost>>) resource -> new Handler(Looper.getMainLooper()).post(() ->
                resource.handler(new OnCallback<SiteHost>() {
                    @Override
                    public void onSuccess(SiteHost data) {
                        listener.onSiteHost(data.name, data.host);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // A refused answer and an error both give an empty name and host, so the
                        // listener sees one shape for "unknown".
                        listener.onSiteHost("", "");
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        listener.onSiteHost("", "");
                    }
                })));
    }

    /** A site's name and web address. */
    static class SiteHost {
        String name;
        String host;
    }

    private static String request(String path, Map<String, ?> params, String token) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // Null values are left out of the form entirely rather than sent as "null".
            if (entry.getValue() == null) {
                continue;
            }
            // "&" goes only between pairs. Keys and values are URL-encoded as UTF-8, so "a b" is
            // sent as "a+b".
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(new URL(getBaseUrl()), path).openConnection();
        // Ten seconds to connect and ten seconds between reads; either timeout throws, which
        // becomes an error resource.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        connection.setRequestProperty("token", token);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads until the end of the stream, where read answers -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            // Disconnects once the body is read, and also when reading throws.
            connection.disconnect();
        }
    }
}
