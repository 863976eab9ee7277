/*
 * Draws one category row of the sidebar, in order: a selection bar, star, recent and hot markers,
 * a label and a count badge. The four flags from the constructor decide which markers show and, by
 * priority, which label and color the text gets. invoke takes a BoxScope, so a Box content lambda
 * can call it as its body.
 */
package com.galtato.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Content of a category entry's surface: markers, label and channel count.
internal class CategorySidebarRowContent(private val isSelected: Boolean, private val isFav: Boolean, private val isRecent: Boolean, private val isHot: Boolean, private val name: String, private val count: Int) {
                @Composable
                operator fun invoke(boxScope: BoxScope) {
                    // The row fills the parent's width with fixed padding, and its children are
                    // placed from the start edge in the order below.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // The 3dp bar and its 10dp gap appear only when selected, so an unselected
                        // row's markers and label start 13dp further left.
                        if (isSelected) {
                            Box(modifier = Modifier
                               .width(3.dp)
                               .height(20.dp)
                               .background(GoldAccent, RoundedCornerShape(2.dp))
                            )
                            Spacer(modifier = Modifier.width(10.dp))
                        }
                        // A selected favorite star uses GoldAccent; otherwise it uses a fixed
                        // color.
                        if (isFav) {
                            Icon(
                                imageVector = Icons.Filled.Star,
                                contentDescription = null,
                                modifier = Modifier.size(16.dp),
                                tint = if (isSelected) GoldAccent else Color(0xFFFFD700),
                            )
                            Spacer(modifier = Modifier.width(6.dp))
                        }
                        // Each marker block checks its own flag, so a row with several flags set
                        // shows several markers, even though only one label wins below.
                        if (isRecent) {
                            Text(
                                text = "\ud83d\udcfa",
                                fontSize = 14.sp
                            )
                            Spacer(modifier = Modifier.width(6.dp))
                        }
                        // This is the last marker; each marker adds its own 6dp gap before the
                        // label.
                        if (isHot) {
                            Text(
                                text = "\ud83d\udd25",
                                fontSize = 14.sp
                            )
                            Spacer(modifier = Modifier.width(6.dp))
                        }
                        // Recent outranks favorites, which outranks hot. For example, isRecent and
                        // isFav both true gives "Recently Watched". The category name shows only
                        // when none of the three flags is set.
                        val displayName = if (isRecent) "Recently Watched" else if (isFav) "Favorites" else if (isHot) "Hot Channels" else name
                        // Selection overrides the recent and hot colors. Favorites have no color
                        // of their own, so an unselected favorites row uses 80% white.
                        val textColor = if (isSelected) GoldAccent else if (isRecent) Color(0xFF4FC3F7) else if (isHot) Color(0xFFFF6B35) else Color.White.copy(alpha = 0.8f)
                        val fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal
                        // weight(1f) gives the label the remaining width, which keeps the count
                        // badge at the end; long labels are cut to one line with an ellipsis.
                        Text(
                            text = displayName,
                            color = textColor,
                            fontSize = 14.sp,
                            fontWeight = fontWeight,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier.weight(1f)
                        )
                        // The count prints exactly as given, including zero, inside a faint
                        // rounded badge.
                        Text(
                            text = count.toString(),
                            color = SubtleText,
                            fontSize = 11.sp,
                            modifier = Modifier
                                .background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(10.dp))
                                .padding(horizontal = 8.dp, vertical = 2.dp)
                        )
                    }
                }
            }
