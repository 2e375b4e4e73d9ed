/*
 * Declares a single Retrofit endpoint that posts a ContactsData body to default/contact-fetch and
 * returns the raw reply.
 */
package com.valmelio.mailcastr.apis;

import com.valmelio.mailcastr.apis.requestTypes.ContactsData;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface APIServiceContact {
    @POST("default/contact-fetch")
    Call<ResponseBody> uploadContacts(@Body ContactsData contactsData);
}
