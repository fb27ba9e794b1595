/*
 * Declares the backend's REST endpoints as a Retrofit interface. Retrofit generates the
 * implementation, turns each call into an HTTP request and emits the parsed response through an
 * RxJava Observable wrapped in Result. Calls made for a signed-in client pass its numeric id and
 * an auth token, either in the URL path, the query string or a form field, depending on the
 * endpoint. Several POST endpoints also take a caller-supplied _method query value. Some paths are
 * shared by methods that differ only in which parameters they send.
 */
package com.taldelix.five.core;

import com.taldelix.five.core.model.Result;
import com.taldelix.five.core.model.Token;
import com.taldelix.five.model.Chats;
import com.taldelix.five.model.Client;
import com.taldelix.five.model.Clients;
import com.taldelix.five.model.Messages;
import com.taldelix.five.model.UnreadCount;
import com.taldelix.five.model.message.SingleMessage;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ServiceApi {
  @Multipart
  @POST("v1/client/")
  Observable<Result<Token>> create(
      @Part("androidPushToken") String androidPushToken,
      @Part("gender") int gender,
      @Part("lookUpGender") int lookUpGender,
      @Part("latitude") float latitude,
      @Part("longitude") float longitude,
      @Part("email") String email,
      @Part("isAgreedWithTermsOfUsage") boolean isAgreedWithTermsOfUsage,
      @Part MultipartBody.Part photo
  );

  /**
   * Sends the same registration as create, but every field is a caller-built RequestBody, so the
   * caller sets each part's content type. It sends phone and source in place of email.
   */
  @Multipart
  @POST("v1/client/by_phone")
  Observable<Result<Token>> createViaPhone(
      @Part("androidPushToken") RequestBody androidPushToken,
      @Part("gender") RequestBody gender,
      @Part("lookUpGender") RequestBody lookUpGender,
      @Part("latitude") RequestBody latitude,
      @Part("longitude") RequestBody longitude,
      @Part("phone") RequestBody phone,
      @Part("source") RequestBody source,
      @Part("isAgreedWithTermsOfUsage") RequestBody isAgreedWithTermsOfUsage,
      @Part MultipartBody.Part photo
  );

  /**
   * Every value, including the credentials, goes in the query string. limit and offset page the
   * list, so a caller paging by 20 sends offsets 0, 20 and 40.
   */
  @GET("v1/client/list")
  Observable<Result<Clients>> list(
      @Query("authClientId") int clientId,
      @Query("authToken") String token,
      @Query("latitude") float latitude,
      @Query("longitude") float longitude,
      @Query("limit") int limit,
      @Query("offset") int offset
  );

  /**
   * The client id is substituted into the path, and the token stays in the query.
   */
  @GET("v1/client/{authClientId}")
  Observable<Result<Client>> getMyClient(
      @Path("authClientId") int clientId,
      @Query("authToken") String authToken
  );

  /**
   * Both ids are substituted into the path template, and only the token goes in the query.
   */
  @GET("v1/client/{authClientId}/target_client/{targetClientId}")
  Observable<Result<Client>> clientInfo(
      @Path("authClientId") int clientId,
      @Path("targetClientId") int targetClientId,
      @Query("authToken") String authToken
  );

  /**
   * count is sent as the limit query, and no message id is given.
   */
  @GET("v1/client/{authClientId}/chat/{targetClientId}/message/list")
  Observable<Result<Messages>> messageList(
      @Path("authClientId") int clientId,
      @Path("targetClientId") int targetClientId,
      @Query("authToken") String token,
      @Query("limit") int count
  );

  /**
   * This overload uses the same path and adds an id query naming a message, so the caller can page
   * relative to that message.
   */
  @GET("v1/client/{authClientId}/chat/{targetClientId}/message/list")
  Observable<Result<Messages>> messageList(
      @Path("authClientId") int clientId,
      @Path("targetClientId") int targetClientId,
      @Query("authToken") String token,
      @Query("id") int targetMessageId,
      @Query("limit") int count
  );

  /**
   * The request is form-encoded, so the token and text travel in the body rather than the URL.
   * Result<List> is a raw type, so the payload is untyped.
   */
  @FormUrlEncoded
  @POST("v1/client/{authClientId}/chat/{targetClientId}/message")
  Observable<Result<List>> sendMessage(
      @Path("authClientId") int clientId,
      @Path("targetClientId") int targetClientId,
      @Field("authToken") String token,
      @Field("text") String text
  );

  /**
   * This hits the same endpoint as relation. The only difference is the extra _method value, which
   * goes in the URL while the other fields stay in the form body.
   */
  @FormUrlEncoded
  @POST("v1/client/{authClientId}/relation")
  Observable<Result<List>> block(
      @Path("authClientId") int clientId,
      @Field("authToken") String token,
      @Field("targetClientId") int targetClient,
      @Query("_method") String method,
      @Field("status") int status
  );

  /**
   * Sets the relation status toward targetClient with no _method query.
   */
  @FormUrlEncoded
  @POST("v1/client/{authClientId}/relation")
  Observable<Result<List>> relation(
      @Path("authClientId") int clientId,
      @Field("authToken") String token,
      @Field("targetClientId") int targetClient,
      @Field("status") int status
  );

  /**
   * The phone and password go in the form body, not the URL.
   */
  @FormUrlEncoded
  @POST("v1/client/login_by_phone")
  Observable<Result<Token>> loginByPhone(
      @Field("phone") String phone,
      @Field("password") String password
  );

  /**
   * This POST has no body; the phone number is sent only as a query parameter.
   */
  @POST("v1/client/generate_reset_password_code_by_phone")
  Observable<Result<List>> generateCodeForPassword(
      @Query("phone") String phone
  );

  @GET("v1/client/{authClientId}/chat/unread_messages_quantity")
  Observable<Result<UnreadCount>> unreadCount(
      @Path("authClientId") int clientId,
      @Query("authToken") String token
  );

  /**
   * Like generateCodeForPassword, this is a bodyless POST with the phone in the query.
   */
  @POST("v1/client/request_password")
  Observable<Result<List>> sendSmsAgain(
      @Query("phone") String phone
  );

  /**
   * Both password fields are sent unchanged, and nothing here compares them.
   */
  @FormUrlEncoded
  @POST("v1/client/reset_password")
  Observable<Result<List>> setNewPass(
      @Field("code") String code,
      @Field("plainPassword") String pass1,
      @Field("repeatPlainPassword") String pass2
  );

  /**
   * Uploads a multipart body while the credentials, push token and _method go in the query. The
   * push token is marked encoded, so Retrofit inserts it as given and the caller must already have
   * URL-encoded any reserved characters.
   */
  @Multipart
  @POST("v1/client/")
  Observable<Result<List>> updateVideo(
          @Query("authClientId") int clientId,
          @Query("authToken") String token,
          @Query(value = "androidPushToken", encoded = true) String androidPushToken,
          @Query("_method") String method,
          @Part MultipartBody.Part video
  );

  /**
   * This is a bodyless POST that carries every value in the query. The encoded rule for
   * androidPushToken applies here too.
   */
  @POST("v1/client/")
  Observable<Result<List>> updateSearchParams(
          @Query("authClientId") int clientId,
          @Query("authToken") String token,
          @Query("gender") int gender,
          @Query("lookUpGender") int lookUpGender,
          @Query("_method") String method,
          @Query(value = "androidPushToken", encoded = true) String androidPushToken
  );

  /**
   * Retrofit writes each boolean into the query as the text true or false.
   */
  @POST("v1/client/")
  Observable<Result<List>> updateNotification(
          @Query("authClientId") int clientId,
          @Query("authToken") String token,
          @Query("pushNotificationSendNewMutualSympathy") boolean pushNotificationSendNewMutualSympathy,
          @Query("pushNotificationSendNewProfiles") boolean pushNotificationSendNewProfiles,
          @Query("pushNotificationSympathy") boolean pushNotificationSympathy,
          @Query("_method") String method,
          @Query(value = "androidPushToken", encoded = true) String androidPushToken
  );

  /**
   * Sends only the social network id and access token. The other create variants post to this same
   * path with the full profile.
   */
  @Multipart
  @POST("v1/client/social/{social_network_code}/login")
  Observable<Result<Token>> checkSocialUser(
          @Path("social_network_code") String socialNetworkCode,
          @Part("socialNetworkClientId") RequestBody client_id,
          @Part("socialNetworkAccessToken") RequestBody access_token
  );

  @GET("v1/client/{authClientId}/chat/message/{messageId}")
  Observable<Result<SingleMessage>> message(
          @Path("authClientId") int clientId,
          @Path("messageId") int messageId,
          @Query("authToken") String token
  );

  @GET("v1/client/{authClientId}/chat/list")
  Observable<Result<Chats>> chatList(
          @Path("authClientId") int clientId,
          @Query("authToken") String token
  );

  /**
   * The chat is addressed by the target client id in the path. _method and the token go in the
   * query, and there is no body.
   */
  @POST("v1/client/{authClientId}/chat/{id}/reset_unread_messages")
  Observable<Result<List>> resetUnread(
          @Path("authClientId") int clientId,
          @Path("id") int targetClientId,
          @Query("_method") String method,
          @Query("authToken") String token
  );

  /**
   * This create overload posts the usual profile fields to the social login path, adding the
   * network id and access token. The converter serializes the plain values.
   */
  @Multipart
  @POST("v1/client/social/{social_network_code}/login")
  Observable<Result<Token>> create(
          @Path("social_network_code") String socialNetworkCode,
          @Part("socialNetworkClientId") String client_id,
          @Part("socialNetworkAccessToken") String access_token,
          @Part("androidPushToken") String androidPushToken,
          @Part("gender") int gender,
          @Part("lookUpGender") int lookUpGender,
          @Part("latitude") float latitude,
          @Part("longitude") float longitude,
          @Part("email") String email,
          @Part("isAgreedWithTermsOfUsage") boolean isAgreedWithTermsOfUsage,
          @Part MultipartBody.Part photo
  );

  /**
   * This is the RequestBody counterpart of the social create overload, letting the caller control
   * each part's content type.
   */
  @Multipart
  @POST("v1/client/social/{social_network_code}/login")
  Observable<Result<Token>> createViaSocial(
          @Path("social_network_code") String socialNetworkCode,
          @Part("socialNetworkClientId") RequestBody client_id,
          @Part("socialNetworkAccessToken") RequestBody access_token,
          @Part("androidPushToken") RequestBody androidPushToken,
          @Part("gender") RequestBody gender,
          @Part("lookUpGender") RequestBody lookUpGender,
          @Part("latitude") RequestBody latitude,
          @Part("longitude") RequestBody longitude,
          @Part("email") RequestBody email,
          @Part("isAgreedWithTermsOfUsage") RequestBody isAgreedWithTermsOfUsage,
          @Part MultipartBody.Part photo
  );

  /**
   * Uses a real DELETE request, while the update endpoints above use POST with a _method value.
   */
  @DELETE("v1/client/{authClientId}")
  Observable<Result<List>> delete(
          @Path("authClientId") int authClientId,
          @Query("authToken") String authToken
  );


}
