/*
 * Declares the two Retrofit calls that RetrofitNet makes; each takes a complete address as an
 * encoded path, so no fixed endpoint is needed.
 */
package com.evrefen.netlib.net.impl;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface RetrofitService {
    /**
     * get请求，url为完整的请求地址
     */
    @GET("{url}")
    Call<String> getRequest(@Path(value = "url", encoded = true) String baseUrl,
                            @QueryMap HashMap<String, Object> queryParams,
                            @QueryMap HashMap<String, Object> bodyParams);

    /**
     * post请求，url为完整的请求地址，第二个参数以表单形式提交
     */
    @FormUrlEncoded
    @POST("{url}")
    Call<String> postRequest(@Path(value = "url", encoded = true) String baseUrl,
                             @FieldMap HashMap<String, Object> bodyParams,
                             @QueryMap HashMap<String, Object> queryParams);


}
