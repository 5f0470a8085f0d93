/*
 * Builds one shared Retrofit service for the app's REST calls, using RxJava observables and
 * fastjson for the JSON bodies. getApi creates the service lazily on its first call, with a double
 * check around a lock. ServiceGenerator attaches the OkHttp client from getOkHttpClient to the
 * shared builder before building. Relative endpoint paths resolve against BASE_SERVER_URL.
 */
package com.zenvora.decoratioprocess.api;

import android.support.annotation.NonNull;

import com.chen.library.json.FastJsonConverterFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class ApiClient {
    /**
     * The trailing slash lets relative endpoint paths resolve under healthcloud/. The system
     * property decoratio.api points it at another server, such as the backend stand-in.
     */
    public static final String BASE_SERVER_URL = System.getProperty("decoratio.api", "https://service.example/healthcloud/");
    public static final String SERVER_API = BASE_SERVER_URL;
    /**
     * The image URLs add their paths to the same base, so they rely on its trailing slash.
     */
    public static final String IMAGE_FRAME = BASE_SERVER_URL + "file/frame/";
    public static final String IMAGE_DOWNLOAD = BASE_SERVER_URL + "file/view/";
    private static OkHttpClient okClient;
    private static Retrofit.Builder builder = new Retrofit.Builder().baseUrl(SERVER_API)
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addConverterFactory(FastJsonConverterFactory.create());
    private static ApiService service;

    public static ApiService getApi() {
        if (service == null) {
            synchronized (ApiService.class) {
                if (service == null) {
                    service = ServiceGenerator.createService(ApiService.class, builder);
                }
            }
        }
        return service;
    }

    public static class ServiceGenerator {
        public static <S> S createService(Class<S> serviceClass, Retrofit.Builder builder) {
            // The client is stored in okClient, so later getOkHttpClient calls return this same
            // instance instead of building a new one.
            ApiClient.okClient = getOkHttpClient();
            builder.client(okClient);
            return builder.build().create(serviceClass);
        }
    }

    @NonNull
    public static OkHttpClient getOkHttpClient() {
        if (okClient != null) return okClient;
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(10, TimeUnit.SECONDS);
        // In OkHttp a timeout of zero means no limit, so only connecting is bounded, at ten
        // seconds, and slow reads or writes wait indefinitely.
        httpClient.readTimeout(0, TimeUnit.SECONDS);
        httpClient.writeTimeout(0, TimeUnit.SECONDS);
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();

                // header replaces any Accept header the call already set rather than adding a
                // second one. The method and body are carried over unchanged.
                Request request = original.newBuilder()
                        .header("Accept", "application/json; charset=utf-8")
                        .method(original.method(), original.body())
                        .build();
                return chain.proceed(request);
            }
        });

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(HttpLoggingInterceptor.Logger.DEFAULT);
        // Request and response bodies carry login data, so only the request line and status are logged
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // Logging is added after the Accept interceptor, so it sees the request that already
        // carries that header.
        httpClient.addInterceptor(logging);
        return httpClient.build();
    }
}
