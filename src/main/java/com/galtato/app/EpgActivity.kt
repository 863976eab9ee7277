/*
 * Shows the programme guide for one channel on a TV screen: the activity reads channel details
 * from its launch intent and hands them to EpgScreen, which fetches the programme list on a
 * background thread and swaps between a spinner, an error message and a list of cards. loadEpgData
 * reports its result through two callbacks on the main thread, and these callbacks write the
 * screen's state. Each card uses parseTime to turn the start and end strings into UTC times, then
 * compares them with the current time to mark the programme on air.
 */
package com.galtato.app

import android.os.Bundle
import androidx.activity.compose.setContent
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.LaunchedEffect
import androidx.tv.material3.Surface

import com.galtato.app.network.ApiClient
import com.galtato.app.network.EpgProgramResponse

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun EpgScreen(channelId: String, channelName: String, tvgId: String) {
    // These three values are kept with remember, not saved state, so recreating the activity
    // starts again from loading and fetches the list again.
    var programs by remember { mutableStateOf<List<EpgProgramResponse>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }

    // Keyed by channelId, so a new id restarts the load; both callbacks clear loading, so exactly
    // one of the three branches below shows once either one has run.
    LaunchedEffect(channelId) {
        loadEpgData(channelId, { message -> error = message; loading = false }) { result ->
            programs = result
            loading = false
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF1A1A1A)),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFF2A2A2A))
                    .padding(16.dp)
            ) {
                Text(
                    "EPG Timeline - $channelName",
                    color = Color.White,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            // Loading is checked before error, and error stays null on success, so an empty
            // successful result shows an empty list rather than a message.
            if (loading) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(64.dp),
                        color = Color(0xFFE50914)
                    )
                }
            } else if (error != null) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        modifier = Modifier
                            .padding(32.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {
                        Text(
                            "Error loading EPG",
                            color = Color.White,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Text(
                            error ?: "Unknown error",
                            color = Color.Gray,
                            fontSize = 14.sp,
                            modifier = Modifier.padding(top = 16.dp)
                        )
                    }
                }
            } else {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    itemsIndexed(programs) { index, program ->
                        EpgTimelineItem(program, index)
                    }
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EpgTimelineItem(
    program: EpgProgramResponse,
    index: Int,
    modifier: Modifier = Modifier
) {
    val focusRequester = remember { FocusRequester() }
    var isFocused by remember { mutableStateOf(false) }

    // parseTime returns null for text it cannot read, and every use below falls back to a
    // placeholder instead of failing.
    val startTime = parseTime(program.start)
    val endTime = parseTime(program.end)
    val now = ZonedDateTime.now(ZoneOffset.UTC)
    // The range includes the start and excludes the end: with start 10:00 and end 11:00, now at
    // 10:00 counts as on air and now at 11:00 does not; a missing start or end never counts.
    val isNow = startTime?.let {
        endTime != null && !it.isAfter(now) && now.isBefore(endTime)
    } ?: false

    // MINUTES.between drops the partial minute, so 10:00 to 10:59:30 gives 59; a missing time
    // gives 0, and an end before the start gives a negative count.
    val duration = startTime?.let {
        endTime?.let { end ->
            ChronoUnit.MINUTES.between(it, end)
        }
    } ?: 0L

    Surface(
        onClick = { },
        modifier = modifier
            .fillMaxWidth()
            .focusRequester(focusRequester)
            .focusable()
            .onFocusChanged { isFocused = it.isFocused }
            .shadow(
                elevation = if (isFocused) 12.dp else 4.dp,
                shape = RoundedCornerShape(6.dp)
            )
            .background(
                color = when {
                    // Order matters: an on-air card keeps its translucent red fill even when
                    // focused, while focus alone only changes the fill to grey.
                    isNow -> Color(0x4DE50914)
                    isFocused -> Color(0xFF333333)
                    else -> Color(0xFF1A1A1A)
                },
                shape = RoundedCornerShape(6.dp)
            )
            .border(
                width = if (isFocused) 2.dp else 1.dp,
                color = if (isNow || isFocused) Color(0xFFE50914) else Color.Gray,
                shape = RoundedCornerShape(6.dp)
            )
            .padding(12.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Time column
            Column(
                modifier = Modifier.width(80.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The times carry the UTC zone from parseTime, so HH:mm shows the UTC hour and not
                // the device's local time.
                Text(
                    startTime?.format(DateTimeFormatter.ofPattern("HH:mm")) ?: "--:--",
                    color = if (isNow) Color(0xFFE50914) else Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    "to ${endTime?.format(DateTimeFormatter.ofPattern("HH:mm")) ?: "--:--"}",
                    color = Color.Gray,
                    fontSize = 12.sp
                )
                Text(
                    "$duration min",
                    color = Color.Gray,
                    fontSize = 11.sp,
                    modifier = Modifier.padding(top = 4.dp)
                )
            }

            // Program info
            Column(
                modifier = Modifier
                    .weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    program.title,
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 2
                )
                // isNullOrEmpty rules out null before the !! below, but text made only of spaces
                // still gets a line.
                if (!program.category.isNullOrEmpty()) {
                    Text(
                        program.category!!,
                        color = Color(0xFFE50914),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                if (!program.description.isNullOrEmpty()) {
                    Text(
                        program.description!!,
                        color = Color.Gray,
                        fontSize = 12.sp,
                        maxLines = 2
                    )
                }

                // Now marker
                if (isNow) {
                    Box(
                        modifier = Modifier
                            .padding(top = 4.dp)
                            .background(Color(0xFFE50914), RoundedCornerShape(2.dp))
                            .padding(4.dp)
                    ) {
                        Text(
                            "NOW PLAYING",
                            color = Color.White,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }
    }
}

/**
 * First reads the text as an instant, then as an ISO date-time whose local date and time are taken
 * as UTC; null if both attempts throw, so callers must handle missing times.
 */
internal fun parseTime(isoString: String): ZonedDateTime? {
    return try {
        Instant.parse(isoString).atZone(ZoneOffset.UTC)
    } catch (e: Exception) {
        try {
            // The wall-clock value is read as if it were UTC and is not shifted by the device
            // zone.
            LocalDateTime.parse(isoString, DateTimeFormatter.ISO_DATE_TIME)
                .atZone(ZoneOffset.UTC)
        } catch (e2: Exception) {
            null
        }
    }
}

/**
 * Callbacks run on Dispatchers.Main, so they may write Compose state directly; each load calls
 * exactly one of them unless the scope is cancelled first.
 */
private fun CoroutineScope.loadEpgData(
    channelId: String,
    onError: (String) -> Unit,
    onSuccess: (List<EpgProgramResponse>) -> Unit
) {
    // Runs in the caller's scope, so leaving the screen or switching channels cancels the load.
    launch(Dispatchers.IO) {
        try {
            val response = ApiClient.apiService.getChannelEpg(channelId, 48)
            // Only a successful response reaches onSuccess. A non-success status or a thrown
            // exception reaches onError.
            if (response.isSuccessful) {
                // A successful response with no body counts as an empty list, not an error, so the
                // screen shows no programmes.
                val programs = response.body() ?: emptyList()
                withContext(Dispatchers.Main) {
                    onSuccess(programs)
                }
            } else {
                // Only the HTTP status code reaches the user; the response body is ignored.
                withContext(Dispatchers.Main) { onError("Server error: ${response.code()}") }
            }
        } catch (e: Exception) {
            Log.e("EpgActivity", "Error loading EPG data", e)
            // Exceptions with no message show a fixed fallback, so onError always gets a non-null
            // string.
            withContext(Dispatchers.Main) { onError(e.message ?: "Unknown error") }
        }
    }
}

/** Shows a channel's programme guide; the host starts it with channel_id, channel_name and tvg_id. */
class EpgActivity : SafeDpadActivity() {
    /**
     * Missing extras become empty strings instead of null, so the screen always starts and the
     * load runs even without a channel id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val channelId = intent.getStringExtra("channel_id") ?: ""
        val channelName = intent.getStringExtra("channel_name") ?: ""
        val tvgId = intent.getStringExtra("tvg_id") ?: ""
        // The values are read once here and captured by the content lambda; a new intent delivered
        // later does not change them.
        setContent {
            EpgScreen(channelId = channelId, channelName = channelName, tvgId = tvgId)
        }
    }
}
