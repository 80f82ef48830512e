/*
 * Draws a bar that fills the available width, is 20 dp tall, and has the publication corner radius
 * and the placeholder effect.
 */
package app.ui.publications

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import app.ui.placeholder.placeholderEffect
import com.evsanor.arkansas.android.R

@Composable
fun PublicationCardPadding(modifier: Modifier = Modifier) {
    // Clipping comes before placeholderEffect, so the effect is drawn inside the rounded shape
    // rather than as a plain rectangle.
    Box(modifier = modifier
        .fillMaxWidth()
        .height(20.dp)
        .clip(shape = RoundedCornerShape(dimensionResource(id = R.dimen.publication_corner_radius)))
        .placeholderEffect()
    )
}
