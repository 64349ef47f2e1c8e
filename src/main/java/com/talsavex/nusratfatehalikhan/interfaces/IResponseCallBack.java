package com.talsavex.nusratfatehalikhan.interfaces;

import com.talsavex.nusratfatehalikhan.models.MainResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The backend's calls, relative to Const.BASE_URL, and any full URL read as text.
 */
public interface IResponseCallBack {

    /** All of the app's data. */
    @GET("Registration")
    Call<MainResponse> getRegistrationApi(@Query("username") String username, @Query("password") String password,
                                          @Query("packageName") String packageName);

    /** Only the rows changed since date (web date format). */
    @GET("RegistrationModified")
    Call<MainResponse> getRegistrationModifiedApi(@Query("username") String username, @Query("password") String password,
                                                  @Query("packageName") String packageName, @Query("date") String date);

    /** Registers the device's push token. */
    @GET("RegisterToken")
    Call<String> getRegistrationApiString(@Query("username") String username, @Query("password") String password,
                                          @Query("packageName") String packageName, @Query("token") String token);

    @GET
    Call<String> getVideoResponse(@Url String url);
}
