/*
 * Retrofit endpoints for the user and product services, resolved against RetrofitClient's baseUrl.
 * The POST calls send form-encoded fields. Every call is built by RetrofitClient, whose client
 * adds the User-Id header while a user is set.
 */
package com.tornevo.core.retrofit;

import com.tornevo.core.model.GeneralResponse;
import com.tornevo.core.model.ProductResponse;
import com.tornevo.core.model.StatusResponseModel;
import com.tornevo.core.model.UpdateNameResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface Api {

    /**
     * The id fills the {id} path segment, so 7 gives user/7.
     */
    @GET("user/{id}")
    Call<GeneralResponse> getUserDetails(@Path("id") int id);

    /**
     * Returns the updated user in data, alongside the message.
     */
    @FormUrlEncoded
    @POST("user/name")
    Call<UpdateNameResponse> updateName(@Field("id") String id, @Field("name") String name);

    @FormUrlEncoded
    @POST("user/profile")
    Call<StatusResponseModel> updateProfile(@Field("id") String id, @Field("name") String name, @Field("phone") String phone, @Field("photo") String photo);

    @FormUrlEncoded
    @POST("user/password")
    Call<StatusResponseModel> updatePassword(@Field("id") String id, @Field("current") String current, @Field("new") String newPassword);

    /** Answers for the user named by the User-Id header that RetrofitClient sends. */
    @GET("products")
    Call<ProductResponse> getProducts();
}
