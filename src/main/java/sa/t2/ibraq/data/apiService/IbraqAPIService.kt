/*
 * Declares the Retrofit interface for the app's HTTP calls: account validation and PIN
 * verification, account switching, rooms and chat lists, conference calls, profiles, presence and
 * block reasons, plus two calls to absolute external URLs. Retrofit generates the implementation,
 * and relative paths resolve against the base URL of the Retrofit instance that builds it. Most
 * methods are suspend functions returning Response, so callers must check isSuccessful and read
 * the body themselves, because non-2xx statuses are not thrown. Authenticated calls pass a token
 * header named either "AccountToken" or "Token", depending on the endpoint.
 */
package sa.t2.ibraq.data.apiService

import com.google.gson.JsonObject
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import sa.t2.ibraq.data.model.Account
import sa.t2.ibraq.data.model.ActiveCallMembersModel
import sa.t2.ibraq.data.model.BlockReasonModel
import sa.t2.ibraq.data.model.CallConferenceModel
import sa.t2.ibraq.data.model.ChatModel
import sa.t2.ibraq.data.model.ContactModel
import sa.t2.ibraq.data.model.CreateRoomModel
import sa.t2.ibraq.data.model.ListUserProfileModel
import sa.t2.ibraq.data.model.LoginModel
import sa.t2.ibraq.data.model.RoomList
import sa.t2.ibraq.data.model.UserProfileModel
import sa.t2.ibraq.data.model.ValidateModel
import sa.t2.ibraq.ui.contactChatList.AcceptRoomByRoomAliasBody
import sa.t2.ibraq.ui.contactChatList.AcceptRoomByRoomAliasResponse

/**
 * Holds no state; each request is defined entirely by its method's annotations and arguments, so
 * one generated instance can serve every caller.
 */
interface IbraqAPIService {

    /**
     * Validate and Verify take no token header, so they can run before any token exists; Verify
     * yields the LoginModel that later calls draw their tokens from.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/Account/Validate")
    suspend fun validate(
        @Body jsonObject: JsonObject
    ): Response<ValidateModel>

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/Account/Verify")
    suspend fun pinCodeVerify(
        @Body jsonObject: JsonObject
    ): Response<LoginModel>

    /**
     * This endpoint and the next two read the token from an "AccountToken" header, while the
     * others use "Token"; swapping the header names would send the token under a name the endpoint
     * does not read.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/Account/ChangeAccount")
    suspend fun changeHomeServerByAPI(
        @Header("AccountToken") accountToken: String,
        @Body jsonObject: JsonObject
    ): Response<LoginModel>

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/room/CreateAccountRoom")
    suspend fun markRoomWithAccountID(
        @Header("AccountToken") accountToken: String,
        @Body jsonObject: JsonObject
    ): Response<JsonObject>

    /**
     * Unlike most calls here, which take a raw JsonObject whose field names the caller must spell
     * out, this one takes a typed body that Gson serializes.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/Account/AcceptRoomByRoomAlias")
    suspend fun acceptRoomByRoomAlias(
        @Header("AccountToken") accountToken: String,
        @Body body: AcceptRoomByRoomAliasBody
    ): Response<AcceptRoomByRoomAliasResponse>

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/account/reportcontent")
    suspend fun reportContent(
        @Header("Token") accessToken: String,
        @Body jsonObject: JsonObject
    ): Response<JsonObject>


    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/Account/GetUserAccount")
    suspend fun getUserAccount(
        @Header("Token") accessToken: String,
        @Body jsonObject: JsonObject
    ): Response<List<Account>>


    /**
     * Overloaded with the GET variant below: this one posts a ContactModel and returns a list
     * model, while the GET takes query values and returns a single profile.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/Profile/")
    suspend fun getUserProfile(
        @Header("Token") accessToken: String,
        @Body contactModel: ContactModel
    ): Response<ListUserProfileModel>


    /**
     * Retrofit URL-encodes the roomId path value by default, so characters such as ':' or '!' in a
     * room id are escaped before being placed in the path.
     */
    @GET("/api/call/room/{roomId}/members")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun getActiveCallMembers(
        @Header("Token") accessToken: String,
        @Path("roomId") roomId: String
    ): Response<ActiveCallMembersModel>

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/call/join")
    suspend fun joinConferenceCall(
        @Header("Token") accessToken: String,
        @Body jsonObject: JsonObject
    ): Response<CallConferenceModel>

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/call/refresh")
    suspend fun refreshJoinStateConferenceCall(
        @Header("Token") accessToken: String,
        @Body jsonObject: JsonObject
    ): Response<CallConferenceModel>


    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/call/leave")
    suspend fun leaveConferenceCall(
        @Header("Token") accessToken: String,
        @Body jsonObject: JsonObject
    ): Response<CallConferenceModel>

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/Room/List")
    suspend fun getChatList(
        @Header("Token") accessToken: String,
        @Body jsonObject: JsonObject
    ): Response<RoomList>

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/Room/Create")
    suspend fun createRoom(
        @Header("Token") accessToken: String,
        @Body jsonObject: JsonObject
    ): Response<CreateRoomModel>

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/Message/Read")
    suspend fun markMessageRead(
        @Header("Token") accessToken: String,
        @Body jsonObject: JsonObject
    ): Response<UserProfileModel>

    @Headers("Content-Type: application/json; charset=utf-8")
    @PUT("/api/Account/Presence")
    suspend fun sendUserStatus(
        @Header("Token") accessToken: String,
        @Body jsonObject: JsonObject
    ): Response<RoomList>

    /**
     * The absolute URL bypasses the base URL, and the Authorization value is sent exactly as the
     * caller builds it.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("https://fcm.googleapis.com/fcm/send")
    suspend fun sendFCMMessages(
        @Header("Authorization") authorization: String,
        @Body requestBody: RequestBody?
    ): Call<JsonObject>

    @GET("/api/account/blockreason")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun getBlockReasons(
        @Header("Token") accessToken: String
    ): Response<BlockReasonModel>


    /**
     * Both query values are always appended, for example ?number=...&accountId=..., because
     * neither parameter is nullable.
     */
    @GET("/api/Profile/")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun getUserProfile(
        @Header("Token") accessToken: String,
        @Query("number") phoneNumber: String,
        @Query("accountId") userId: String
    ): Response<UserProfileModel>


    /**
     * Unlike the other paths, this one has no leading slash, so it resolves relative to the base
     * URL's path instead of the host root.
     */
    @GET("api/Room/{userId}/{roomId}")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun getChat(
        @Header("Token") accessToken: String,
        @Path("userId") userId: String,
        @Path("roomId") roomId: String
    ): Response<ChatModel>

    // Sets a push rule directly on the Matrix homeserver
    @PUT("https://homeserver.example/_matrix/client/r0/pushrules/global/content/PreventStatusMessages")
    suspend fun preventPusherRules(
        @Header("Authorization") authorization: String,
        @Body jsonObject: JsonObject
    )

}
