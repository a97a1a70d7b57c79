/*
 * Declares each server endpoint as a suspend function that Retrofit implements at runtime;
 * ApiClient creates the instance, so each call gets the auth header and Gson JSON conversion. Each
 * method returns a Response wrapper, so HTTP error statuses come back as unsuccessful responses
 * for the caller to check rather than as exceptions, while network failures still throw. The
 * endpoints cover auth and profile, map groups, services, friends and blocking, direct and radius
 * chat, games, WebRTC calls, push tokens and version checks.
 */
package si.talrelio.hello.api

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/** The server's JSON API, relative to the client's base URL /api/. */
interface ApiService {

    /**
     * On a non-2xx status body() is null and errorBody() holds the error payload, so callers check
     * isSuccessful before using the AuthResponse.
     */
    @POST("register")
    suspend fun register(@Body body: RegisterRequest): Response<AuthResponse>

    @POST("login")
    suspend fun login(@Body body: LoginRequest): Response<AuthResponse>

    @POST("oauth/google")
    suspend fun loginWithGoogle(@Body body: GoogleAuthRequest): Response<AuthResponse>

    @POST("oauth/facebook")
    suspend fun loginWithFacebook(@Body body: FacebookAuthRequest): Response<AuthResponse>

    /**
     * No body is sent; the request carries only the Authorization header ApiClient adds.
     */
    @POST("logout")
    suspend fun logout(): Response<Unit>

    @GET("me")
    suspend fun me(): Response<User>

    /**
     * Shares the path me with the GET and returns the updated User.
     */
    @PUT("me")
    suspend fun updateProfile(@Body body: ProfileUpdateRequest): Response<User>

    /**
     * Response<Unit> discards any body, so only the status code reports success.
     */
    @PUT("me/password")
    suspend fun changePassword(@Body body: ChangePasswordRequest): Response<Unit>

    /**
     * The annotation gives no name, so the MultipartBody.Part must carry its own form name and
     * filename.
     */
    @Multipart
    @POST("me/avatar")
    suspend fun uploadAvatar(@Part avatar: MultipartBody.Part): Response<User>

    @POST("location")
    suspend fun updateLocation(@Body body: LocationRequest): Response<Unit>

    @GET("maps")
    suspend fun myMaps(): Response<List<MapGroupSummary>>

    @POST("maps")
    suspend fun createMap(@Body body: CreateMapRequest): Response<MapGroupSummary>

    /**
     * The Int fills {id}; Retrofit URL-encodes path values.
     */
    @GET("maps/{id}")
    suspend fun mapDetail(@Path("id") id: Int): Response<MapGroupDetail>

    /**
     * Reuses CreateMapRequest, so an edit sends the same fields as creation.
     */
    @PUT("maps/{id}")
    suspend fun updateMap(@Path("id") id: Int, @Body body: CreateMapRequest): Response<MapGroupSummary>

    @DELETE("maps/{id}")
    suspend fun deleteMap(@Path("id") id: Int): Response<Unit>

    @POST("maps/{id}/leave")
    suspend fun leaveMap(@Path("id") id: Int): Response<Unit>

    @POST("maps/{id}/respond")
    suspend fun respondMapInvite(@Path("id") id: Int, @Body body: RespondMapInviteRequest): Response<Unit>

    @PUT("maps/{id}/visibility")
    suspend fun setMapVisibility(@Path("id") id: Int, @Body body: SetMapVisibilityRequest): Response<Unit>

    @POST("maps/{id}/members")
    suspend fun addMapMember(@Path("id") id: Int, @Body body: AddMapMemberRequest): Response<Unit>

    /**
     * Two path values: the map id and the member's user id; cancelMapInvite uses the same shape
     * for invites.
     */
    @DELETE("maps/{id}/members/{userId}")
    suspend fun removeMapMember(@Path("id") id: Int, @Path("userId") userId: Int): Response<Unit>

    @DELETE("maps/{id}/invites/{userId}")
    suspend fun cancelMapInvite(@Path("id") id: Int, @Path("userId") userId: Int): Response<Unit>

    @GET("maps/{id}/messages")
    suspend fun mapMessages(@Path("id") id: Int): Response<List<ChatMessage>>

    /**
     * Map chat sends the same body type as radius chat and returns the stored ChatMessage.
     */
    @POST("maps/{id}/messages")
    suspend fun sendMapMessage(@Path("id") id: Int, @Body body: SendRadiusMessageRequest): Response<ChatMessage>

    @GET("service-categories")
    suspend fun serviceCategories(): Response<List<ServiceCategory>>

    /**
     * The Kotlin parameter is categoryId, but it binds to the {id} placeholder.
     */
    @GET("service-categories/{id}/services")
    suspend fun servicesInCategory(@Path("id") categoryId: Int): Response<List<ServiceSummary>>

    @GET("services/{id}")
    suspend fun serviceDetail(@Path("id") serviceId: Int): Response<ServiceDetail>

    @GET("friends")
    suspend fun friends(): Response<List<FriendInfo>>

    @GET("nearby")
    suspend fun nearby(): Response<NearbyResponse>

    @GET("conversations")
    suspend fun conversations(): Response<List<Conversation>>

    /**
     * Keyed by the other user's id, not by a conversation id; the auto-delete and thread endpoints
     * use the same key.
     */
    @DELETE("conversations/{userId}")
    suspend fun deleteConversation(@Path("userId") userId: Int): Response<Unit>

    // Per-conversation auto-delete setting.
    @GET("conversations/{userId}/auto-delete")
    suspend fun getAutoDelete(@Path("userId") userId: Int): Response<AutoDeleteSetting>

    /**
     * The PUT returns the saved AutoDeleteSetting, so the caller can show the value the server
     * kept.
     */
    @PUT("conversations/{userId}/auto-delete")
    suspend fun setAutoDelete(
        @Path("userId") userId: Int,
        @Body body: SetAutoDeleteRequest,
    ): Response<AutoDeleteSetting>

    @GET("messages/{userId}")
    suspend fun thread(@Path("userId") userId: Int): Response<List<ChatMessage>>

    /**
     * Text messages post JSON; photo and audio messages use the multipart endpoints below.
     */
    @POST("messages")
    suspend fun sendMessage(@Body body: SendMessageRequest): Response<ChatMessage>

    @POST("messages/{messageId}/report")
    suspend fun reportMessage(
        @Path("messageId") messageId: Int,
        @Body body: ReportMessageRequest,
    ): Response<Unit>

    @DELETE("messages/{messageId}")
    suspend fun deleteMessage(@Path("messageId") messageId: Int): Response<Unit>

    /**
     * receiver_id travels as a named text part, so the caller wraps the id in a RequestBody; the
     * photo part carries its own name.
     */
    @Multipart
    @POST("messages/photo")
    suspend fun sendPhotoMessage(
        @Part("receiver_id") receiverId: RequestBody,
        @Part photo: MultipartBody.Part,
    ): Response<ChatMessage>

    /**
     * Like sendPhotoMessage, with duration sent as an extra named text part beside the file.
     */
    @Multipart
    @POST("messages/audio")
    suspend fun sendAudioMessage(
        @Part("receiver_id") receiverId: RequestBody,
        @Part audio: MultipartBody.Part,
        @Part("duration") duration: RequestBody,
    ): Response<ChatMessage>

    @GET("blocked")
    suspend fun blockedUsers(): Response<List<SimplePerson>>

    /**
     * Blocking sends the target in FriendRequestBody, while unblocking passes the id in the path;
     * hiding follows the same split.
     */
    @POST("block")
    suspend fun blockUser(@Body body: FriendRequestBody): Response<Unit>

    @DELETE("block/{userId}")
    suspend fun unblockUser(@Path("userId") userId: Int): Response<Unit>

    @POST("ban-appeal")
    suspend fun submitBanAppeal(@Body body: BanAppealRequest): Response<Unit>

    @GET("hidden-from")
    suspend fun hiddenFromUsers(): Response<List<SimplePerson>>

    @POST("hidden-from")
    suspend fun hideFromUser(@Body body: FriendRequestBody): Response<Unit>

    @DELETE("hidden-from/{userId}")
    suspend fun unhideFromUser(@Path("userId") userId: Int): Response<Unit>

    /**
     * Both queries are optional, and Retrofit omits any null one: mute(userId = 5) posts
     * mute?user_id=5, mute(all = true) posts mute?all=true.
     */
    @POST("mute")
    suspend fun mute(
        @Query("user_id") userId: Int? = null,
        @Query("all") all: Boolean? = null,
    ): Response<Unit>

    /**
     * Takes the same optional queries as mute, with the same omission of nulls.
     */
    @POST("unmute")
    suspend fun unmute(
        @Query("user_id") userId: Int? = null,
        @Query("all") all: Boolean? = null,
    ): Response<Unit>

    @GET("notifications")
    suspend fun notifications(): Response<NotificationsSummary>

    // Friends
    @POST("friends/request")
    suspend fun requestFriend(@Body body: FriendRequestBody): Response<Unit>

    /**
     * Removal passes the id in the path, while friend requests send FriendRequestBody.
     */
    @DELETE("friends/{userId}")
    suspend fun removeFriend(@Path("userId") userId: Int): Response<Unit>

    // Person detail
    @GET("users/{id}")
    suspend fun person(@Path("id") id: Int): Response<PersonDetail>

    /**
     * The token fills one path segment and is URL-encoded, so a slash in it does not split the
     * path.
     */
    @GET("profile-link/{token}")
    suspend fun resolveProfileLink(@Path("token") token: String): Response<ProfileLinkResult>

    // Games
    @POST("games")
    suspend fun createGame(@Body body: CreateGameRequest): Response<Game>

    /**
     * Looks a game up by the opponent's user id instead of by game id.
     */
    @GET("games/with/{userId}")
    suspend fun gameWithUser(@Path("userId") userId: Int): Response<GameWithResponse>

    @GET("games/{id}")
    suspend fun getGame(@Path("id") id: Int): Response<Game>

    @POST("games/{id}/accept")
    suspend fun acceptGame(@Path("id") id: Int): Response<Game>

    /**
     * Accept returns the updated Game; decline returns no body.
     */
    @POST("games/{id}/decline")
    suspend fun declineGame(@Path("id") id: Int): Response<Unit>

    @POST("games/{id}/forfeit")
    suspend fun forfeitGame(@Path("id") id: Int): Response<Game>

    /**
     * from is a required query: getLegalMoves(7, 12) requests games/7/legal-moves?from=12.
     */
    @GET("games/{id}/legal-moves")
    suspend fun getLegalMoves(@Path("id") id: Int, @Query("from") from: Int): Response<LegalMovesResponse>

    /**
     * This method, makeBackgammonMove and makeChessMove all post to games/{id}/move and differ
     * only in body type, so Gson sends a different JSON shape on one route.
     */
    @POST("games/{id}/move")
    suspend fun makeGameMove(@Path("id") id: Int, @Body body: GameMoveRequest): Response<Game>

    @POST("games/{id}/move")
    suspend fun makeBackgammonMove(@Path("id") id: Int, @Body body: BackgammonMoveRequest): Response<Game>

    /**
     * Same route as getLegalMoves, parsed into a backgammon-specific response type.
     */
    @GET("games/{id}/legal-moves")
    suspend fun getBackgammonLegalMoves(@Path("id") id: Int, @Query("from") from: Int): Response<BackgammonLegalMovesResponse>

    /**
     * Takes no body and returns the updated Game.
     */
    @POST("games/{id}/roll")
    suspend fun rollBackgammonDice(@Path("id") id: Int): Response<Game>

    @POST("games/{id}/move")
    suspend fun makeChessMove(@Path("id") id: Int, @Body body: ChessMoveRequest): Response<Game>

    /**
     * type is passed through as a free-form query string.
     */
    @GET("games/leaderboard")
    suspend fun getLeaderboard(@Query("type") type: String): Response<List<LeaderboardEntry>>

    @GET("games/my-stats")
    suspend fun getMyStats(): Response<List<GameStatEntry>>

    // Calls (WebRTC signaling / history)
    @GET("calls/{id}/locations")
    suspend fun getCallLocations(@Path("id") id: Int): Response<CallLocations>

    /**
     * The calls/{id} endpoints below act on the call this creates.
     */
    @POST("calls")
    suspend fun createCall(@Body body: CreateCallRequest): Response<CallInfo>

    @GET("calls/{id}")
    suspend fun getCall(@Path("id") id: Int): Response<CallInfo>

    @GET("calls/incoming")
    suspend fun incomingCall(): Response<CallWithResponse>

    /**
     * Only answering carries a body, the callee's SDP; decline and end need just the id.
     */
    @POST("calls/{id}/answer")
    suspend fun answerCall(@Path("id") id: Int, @Body body: AnswerCallRequest): Response<CallInfo>

    @POST("calls/{id}/decline")
    suspend fun declineCall(@Path("id") id: Int): Response<CallInfo>

    @POST("calls/{id}/end")
    suspend fun endCall(@Path("id") id: Int): Response<CallInfo>

    /**
     * History is keyed by the other user's id; markCallsSeen uses the calls/with/{userId} form.
     */
    @GET("calls/history/{userId}")
    suspend fun getCallHistory(@Path("userId") userId: Int): Response<List<CallHistoryEntry>>

    @POST("calls/with/{userId}/seen")
    suspend fun markCallsSeen(@Path("userId") userId: Int): Response<Unit>

    @GET("turn-credentials")
    suspend fun getTurnCredentials(): Response<TurnCredentials>

    @POST("calls/{id}/ice-candidate")
    suspend fun addIceCandidate(@Path("id") id: Int, @Body body: IceCandidateRequest): Response<Unit>

    // Radius chat
    @GET("radius/{code}/messages")
    suspend fun radiusThread(@Path("code") code: String): Response<List<ChatMessage>>

    /**
     * Radius chat is addressed by a string code, URL-encoded into the path.
     */
    @POST("radius/{code}/messages")
    suspend fun sendRadiusMessage(@Path("code") code: String, @Body body: SendRadiusMessageRequest): Response<ChatMessage>

    /**
     * Unlike a direct photo message, no receiver part is sent; the path code is the only
     * addressing.
     */
    @Multipart
    @POST("radius/{code}/messages/photo")
    suspend fun sendRadiusPhotoMessage(@Path("code") code: String, @Part photo: MultipartBody.Part): Response<ChatMessage>

    /**
     * Sends the same named duration text part as sendAudioMessage.
     */
    @Multipart
    @POST("radius/{code}/messages/audio")
    suspend fun sendRadiusAudioMessage(
        @Path("code") code: String,
        @Part audio: MultipartBody.Part,
        @Part("duration") duration: RequestBody,
    ): Response<ChatMessage>

    @GET("zones")
    suspend fun otherZones(): Response<List<OtherZone>>

    @GET("points-of-interest")
    suspend fun pointsOfInterest(): Response<List<PointOfInterest>>

    @POST("zone-choice")
    suspend fun chooseZone(@Body body: ZoneChoiceRequest): Response<Unit>

    // Push device tokens
    @POST("device-token")
    suspend fun registerDeviceToken(@Body body: DeviceTokenRequest): Response<Unit>

    @HTTP(method = "DELETE", path = "device-token", hasBody = true)
    suspend fun unregisterDeviceToken(@Body body: DeviceTokenRequest): Response<Unit>

    /**
     * The code goes out as a query: checkVersion(42) requests version/check?version_code=42.
     */
    @GET("version/check")
    suspend fun checkVersion(@Query("version_code") versionCode: Int): Response<VersionCheckResponse>

    // Remote client log reporting.
    @POST("client-logs")
    suspend fun sendClientLog(@Body body: ClientLogRequest): Response<Unit>
}
