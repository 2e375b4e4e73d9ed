/*
 * Declares the Retrofit endpoints the app calls, and each one returns a Call that sends nothing
 * until the caller executes or enqueues it. Form-encoded methods send their @Field values as a
 * form body. @Body methods pass a requestTypes object to the converter. Typed results are parsed
 * into the responseTypes classes, while ResponseBody results return the raw reply. All paths are
 * relative, so the final URL depends on the base URL of the Retrofit instance that creates this
 * interface.
 */
package com.valmelio.mailcastr.apis;

import com.valmelio.mailcastr.apis.requestTypes.BillingSetup;
import com.valmelio.mailcastr.apis.requestTypes.ContactsData;
import com.valmelio.mailcastr.apis.requestTypes.CreateTrackerData;
import com.valmelio.mailcastr.apis.requestTypes.GetImapIdStatusData;
import com.valmelio.mailcastr.apis.requestTypes.LinkedAccount;
import com.valmelio.mailcastr.apis.requestTypes.Payment;
import com.valmelio.mailcastr.apis.responseTypes.ConfigData;
import com.valmelio.mailcastr.apis.responseTypes.DetailDataResponse;
import com.valmelio.mailcastr.apis.responseTypes.LoginResponse;
import com.valmelio.mailcastr.apis.responseTypes.ReadTrackerResponse;
import com.valmelio.mailcastr.apis.responseTypes.RefreshLoginResponse;
import com.valmelio.mailcastr.apis.responseTypes.RefreshResponse;
import com.valmelio.mailcastr.apis.responseTypes.SentTrackerResponse;
import com.valmelio.mailcastr.apis.responseTypes.SignatureData;
import com.valmelio.mailcastr.apis.responseTypes.TrackerDetailsResponse;
import com.valmelio.mailcastr.apis.responseTypes.UserData;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface APIService
{
     /**
      * refreshLogin and login both post a single token form field and differ only in path and
      * reply type. LoginResponse carries the app token, the vendor tokens, the user and tracker
      * totals, while RefreshLoginResponse carries only a new app token.
      */
     @FormUrlEncoded
     @POST("user/refresh-login/")
     Call<RefreshLoginResponse> refreshLogin(@Field("token") String token);

     @FormUrlEncoded
     @POST("user/login/")
     Call<LoginResponse> login(@Field("token") String token);

     /**
      * This method and updateTrackerRead PATCH the same tracker URL and differ only in the one
      * form field they send, so each call changes a single attribute of the tracker named by tag.
      */
     @FormUrlEncoded
     @PATCH("tracker/{tag}/")
     Call<ResponseBody> updateTrackerStatus(@Path("tag") String tag, @Field("status") String status);

     @FormUrlEncoded
     @PATCH("tracker/{tag}/")
     Call<ResponseBody> updateTrackerRead(@Path("tag") String tag, @Field("read") String read);


     /**
      * Unlike login, this reply carries only a new vendor access and refresh token pair.
      */
     @FormUrlEncoded
     @POST("user/login/refresh_vendor_token/")
     Call<RefreshResponse> refreshToken(@Field("token") String token);

     /**
      * GetImapIdStatusData declares no fields, so the body carries no data of its own. The Object
      * result type makes the converter return the reply as generic structures that the caller must
      * inspect and cast.
      */
     @POST("tracker/rfc822status/")
     Call<Object> getImapIdStatus(@Body GetImapIdStatusData getImapIdStatusData);

     @GET("tracker/{tag}/")
     Call<TrackerDetailsResponse> getTrackerDetails(@Path("tag") String tag);

     /**
      * This overload adds limit and offset query parameters and targets the tracker/{tag}/data
      * path, so it returns a paged DetailDataResponse of activity entries rather than the tracker
      * itself.
      */
     @GET("tracker/{tag}/data")
     Call<DetailDataResponse> getTrackerDetails(@Path("tag") String tag, @Query("limit") String limit, @Query("offset") String offset);

     @GET("user/")
     Call<UserData> getUserData();

     @GET("user/config/")
     Call<ConfigData> getConfig();

     @GET("user/signature")
     Call<SignatureData> getSignatures();

     @POST("tracker/")
     Call<ResponseBody> createTracker(@Body CreateTrackerData createTrackerData);

     @DELETE("tracker/{tag}/")
     Call<ResponseBody> deleteTracker(@Path("tag") String tag);

     /**
      * Retrofit writes the boolean as the form value true or false.
      */
     @FormUrlEncoded
     @PATCH("user/config/")
     Call<ResponseBody> updateConfig(@Field("multiple_notif_enabled") boolean multiple_notif_enabled);

     @FormUrlEncoded
     @POST("device/")
     Call<ResponseBody> registerToken(@Field("dev_id") String dev_id, @Field("reg_id") String reg_id, @Field("name") String name);

     @GET("user/linked-accounts/")
     Call<ResponseBody> getLinkedAccounts();

     @POST("user/linked-accounts/")
     Call<ResponseBody> createLinkedAccount(@Body LinkedAccount linkedAccount);

     @POST("user/sendhelp/")
     Call<ResponseBody> emailInstructions();

     /**
      * Retrofit leaves out any query parameter passed as null, so a caller can send only the
      * bounds it needs. For example, a null before and after pages through trackers with limit and
      * offset alone.
      */
     @GET("tracker/")
     Call<SentTrackerResponse> getTrackerList(@Query("limit") String limit,
                                              @Query("offset") String offset,
                                              @Query("before") String before,
                                              @Query("after") String after);

     /**
      * This hits the same tracker/ endpoint as getTrackerList with an extra read filter, and the
      * reply has the same count and data shape.
      */
     @GET("tracker/")
     Call<ReadTrackerResponse> getReadTrackerList(@Query("read") String read,
                                                  @Query("limit") String limit,
                                                  @Query("offset") String offset,
                                                  @Query("before") String before,
                                                  @Query("after") String after);

     /**
      * The same ContactsData body is posted by APIServiceContact to its own path.
      */
     @POST("contact/")
     Call<ResponseBody> uploadContacts(@Body ContactsData contactsData);

     @POST("plan/")
     Call<ResponseBody> plan(@Body Payment payment);

     /**
      * There are no arguments, so the POST carries no fields or body.
      */
     @POST("user/subscribe/")
     Call<ResponseBody> subscribe();

     @POST("user/billing-setup/")
     Call<ResponseBody> setupBilling(@Body BillingSetup billingSetup);
}
