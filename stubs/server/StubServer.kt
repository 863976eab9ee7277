// Stand-in for the app's two servers, for tests and the start command: the user's media server (the
// "instance") and the sign-in server (the "master"), on one JDK HttpServer. It serves the endpoints
// that the app calls from stubs/server/stub-data.json: filters, sorts, pages, searches, shuffles,
// builds schedules and stores what is posted. Sign-in is a plain stand-in: a link code is approved by
// approve(code) (or POST /auth/link/approve), the way a person would approve it on another device.
package com.galtato.stub

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class StubServer(dataFile: File = File("stubs/server/stub-data.json")) {

    private val data: JsonObject = JsonParser.parseString(dataFile.readText()).asJsonObject
    private val http: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val gson = Gson()

    val url: String get() = "http://127.0.0.1:${http.address.port}"

    /** When set, every /api/ request is answered with this status (a broken instance). */
    @Volatile var failWith: Int? = null

    /** Every request seen, as "METHOD /path?query". */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    private val accessTokens = ConcurrentHashMap.newKeySet<String>()
    private val refreshTokens = ConcurrentHashMap.newKeySet<String>()
    private class Link(val secret: String, var expiresAt: Long, var approved: Boolean = false)
    private val links = ConcurrentHashMap<String, Link>()
    private val scans = ConcurrentHashMap<Int, JsonObject>()

    private val media: List<JsonObject> = data.getAsJsonArray("media").map { it.asJsonObject }
    private val episodes: List<JsonObject> = data.getAsJsonArray("episodes").map { it.asJsonObject }
    private val libraries: List<JsonObject> = data.getAsJsonArray("libraries").map { it.asJsonObject }

    init {
        libraries.filter { it.bool("scanned") }.forEach { scans[it.int("id")!!] = count(it.int("id")!!) }
        http.createContext("/") { ex ->
            try {
                requests += "${ex.requestMethod} ${ex.requestURI}"
                route(ex)
            } catch (e: Exception) {
                e.printStackTrace()
                send(ex, 500, JsonObject().apply { addProperty("detail", e.toString()) })
            } finally {
                ex.close()
            }
        }
    }

    fun start(): StubServer = apply { http.start() }
    fun stop() = http.stop(0)

    /** Approves a link code, as the user does on another device. */
    fun approve(code: String): Boolean = links[code]?.let { it.approved = true; true } ?: false

    /** Every link code given out so far expires now. */
    fun expireLinkCodes() = links.values.forEach { it.expiresAt = 0 }

    /** Gives out a fresh access and refresh token, as a completed sign-in does. */
    fun issueTokens(): Pair<String, String> {
        val access = "at-" + UUID.randomUUID()
        val refresh = "rt-" + UUID.randomUUID()
        accessTokens += access
        refreshTokens += refresh
        return access to refresh
    }

    /** Every access token issued so far stops working (refresh tokens still do). */
    fun expireAccessTokens() = accessTokens.clear()

    /** Every refresh token issued so far is rejected. */
    fun revokeRefreshTokens() = refreshTokens.clear()

    private fun route(ex: HttpExchange) {
        val path = ex.requestURI.path.trimEnd('/').ifEmpty { "/" }
        val q = query(ex)
        val method = ex.requestMethod
        fun match(pattern: String) = Regex(pattern).matchEntire(path)?.groupValues

        when {
            path == "/health" -> send(ex, 200, obj("status" to "ok", "local_url" to "http://localhost:${http.address.port}"))
            path.startsWith("/streams/") -> sendText(ex, 200, "#EXTM3U\n", "application/vnd.apple.mpegurl")
            path.startsWith("/auth/") -> auth(ex, path)
            !authorized(ex, q) -> send(ex, 401, obj("detail" to "Not authenticated"))
            path == "/instances" -> send(ex, 200, JsonArray().apply {
                data.getAsJsonArray("instances").forEach { add(it.asJsonObject.deepCopy().apply { addProperty("url", url) }) }
            })
            failWith != null -> send(ex, failWith!!, obj("detail" to "Server error"))
            path == "/api/libraries" -> send(ex, 200, JsonArray().apply { libraries.forEach { add(library(it)) } })
            method == "POST" && match("/api/libraries/(\\d+)/scan") != null -> {
                val id = match("/api/libraries/(\\d+)/scan")!![1].toInt()
                if (libraries.none { it.int("id") == id }) return send(ex, 404, obj("detail" to "Library not found"))
                val found = count(id).also { scans[id] = it }
                send(ex, 200, found.deepCopy().apply { addProperty("status", "completed"); addProperty("library_id", id) })
            }
            path == "/api/media" -> mediaPage(ex, q)
            path == "/api/media/search" -> {
                val text = q["q"].orEmpty().lowercase()
                send(ex, 200, items(media.filter { it.str("title")!!.lowercase().contains(text) }.take(q.int("limit", 50))))
            }
            path == "/api/media/recommendations" ->
                send(ex, 200, items(media.sortedByDescending { it.double("rating") }.take(q.int("limit", 20))))
            path == "/api/progress/continue-watching" -> send(ex, 200, JsonArray().apply {
                data.getAsJsonArray("continue_watching").take(q.int("limit", 12)).forEach { entry ->
                    val e = entry.asJsonObject
                    add(JsonObject().apply {
                        add("media_item", item(byId(e.long("media_id")!!)!!))
                        addProperty("position_seconds", e.int("position_seconds"))
                    })
                }
            })
            path == "/api/watchlist" -> send(ex, 200, items(data.getAsJsonArray("watchlist").mapNotNull { byId(it.asLong) }))
            path == "/api/updates/latest" -> send(ex, 200, data.getAsJsonObject("update"))
            match("/api/metadata/(movie|tv)/(\\d+)") != null -> {
                val tmdb = match("/api/metadata/(movie|tv)/(\\d+)")!![2].toInt()
                val m = media.firstOrNull { it.int("tmdb_id") == tmdb } ?: return send(ex, 404, obj("detail" to "Not found"))
                val videos = JsonArray()
                m.str("trailer_key")?.let { videos.add(obj("site" to "YouTube", "type" to "Trailer", "key" to it)) }
                send(ex, 200, JsonObject().apply {
                    addProperty("id", tmdb)
                    addProperty("title", m.str("title"))
                    add("videos", JsonObject().apply { add("results", videos) })
                })
            }
            path == "/api/metadata/trending" -> trending(ex, q)
            path == "/api/media/shuffle/next" -> shuffleNext(ex, q)
            match("/api/media/(\\d+)/stream") != null ->
                stream(ex, byId(match("/api/media/(\\d+)/stream")!![1].toLong()) != null)
            match("/api/media/episodes/(\\d+)/stream") != null ->
                stream(ex, episodes.any { it.int("id") == match("/api/media/episodes/(\\d+)/stream")!![1].toInt() })
            match("/api/iptv/channels/([^/]+)/stream") != null -> {
                val channel = channel(match("/api/iptv/channels/([^/]+)/stream")!![1])
                    ?: return send(ex, 404, obj("detail" to "Channel not found"))
                ex.responseHeaders.add("Location", "$url/streams/${channel.str("stream")}")
                ex.sendResponseHeaders(302, -1)
            }
            match("/api/iptv/channels/([^/]+)/epg") != null -> {
                val channel = channel(match("/api/iptv/channels/([^/]+)/epg")!![1])
                    ?: return send(ex, 404, obj("detail" to "Channel not found"))
                send(ex, 200, epg(channel, q.int("hours", 24)))
            }
            path == "/api/guide" -> send(ex, 200, guide(q.long("offset_seconds", 0), q["window_hours"]?.toFloat() ?: 3f))
            match("/api/guide/stations/([^/]+)/now") != null -> {
                val key = match("/api/guide/stations/([^/]+)/now")!![1]
                val now = System.currentTimeMillis()
                val airing = stations(now).firstOrNull { it.key == key }?.let { st ->
                    schedule(st, now).firstOrNull { it.start <= now && now < it.end }
                } ?: return send(ex, 404, obj("detail" to "Station not found"))
                send(ex, 200, airing.item)
            }
            else -> send(ex, 404, obj("detail" to "Not found: $path"))
        }
    }

    // ---- sign-in (the master) ----

    private fun auth(ex: HttpExchange, path: String) {
        val body = if (ex.requestMethod == "POST") JsonParser.parseString(ex.requestBody.reader().readText().ifBlank { "{}" }).asJsonObject else JsonObject()
        when (path) {
            "/auth/link/new" -> {
                val link = data.getAsJsonObject("link")
                val code = (1..6).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".random() }.joinToString("")
                val secret = UUID.randomUUID().toString()
                links[code] = Link(secret, System.currentTimeMillis() + link.int("expires_in_seconds")!! * 1000L)
                send(ex, 200, obj("code" to code, "device_secret" to secret,
                    "expires_in_seconds" to link.int("expires_in_seconds"), "poll_interval_seconds" to link.int("poll_interval_seconds")))
            }
            "/auth/link/poll" -> {
                val link = links[body.str("code")]
                when {
                    link == null || link.secret != body.str("device_secret") -> send(ex, 404, obj("detail" to "Unknown code"))
                    System.currentTimeMillis() > link.expiresAt -> send(ex, 200, obj("status" to "expired"))
                    !link.approved -> send(ex, 200, obj("status" to "pending"))
                    else -> {
                        links.remove(body.str("code"))
                        val (access, refresh) = issueTokens()
                        send(ex, 200, obj("status" to "approved", "access_token" to access, "refresh_token" to refresh))
                    }
                }
            }
            "/auth/link/approve" -> if (approve(body.str("code").orEmpty())) send(ex, 200, obj("status" to "approved"))
                else send(ex, 404, obj("detail" to "Unknown code"))
            "/auth/refresh" -> if (refreshTokens.remove(body.str("refresh_token"))) {
                val (access, refresh) = issueTokens()
                send(ex, 200, obj("access_token" to access, "refresh_token" to refresh))
            } else send(ex, 401, obj("detail" to "Invalid refresh token"))
            else -> send(ex, 404, obj("detail" to "Not found"))
        }
    }

    private fun authorized(ex: HttpExchange, q: Map<String, String>): Boolean {
        val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            ?: ex.requestHeaders.getFirst("X-GaltaTo-Token") ?: q["token"]
        return token != null && token in accessTokens
    }

    // ---- libraries and media ----

    private fun count(libraryId: Int): JsonObject {
        val inLibrary = media.filter { it.int("library_id") == libraryId }
        return obj("media_count" to inLibrary.size, "total_size_bytes" to inLibrary.sumOf { it.long("size_bytes") ?: 0L })
    }

    private fun library(l: JsonObject) = JsonObject().apply {
        listOf("id", "name", "type", "path").forEach { add(it, l.get(it)) }
        addProperty("created_at", "2026-01-01T00:00:00")
        addProperty("updated_at", "2026-12-01T00:00:00")
        scans[l.int("id")!!]?.entrySet()?.forEach { (k, v) -> add(k, v) }
    }

    private fun byId(id: Long) = media.firstOrNull { it.long("id") == id }

    private fun libraryType(m: JsonObject) = libraries.first { it.int("id") == m.int("library_id") }.str("type")!!

    private fun item(m: JsonObject) = m.deepCopy().apply {
        remove("added_at"); remove("size_bytes"); remove("trailer_key")
        addProperty("library_type", libraryType(m))
        addProperty("media_type", if (libraryType(m) == "tv") "tv" else "movie")
    }

    private fun items(list: List<JsonObject>) = JsonArray().apply { list.forEach { add(item(it)) } }

    private fun mediaPage(ex: HttpExchange, q: Map<String, String>) {
        var list = media.filter { m -> q["library_id"]?.let { m.int("library_id") == it.toInt() } ?: true }
        list = when (q["sort_by"]) {
            "recently_added" -> list.sortedByDescending { it.str("added_at") }
            "year_desc" -> list.sortedByDescending { it.int("year") ?: 0 }
            "year_asc" -> list.sortedBy { it.int("year") ?: 0 }
            "rating_desc" -> list.sortedByDescending { it.double("rating") }
            "title_desc" -> list.sortedByDescending { it.str("title")!!.lowercase() }
            else -> list.sortedBy { it.str("title")!!.lowercase() }
        }
        val skip = q.int("skip", 0)
        val limit = q.int("limit", 100)
        send(ex, 200, JsonObject().apply {
            add("items", items(list.drop(skip).take(limit)))
            addProperty("total", list.size)
            addProperty("skip", skip)
            addProperty("limit", limit)
        })
    }

    private fun stream(ex: HttpExchange, known: Boolean) =
        if (known) sendText(ex, 200, "stub video bytes", "video/mp4") else send(ex, 404, obj("detail" to "Not found"))

    private fun trending(ex: HttpExchange, q: Map<String, String>) {
        val trending = data.getAsJsonObject("trending")
        val all = trending.getAsJsonArray(q["media_type"] ?: "movie") ?: return send(ex, 404, obj("detail" to "Unknown type"))
        val size = trending.int("page_size")!!
        val pages = maxOf(1, (all.size() + size - 1) / size)
        val page = q.int("page", 1).coerceIn(1, pages)
        send(ex, 200, JsonObject().apply {
            addProperty("page", page)
            add("results", JsonArray().apply { all.drop((page - 1) * size).take(size).forEach { add(it) } })
            addProperty("total_pages", pages)
            addProperty("total_results", all.size())
        })
    }

    /** A random item of the type and libraries asked for (a show gives one of its episodes), never one in exclude. */
    private fun shuffleNext(ex: HttpExchange, q: Map<String, String>) {
        val libraryIds = q["library_ids"]?.split(",")?.mapNotNull { it.trim().toIntOrNull() }?.toSet()
        val exclude = q["exclude"]?.split(",")?.map { it.trim() }?.toSet() ?: emptySet()
        val candidates = media
            .filter { libraryIds == null || it.int("library_id") in libraryIds }
            .filter { m -> q["media_type"]?.let { t -> (if (libraryType(m) == "tv") "tv" else "movie") == t } ?: true }
            .flatMap { m -> if (libraryType(m) == "tv") episodes.filter { it.int("show_id") == m.int("id") }.map { shuffleItem(it) } else listOf(shuffleItem(m)) }
            .filter { it.str("id") !in exclude }
        if (candidates.isEmpty()) return sendText(ex, 200, "", "application/json")
        send(ex, 200, candidates.random())
    }

    private fun shuffleItem(m: JsonObject): JsonObject = if (m.has("show_id")) {
        val show = byId(m.long("show_id")!!)!!
        obj("id" to m.int("id").toString(), "type" to "episode", "title" to m.str("title"), "show_title" to show.str("title"),
            "season_number" to m.int("season_number"), "episode_number" to m.int("episode_number"), "year" to show.int("year"),
            "overview" to show.str("overview"), "still_path" to m.str("still_path"), "backdrop_path" to show.str("backdrop_path"),
            "poster_path" to show.str("poster_path"), "duration" to m.int("duration"))
    } else {
        obj("id" to m.int("id").toString(), "type" to "movie", "title" to m.str("title"), "year" to m.int("year"),
            "overview" to m.str("overview"), "backdrop_path" to m.str("backdrop_path"), "poster_path" to m.str("poster_path"),
            "duration" to m.int("duration"))
    }

    // ---- IPTV ----

    private fun channel(id: String) = data.getAsJsonArray("channels").map { it.asJsonObject }.firstOrNull { it.str("id") == id }

    /** The channel's programmes back to back from midnight UTC, over the next [hours] (one airs now). */
    private fun epg(channel: JsonObject, hours: Int): JsonArray {
        val programs = channel.getAsJsonArray("programs").map { it.asJsonObject }
        val now = Instant.now()
        var t = now.truncatedTo(ChronoUnit.DAYS)
        val until = now.plus(hours.toLong(), ChronoUnit.HOURS)
        val out = JsonArray()
        var i = 0
        while (t < until) {
            val p = programs[i++ % programs.size]
            val end = t.plus(p.long("minutes")!!, ChronoUnit.MINUTES)
            if (end > now) out.add(obj("title" to p.str("title"), "category" to p.str("category"), "description" to p.str("description"),
                "start" to t.toString(), "end" to end.toString()))
            t = end
        }
        return out
    }

    // ---- station guide ----

    private class Station(val key: String, val number: Int, val name: String, val rotating: Boolean, val items: List<JsonObject>)
    private class Slot(val start: Long, val end: Long, val item: JsonObject)

    private val dayMs = 24 * 3600 * 1000L
    private val fourAm = 4 * 3600 * 1000L

    /** The lineup day (starting 4 AM UTC) that [ms] falls in. */
    private fun lineupDay(ms: Long) = Math.floorDiv(ms - fourAm, dayMs)

    /** One station per library, then the genre of the day, which rotates daily. */
    private fun stations(ms: Long): List<Station> {
        val playable = media.map { m ->
            m to if (libraryType(m) == "tv") episodes.filter { it.int("show_id") == m.int("id") }.map { shuffleItem(it) } else listOf(shuffleItem(m))
        }
        val perLibrary = libraries.mapIndexed { i, l ->
            Station("library-${l.int("id")}", i + 1, l.str("name")!!, false, playable.filter { it.first.int("library_id") == l.int("id") }.flatMap { it.second })
        }
        val genres = media.flatMap { it.str("genres")!!.split(",").map(String::trim) }.distinct().sorted()
        val ofTheDay = genres.getOrNull(Math.floorMod(lineupDay(ms), maxOf(genres.size, 1).toLong()).toInt())?.let { genre ->
            Station("genre-of-the-day", perLibrary.size + 1, "$genre Day", true,
                playable.filter { genre in it.first.str("genres")!! }.flatMap { it.second })
        }
        return (perLibrary + listOfNotNull(ofTheDay)).filter { it.items.isNotEmpty() }
    }

    /** The station's programmes for the lineup day of [ms]: its items shuffled by day, back to back from 4 AM. */
    private fun schedule(station: Station, ms: Long): List<Slot> {
        val day = lineupDay(ms)
        val order = station.items.shuffled(java.util.Random(day * 31 + station.key.hashCode()))
        var t = day * dayMs + fourAm
        val out = mutableListOf<Slot>()
        var i = 0
        while (t < (day + 1) * dayMs + fourAm) {
            val item = order[i++ % order.size]
            val end = t + (item.int("duration") ?: 30) * 60_000L
            out += Slot(t, end, item)
            t = end
        }
        return out
    }

    private fun guide(offsetSeconds: Long, windowHours: Float): JsonObject {
        val halfHour = 30 * 60 * 1000L
        val start = Math.floorDiv(System.currentTimeMillis() + offsetSeconds * 1000, halfHour) * halfHour
        val end = start + (windowHours * 3600 * 1000).toLong()
        fun iso(ms: Long) = Instant.ofEpochMilli(ms).toString()
        return JsonObject().apply {
            addProperty("start", iso(start))
            addProperty("end", iso(end))
            add("stations", JsonArray().apply {
                stations(start).forEach { st ->
                    val slots = (schedule(st, start) + schedule(st, end)).distinctBy { it.start }.filter { it.end > start && it.start < end }
                    add(JsonObject().apply {
                        addProperty("key", st.key)
                        addProperty("number", st.number)
                        addProperty("name", st.name)
                        addProperty("rotating", st.rotating)
                        add("programs", JsonArray().apply {
                            slots.forEach { add(JsonObject().apply { addProperty("start", iso(it.start)); addProperty("end", iso(it.end)); add("item", it.item) }) }
                        })
                    })
                }
            })
        }
    }

    // ---- plumbing ----

    private fun query(ex: HttpExchange): Map<String, String> = ex.requestURI.rawQuery.orEmpty().split("&").filter { it.contains("=") }
        .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    private fun obj(vararg pairs: Pair<String, Any?>) = gson.toJsonTree(mapOf(*pairs).filterValues { it != null }).asJsonObject

    private fun send(ex: HttpExchange, status: Int, body: JsonElement) = sendText(ex, status, gson.toJson(body), "application/json")

    private fun sendText(ex: HttpExchange, status: Int, text: String, type: String) {
        val bytes = text.toByteArray()
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
    }

    private fun JsonObject.str(k: String) = get(k)?.takeUnless { it.isJsonNull }?.asString
    private fun JsonObject.int(k: String) = get(k)?.takeUnless { it.isJsonNull }?.asInt
    private fun JsonObject.long(k: String) = get(k)?.takeUnless { it.isJsonNull }?.asLong
    private fun JsonObject.double(k: String) = get(k)?.takeUnless { it.isJsonNull }?.asDouble ?: 0.0
    private fun JsonObject.bool(k: String) = get(k)?.takeUnless { it.isJsonNull }?.asBoolean ?: false
    private fun Map<String, String>.int(k: String, default: Int) = this[k]?.toIntOrNull() ?: default
    private fun Map<String, String>.long(k: String, default: Long) = this[k]?.toLongOrNull() ?: default
}
