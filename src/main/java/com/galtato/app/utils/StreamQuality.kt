package com.galtato.app.utils

/**
 * Stream quality choices: AUTO and ORIGINAL play the file as is, the others carry
 * a height and bitrate cap for a transcoded rendition.
 */
enum class StreamQuality(
    val id: String,
    val label: String,
    val subtitle: String,
    /** maxHeight in px — null for AUTO and ORIGINAL */
    val maxHeight: Int?,
    /** target video bitrate kbps — null for AUTO and ORIGINAL */
    val maxBitrateKbps: Int?,
) {
    AUTO("auto", "Auto", "Full quality, adapts if needed", null, null),
    ORIGINAL("original", "Original", "Always full quality", null, null),
    HIGH("", "", "", 1080, 8000),
    MEDIUM("", "", "", 720, 4000),
    LOW("", "", "", 480, 2000);

    companion object {
        fun fromId(id: String?): StreamQuality =
            values().firstOrNull { it.id == id } ?: AUTO
    }
}
