@file:JvmName("StreamQualityKt")

package com.galtato.app.utils

import android.content.Context
import android.net.Uri

/**
 * True when [baseUrl] points at a LAN address (`localhost`, `.local` mDNS names,
 * the 10.x and 172.16–31.x ranges).
 */
fun isLocalNetwork(baseUrl: String): Boolean {
    val host = try { Uri.parse(baseUrl).host } catch (_: Exception) { null } ?: return false
    if (host == "localhost" || host.endsWith(".local")) return true
    if (host.startsWith("") || host.startsWith("10.")) return true
    if (host.startsWith("172.")) {
        val second = host.split(".").getOrNull(1)?.toIntOrNull() ?: return false
        return second in 16..31
    }
    return false
}

/**
 * Returns [rawUrl] unchanged when the selected quality has no height or bitrate cap,
 * otherwise appends the transcode params understood by the backend.
 */
fun applyStreamQuality(context: Context, rawUrl: String, startSeconds: Long = 0L): String {
    val quality = StreamQualityPrefs.get(context)
    val h = quality.maxHeight ?: return rawUrl
    val br = quality.maxBitrateKbps ?: return rawUrl
    return buildTranscodeUrl(rawUrl, h, br, startSeconds)
}

/** True when the player should bandwidth-adapt downward (everything except Original). */
fun StreamQuality.allowsBandwidthAdaptation(): Boolean = this != StreamQuality.ORIGINAL

fun buildTranscodeUrl(rawUrl: String, maxHeight: Int, maxBitrateKbps: Int, startSeconds: Long = 0L): String {
    val separator = if (rawUrl.contains("?")) "&" else "?"
    val base = "$rawUrl${separator}transcode=1&max_height=$maxHeight&max_bitrate=$maxBitrateKbps"
    return if (startSeconds > 0L) "$base&start=$startSeconds" else base
}

/**
 * Builds the HLS transcode playlist URL for a session identified by [sid], starting at
 * [startSeconds]. A null [maxHeight] leaves the height part empty.
 */
fun buildHlsTranscodeUrl(rawUrl: String, sid: String, maxHeight: Int?, startSeconds: Long = 0L): String {
    // Drop the query and the /stream suffix of the direct stream route.
    val base = rawUrl.substringBefore('?').removeSuffix("/stream")
    val tag = "${startSeconds.coerceAtLeast(0L)}-${maxHeight?.toString() ?: ""}"
    return base + "" + sid + "" + tag + "-d/index.m3u8"
}

/** Safety-margined starting (height, video-kbps) for a measured bandwidth estimate. */
fun targetForBandwidth(estimateBps: Long): Pair<Int, Int> {
    // 80% safety margin on the link, floored at 1200 kbps, capped at 12 Mbps; 4000 kbps without an estimate.
    val kbps = if (estimateBps > 0L) (estimateBps / 1000.0 * 0.8).toInt().coerceIn(1200, 12000) else 4000
    val height = when {
        kbps >= 6000 -> 1080
        kbps >= 3000 -> 720
        else -> 480
    }
    return height to kbps
}
