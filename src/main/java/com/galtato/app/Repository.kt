package com.galtato.app

import com.galtato.app.network.ApiClient
import com.galtato.app.network.StationGuide
import retrofit2.HttpException

/** The station guide and what its stations air, from the instance. */
class Repository {

    /** The guide for a window of [windowHours] starting [offsetSeconds] from now; throws when it can't be had. */
    suspend fun stationGuide(offsetSeconds: Long, windowHours: Float): StationGuide {
        val response = ApiClient.apiService.getStationGuide(offsetSeconds, windowHours)
        return response.body() ?: throw HttpException(response)
    }

    /** The id of the item that the station is airing now, or null when it airs nothing. */
    suspend fun resolveStation(key: String): String? = ApiClient.apiService.getStationNow(key).body()?.id
}
