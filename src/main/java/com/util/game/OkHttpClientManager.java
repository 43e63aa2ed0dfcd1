/*
 * A thin wrapper over OkHttp that sends the given key/value pairs as a form-encoded POST and
 * returns the reply body as text.
 */
package com.util.game;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.IOException;

/**
 * OkHttp 请求封装：以表单方式 POST 参数，返回应答内容
 */
public class OkHttpClientManager {
    /**
     * One shared client for every call, so connections and the pool are reused across requests.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static String postAsString(String url, Param... params) throws IOException {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Param param : params) {
            builder.add(param.key, param.value);
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        // execute() blocks until the reply is read, so callers need a worker thread. Any HTTP
        // status returns its body text. Network failures surface as IOException.
        return client.newCall(request).execute().body().string();
    }

    public static class Param {
        String key;
        String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
