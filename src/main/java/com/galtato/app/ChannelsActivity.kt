/*
 * Hosts a Compose screen where the user picks a content type and, optionally, some libraries, then
 * presses Start to begin channel surfing. When the screen first enters composition, an effect
 * passes a library-list setter and the Start button's focus requester to loadLibraries. The type
 * chips and library chips only change local state. Pressing Start reads that state and passes it
 * to runSurfing in a coroutine, and the isStarting flag blocks a second start until runSurfing
 * sets it back through its callback.
 */
package com.galtato.app

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import com.galtato.app.network.Library
import com.galtato.app.ui.theme.GaltaToTheme
import kotlinx.coroutines.launch

class ChannelsActivity : SafeDpadActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            GaltaToTheme {
                ChannelsScreen()
            }
        }
    }

    @Composable
    fun ChannelsScreen() {
        // Starts empty, so the library section stays hidden until loadLibraries hands a list to
        // the setter lambda.
        var libraries by remember { mutableStateOf<List<Library>>(emptyList()) }
        // Holds one of the strings "any", "movie" or "tv", set only by the three type chips and
        // compared by plain equality.
        var selectedType by remember { mutableStateOf("any") }
        // An empty set is shown to the user as meaning all libraries; ids are added and removed by
        // the library chips.
        var selectedLibraryIds by remember { mutableStateOf(setOf<Int>()) }
        var isStarting by remember { mutableStateOf(false) }
        // The same requester is attached to the Start button and handed to loadLibraries, which
        // ties the button's focus to the loading step.
        val startButtonFocus = remember { FocusRequester() }

        // Keyed on Unit, so the load runs once when the screen enters composition and is not
        // repeated on recomposition.
        LaunchedEffect(Unit) {
            loadLibraries(libraries = { libraries = it }, startButtonFocus = startButtonFocus)
        }

        // Ignores repeated presses while a start is already in progress.
        fun startSurfing() {
            if (isStarting) return
            // Set before the coroutine launches, so a second press in the same frame returns at
            // the guard, and the button is disabled through its enabled flag.
            isStarting = true
            // The coroutine is tied to the activity's lifecycle scope, so it is cancelled if the
            // activity is destroyed.
            lifecycleScope.launch {
                // The type and library ids are read when the coroutine starts, and the lambda is
                // the only way runSurfing can change isStarting.
                runSurfing(selectedType, selectedLibraryIds) { isStarting = it }
            }
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        colors = listOf(
                            Color(0xFF0A0A0A),
                            Color(0xFF1A1A2E),
                            Color(0xFF0A0A0A),
                        )
                    )
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            // The column has a fixed width of 720dp and is centred. It scrolls vertically, so a
            // long library list pushes the Start button down without cutting it off.
            Column(
                modifier = Modifier
                    .align(Alignment.Center)
                    .width(720.dp)
                    .verticalScroll(rememberScrollState())
                    .padding(vertical = 40.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = "CHANNELS",
                    color = Color(0xFFE5A00D),
                    fontSize = 36.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 4.sp,
                )
                Text(
                    text = "Random shows and movies, dropped in mid-stream — press up/down to flip channels. Nothing counts toward your watch history.",
                    color = Color.White.copy(alpha = 0.55f),
                    fontSize = 14.sp,
                    modifier = Modifier.padding(top = 8.dp, bottom = 32.dp),
                )

                Text(
                    text = "WHAT'S ON",
                    color = Color.White.copy(alpha = 0.4f),
                    fontSize = 12.sp,
                    letterSpacing = 2.sp,
                    modifier = Modifier.padding(bottom = 12.dp),
                )
                // Only one type chip shows as selected at a time, because selectedType holds a
                // single value.
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    FilterChip(
                        label = "Everything",
                        selected = selectedType == "any",
                        onClick = {
                            selectedType = "any"
                        },
                    )
                    FilterChip(
                        label = "Movies",
                        selected = selectedType == "movie",
                        onClick = {
                            selectedType = "movie"
                        },
                    )
                    FilterChip(
                        label = "TV Shows",
                        selected = selectedType == "tv",
                        onClick = {
                            selectedType = "tv"
                        },
                    )
                }

                // The whole library section, heading included, is left out while the list is
                // empty, for example before loading finishes.
                if (libraries.isNotEmpty()) {
                    Text(
                        text = "LIBRARIES  (none selected = all)",
                        color = Color.White.copy(alpha = 0.4f),
                        fontSize = 12.sp,
                        letterSpacing = 2.sp,
                        modifier = Modifier.padding(top = 28.dp, bottom = 12.dp),
                    )
                    // Splits the libraries into rows of at most three; seven libraries give rows
                    // of 3, 3 and 1.
                    libraries.chunked(3).forEach { rowLibs ->
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            modifier = Modifier.padding(bottom = 12.dp),
                        ) {
                            rowLibs.forEach { lib ->
                                val isSelected = lib.id in selectedLibraryIds
                                FilterChip(
                                    label = lib.name,
                                    selected = isSelected,
                                    onClick = {
                                        selectedLibraryIds = if (lib.id in selectedLibraryIds) {
                                            selectedLibraryIds - lib.id
                                        } else {
                                            selectedLibraryIds + lib.id
                                        }
                                    },
                                )
                            }
                        }
                    }
                }

                // Disabled while isStarting is true, and the disabled container keeps the accent
                // colour at half alpha.
                Button(
                    onClick = { startSurfing() },
                    enabled = !isStarting,
                    modifier = Modifier
                        .padding(top = 32.dp)
                        .width(320.dp)
                        .height(56.dp)
                        .focusRequester(startButtonFocus),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFE5A00D),
                        contentColor = Color.Black,
                        disabledContainerColor = Color(0xFFE5A00D).copy(alpha = 0.5f),
                    ),
                ) {
                    // The button's inner content depends only on whether a start is in progress.
                    StartButtonContent(isStarting)
                }
            }
        }
    }

    /**
     * A regular Material button that acts as a toggle: the accent background with black text marks
     * it as selected, and a dark grey background with white text marks it as unselected.
     */
    @Composable
    fun FilterChip(label: String, selected: Boolean, onClick: () -> Unit) {
        val containerColor = if (selected) Color(0xFFE5A00D) else Color(0xFF1F2937)
        Button(
            onClick = onClick,
            shape = RoundedCornerShape(20.dp),
            modifier = Modifier.height(44.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = containerColor,
                contentColor = if (selected) Color.Black else Color.White,
            ),
        ) {
            // Receives both the selection flag and the label, so the inner content can also
            // reflect the chip's state.
            FilterChipContent(selected, label)
        }
    }
}
