/*
 * Declares two form-encoded POST calls. One fetches a plate's result page as a String. The other
 * sends plate, type and the extracted HTML, with its path resolved against a second base URL.
 */
package com.zalranix.guatemala.rss;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TasksAPI {

    @FormUrlEncoded
    @POST("emetra/despliega.php")
    Call<String> getFeed(@Field("tplaca") String type, @Field("nplaca") String placa);

    @FormUrlEncoded
    @POST("car/GT/GT.php")
    Call<ResponseBody> sendAPI(@Field("PLACA") String placa, @Field("COD1") String type, @Field("RESULT") String html);
}
