package com.talsavex.nusratfatehalikhan.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;
import com.talsavex.nusratfatehalikhan.interfaces.IResponseCallBack;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit clients on the backend root: plain-text bodies through the scalars converter, JSON
 * bodies through Gson with the backend's date format. Callbacks run on the main thread, where
 * Retrofit runs them on Android, wherever the VM reports itself.
 */
public class ApiClient {

    public static Retrofit getClient(Context context, Boolean scalars, Boolean gson) {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(Const.BASE_URL).callbackExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                mainThread.post(command);
            }
        });
        if (scalars) {
            builder.addConverterFactory(ScalarsConverterFactory.create());
        }
        if (gson) {
            builder.addConverterFactory(GsonConverterFactory.create(
                    new GsonBuilder().setDateFormat(Setting.WEB_DATE_FORMAT).create()));
        }
        return builder.build();
    }

    public static IResponseCallBack getiResponseCallBack() {
        return getClient(null, true, false).create(IResponseCallBack.class);
    }
}
