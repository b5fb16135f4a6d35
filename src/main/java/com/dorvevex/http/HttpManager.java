/*
 * Builds one OkHttp client and one Retrofit HttpService on top of it, once at class load, and
 * gives the same service to every caller through getInstance. Each request passes the interceptors
 * in the order they are added. The server override rewrites the target, the cookie reader attaches
 * stored cookies, and the cookie saver stores any Set-Cookie headers from the reply. The two
 * cookie interceptors share state only through ShareUtils storage, so a cookie saved from one
 * response is sent on the next request, not on the one that received it.
 */
package com.dorvevex.http;

import com.dorvevex.MyApp;
import com.dorvevex.utils.ShareUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpManager {
    private static HttpService retrofitService;
    private static OkHttpClient httpClient;
    static {
        // ServerInterceptor is added first, so the cookie interceptors already see the rewritten
        // URL. Logging is set to NONE, so that interceptor records nothing, and both timeouts are
        // 15 seconds.
        httpClient = new OkHttpClient.Builder()
                .addInterceptor(new ServerInterceptor())
                .addInterceptor(new ReadCookiesInterceptor())
                .addInterceptor(new SaveCookiesInterceptor())
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        // Every HttpService path is an absolute URL, which Retrofit uses as given. Root is still
        // required here because the builder rejects a base URL whose path does not end in '/'.
        retrofitService = new Retrofit.Builder()
                .baseUrl(HttpPath.Root)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient)
                .build().create(HttpService.class);
    }

    public static HttpService getInstance(){
        return retrofitService;
    }

    /**
     * 指向设置的服务器: with the system property "dorvevex.server" (such as http://127.0.0.1:8080) set, each
     * request goes to its scheme, host and port instead of HttpPath's; unset, nothing changes.
     */
    public static class ServerInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            // The property is read on every request, so setting or clearing it takes effect
            // without rebuilding the client. A missing or malformed value makes HttpUrl.parse
            // return null.
            HttpUrl server = HttpUrl.parse(System.getProperty("dorvevex.server", ""));
            if (server == null) {
                return chain.proceed(chain.request());
            }
            // Only the scheme, host and port are replaced, so the path and query stay; the login
            // call keeps its front/login path on the override server. server.port() gives the
            // scheme's default port when the property names none, for example 80 for http.
            HttpUrl url = chain.request().url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }
    }

    /**
     * 保存cookie信息
     */
    public static class SaveCookiesInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());
            // A response without Set-Cookie skips the save, so the stored set is left as it was.
            if (!response.headers("Set-Cookie").isEmpty()) {
                // The HashSet drops duplicate header values, and each entry is the whole header
                // value as the server sent it.
                HashSet<String> cookies = new HashSet<>();
                for (String header : response.headers("Set-Cookie")) {
                    cookies.add(header);
                }
                ShareUtils.saveHashset(MyApp.getInstance,"cookie_1","cookie_2",cookies);
            }
            return response;
        }
    }
 
    /**
     * 添加cookie信息
     */
    public static class ReadCookiesInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();
            // The set is read on every request, so cookies saved from an earlier response apply to
            // this one. An empty set leaves the request without Cookie headers.
            HashSet<String> preferences = (HashSet<String>) ShareUtils.getHashset(MyApp.getInstance,"cookie_1","cookie_2" ,new HashSet<String>());
            for (String cookie : preferences) {
                // One Cookie header is added for each stored value; the values are not joined into
                // a single header.
                builder.addHeader("Cookie", cookie);
                builder.addHeader("content-type", "application/x-www-form-urlencoded");
            }
            return chain.proceed(builder.build());
        }
    }
}
