/*
 * Renders one row of a destination list: a tinted icon badge, then the destination's label and a
 * one-line description. The class is a composable lambda with a BoxScope receiver, so it can be
 * passed wherever such content is expected, but the BoxScope argument is never read. Whether
 * savepath is null decides both the badge color and its emoji.
 */
package com.galtato.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class DestinationItemContent(private val dest: DownloadDestination) : @Composable BoxScope.() -> Unit {

    @Composable
    override fun invoke(scope: BoxScope) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start
        ) {
            // Green tint for folder destinations, blue for category-only ones
            Box(
                Modifier.background(
                    color = Color(if (dest.savepath != null) 0xFF10B981 else 0xFF3B82F6).copy(alpha = 0.15f),
                    shape = RoundedCornerShape(6.dp)
                ).padding(8.dp), contentAlignment = androidx.compose.ui.Alignment.TopStart
            ) {
                // Uses the same savepath check as the tint, so the folder emoji always pairs with
                // the green badge and the gear with the blue one.
                Text(
                    text = if (dest.savepath != null) "📁" else "⚙️",
                    fontSize = 16.sp
                )
            }
            Spacer(modifier = Modifier.width(16.dp))
            // weight(1f) gives the text column all the width left after the badge and spacer, so
            // long text is cut to the row width instead of widening the row.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = androidx.compose.ui.Alignment.Start) {
                Text(text = dest.label, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                // Held to one line with an ellipsis, so a long description never changes the row
                // height.
                Text(
                    text = dest.description,
                    color = Color.White.copy(alpha = 0.5f),
                    fontSize = 11.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}
