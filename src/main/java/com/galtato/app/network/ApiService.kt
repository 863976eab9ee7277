/*
 * Declares the HTTP endpoints that Retrofit turns into suspend calls; ApiClient builds the
 * implementation with its OkHttp client and converter, so every call carries the same
 * interceptors. Relative paths resolve against the base URL, which ApiClient always ends with "/",
 * so "api/media" on an instance URL becomes that URL plus "/api/media". The same interface serves
 * both the current instance and the separate master service from createMasterApiService. Each
 * method returns a Response, so callers check the status before reading the possibly null body
 * rather than catching HTTP errors.
 */
package com.galtato.app.network

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

interface ApiService {

    /** Fetch available instances */
    @GET("instances/")
    suspend fun discoverInstances(): Response<List<InstanceInfo>>

    @GET("api/media")
    suspend fun getMediaItems(
        @Query("library_id") libraryId: Int? = null,
        @Query("sort_by") sortBy: String? = null,
        @Query("skip") skip: Int = 0,
        @Query("limit") limit: Int = 100
    ): Response<PaginatedMediaResponse>

    @GET("api/media/{media_id}")
    suspend fun getMediaItem(@Path("media_id") mediaId: Int): Response<MediaItem>

    @GET("api/libraries")
    suspend fun getLibraries(): Response<List<Library>>

    /**
     * Uses the same endpoint as getMediaItems, but libraryId is required here, so library_id is
     * always sent and sort_by never is.
     */
    @GET("api/media")
    suspend fun getMediaItemsByLibrary(
        @Query("library_id") libraryId: Int,
        @Query("skip") skip: Int = 0,
        @Query("limit") limit: Int = 100
    ): Response<PaginatedMediaResponse>

    @GET("api/media/{media_id}/episodes")
    suspend fun getEpisodes(@Path("media_id") mediaId: Int): Response<List<Episode>>

    /**
     * afterEpisodeId is omitted when null. The nullable body type lets the server answer with no
     * episode, and callers must handle a null body even on success.
     */
    @GET("api/media/{media_id}/next-episode")
    suspend fun getNextEpisode(
        @Path("media_id") mediaId: Int,
        @Query("after_episode_id") afterEpisodeId: Int? = null
    ): Response<Episode?>

    @GET("api/media/{media_id}/subtitles")
    suspend fun getMediaSubtitles(@Path("media_id") mediaId: Int): Response<List<Subtitle>>

    @GET("api/media/episodes/{episode_id}/subtitles")
    suspend fun getEpisodeSubtitles(@Path("episode_id") episodeId: Int): Response<List<Subtitle>>

    @GET("api/progress/{media_id}")
    suspend fun getWatchProgress(
        @Path("media_id") mediaId: Int,
        @Query("episode_id") episodeId: Int? = null
    ): Response<WatchProgress?>

    /**
     * The same WatchProgressSave body type is also posted by markAsWatched and markAsUnwatched, so
     * one request object serves all three endpoints.
     */
    @POST("api/progress/save")
    suspend fun saveWatchProgress(@Body progress: WatchProgressSave): Response<Map<String, String>>

    @GET("api/progress/all/recent")
    suspend fun getRecentProgress(@Query("limit") limit: Int = 10): Response<List<WatchProgress>>

    /**
     * libraryIds and exclude are single strings that go into the query as given; callers must
     * build any list format the server expects themselves.
     */
    @GET("api/media/shuffle/next")
    suspend fun shuffleNext(
        @Query("media_type") mediaType: String? = null,
        @Query("library_ids") libraryIds: String? = null,
        @Query("exclude") exclude: String? = null
    ): Response<ShuffleItem?>

    @GET("api/watchlist")
    suspend fun getWatchlist(): Response<List<MediaItem>>

    @POST("api/watchlist/{media_item_id}")
    suspend fun addToWatchlist(@Path("media_item_id") mediaItemId: Int): Response<Map<String, String>>

    @DELETE("api/watchlist/{media_item_id}")
    suspend fun removeFromWatchlist(@Path("media_item_id") mediaItemId: Int): Response<Map<String, String>>

    @GET("api/watchlist/{media_item_id}/status")
    suspend fun getWatchlistStatus(@Path("media_item_id") mediaItemId: Int): Response<WatchlistStatus>

    @GET("api/iptv/channels")
    suspend fun getChannels(
        @Query("category") category: String? = null
    ): Response<List<IptvChannelResponse>>

    @GET("api/iptv/channels/{channel_id}/epg")
    suspend fun getChannelEpg(
        @Path("channel_id") channelId: String,
        @Query("hours") hours: Int = 24
    ): Response<List<EpgProgramResponse>>

    /**
     * A Void body means Retrofit keeps only the status and headers, so callers read the result
     * from the Response itself, not from a payload.
     */
    @GET("api/iptv/channels/{channel_id}/stream")
    suspend fun getChannelStream(
        @Path("channel_id") channelId: String
    ): Response<Void>

    @GET("api/iptv/categories")
    suspend fun getCategories(): Response<CategoriesResponse>

    @GET("api/iptv/favorites")
    suspend fun getFavorites(): Response<List<IptvFavoriteResponse>>

    @GET("api/iptv/now-playing")
    suspend fun getNowPlaying(
        @Query("category") category: String? = null
    ): Response<List<NowPlayingItem>>

    @GET("api/iptv/watches/recent")
    suspend fun getRecentWatches(
        @Query("limit") limit: Int = 20
    ): Response<List<IptvChannelWatchResponse>>

    @GET("api/iptv/status")
    suspend fun getIptvStatus(): Response<IptvStatusResponse>

    @POST("api/iptv/refresh")
    suspend fun refreshIptv(): Response<Map<String, Any>>

    @POST("")
    suspend fun refreshIptvGuide(): Response<Map<String, Any>>

    @POST("api/iptv/favorites")
    suspend fun addFavorite(@Body favorite: IptvFavoriteAdd): Response<IptvFavoriteResponse>

    @DELETE("api/iptv/favorites/{channel_id}")
    suspend fun removeFavorite(@Path("channel_id") channelId: String): Response<Map<String, Any>>

    @GET("api/iptv/favorites/{channel_id}/status")
    suspend fun getFavoriteStatus(
        @Path("channel_id") channelId: String
    ): Response<FavoriteStatusResponse>

    @POST("api/iptv/watches")
    suspend fun recordChannelWatch(
        @Body watch: IptvRecordWatchRequest
    ): Response<IptvChannelWatchResponse>

    /**
     * libraryId is dropped from the query when null; limit defaults to 12 items.
     */
    @GET("api/progress/continue-watching")
    suspend fun getContinueWatching(
        @Query("limit") limit: Int = 12,
        @Query("library_id") libraryId: Int? = null
    ): Response<List<ContinueWatchingItem>>

    @GET("api/media/recommendations")
    suspend fun getRecommendations(
        @Query("limit") limit: Int = 20
    ): Response<List<MediaItem>>

    @GET("api/metadata/trending")
    suspend fun getTrendingMedia(
        @Query("media_type") mediaType: String,
        @Query("platform") platform: String? = null,
        @Query("time_window") timeWindow: String = "",
        @Query("genre") genre: String? = null,
        @Query("page") page: Int = 1
    ): Response<TrendingResponse>

    @GET("api/media/{media_id}/unwatched-count")
    suspend fun getUnwatchedCount(@Path("media_id") mediaId: Int): Response<Map<String, Int>>

    @POST("api/progress/mark-watched")
    suspend fun markAsWatched(@Body progress: WatchProgressSave): Response<Map<String, String>>

    @POST("api/progress/mark-unwatched")
    suspend fun markAsUnwatched(@Body progress: WatchProgressSave): Response<Map<String, String>>

    @GET("api/media/{media_id}/season/{season_number}/trailer")
    suspend fun getSeasonTrailer(
        @Path("media_id") mediaId: Int,
        @Path("season_number") seasonNumber: Int
    ): Response<SeasonTrailer?>

    @GET("api/metadata/movie/{tmdb_id}")
    suspend fun getMovieExternalDetails(
        @Path("tmdb_id") tmdbId: Int
    ): Response<Map<String, @JvmSuppressWildcards Any>>

    @GET("api/metadata/tv/{tmdb_id}")
    suspend fun getTvExternalDetails(
        @Path("tmdb_id") tmdbId: Int
    ): Response<Map<String, @JvmSuppressWildcards Any>>

    @POST("api/iptv/vod/metadata")
    suspend fun getVodMetadata(@Body request: VodMetadataBatchRequest): Response<List<VodMetadataResponse>>

    @POST("api/libraries/{library_id}/scan")
    suspend fun scanLibrary(@Path("library_id") libraryId: Int): Response<Map<String, Any>>

    @GET("api/torrents/ipt/search")
    suspend fun searchIptorrents(
        @Query("q") query: String,
        @Query("category") category: String = "all"
    ): Response<IptSearchResponse>

    @FormUrlEncoded
    @POST("api/torrents/add")
    suspend fun addTorrent(
        @Field("urls") urls: String,
        @Field("category") category: String? = null,
        @Field("savepath") savepath: String? = null,
        @Field("paused") paused: Boolean? = false
    ): Response<Map<String, @JvmSuppressWildcards Any?>>

    @GET("api/media/search")
    suspend fun searchMedia(
        @Query("q") query: String,
        @Query("limit") limit: Int = 50
    ): Response<List<MediaItem>>

    @GET("api/updates/latest")
    suspend fun checkForUpdate(): Response<AppUpdate?>

    @Streaming
    @GET("api/media/{media_id}/stream")
    suspend fun streamMedia(@Path("media_id") mediaId: Int): Response<ResponseBody>

    @Streaming
    @GET("api/media/episodes/{episode_id}/stream")
    suspend fun streamEpisode(@Path("episode_id") episodeId: Int): Response<ResponseBody>

    /**
     * Starts the link-code sign-in; linkCodePoll then asks repeatedly with a LinkPollRequest until
     * the flow ends, so these two calls must run in that order.
     */
    @POST("auth/link/new")
    suspend fun linkCodeNew(@Body request: LinkCodeNewRequest): Response<LinkCodeNewResponse>

    @POST("auth/link/poll")
    suspend fun linkCodePoll(
        @Body request: LinkPollRequest
    ): Response<LinkPollResponse>

    /**
     * Credentials go as a JSON body through the converter; storing the returned token via
     * ApiClient.updateToken is left to the caller.
     */
    @POST("auth/login")
    suspend fun login(
        @Body credentials: LoginRequest
    ): Response<LoginResponse>

    /**
     * Exchanges a RefreshTokenRequest for a new RefreshTokenResponse; TokenRefreshInterceptor is
     * added to the same client, so this call also passes through it.
     */
    @POST("auth/refresh")
    suspend fun refreshToken(
        @Body request: RefreshTokenRequest
    ): Response<RefreshTokenResponse>

    /**
     * Both parameters are required and sent as plain numbers in the query; offsetSeconds is a Long
     * and windowHours a Float, so fractional windows such as 1.5 hours can be requested.
     */
    @GET("api/guide")
    suspend fun getStationGuide(
        @Query("offset_seconds") offsetSeconds: Long,
        @Query("window_hours") windowHours: Float
    ): Response<StationGuide>

    /**
     * The nullable ShuffleItem body lets the server report no current item for a station, so
     * callers must check for null.
     */
    @GET("api/guide/stations/{station_key}/now")
    suspend fun getStationNow(@Path("station_key") stationKey: String): Response<ShuffleItem?>
}
