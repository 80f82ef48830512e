/*
 * Lays out one placeholder publication cell with a fixed width and full height from dimension
 * resources. Inside it are a rounded block carrying the placeholder effect, an 8 dp gap, and then
 * a PublicationCardPadding bar. Everything except the gap and the bar's own 20 dp height comes
 * from resources.
 */
package app.ui.publications

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import app.ui.placeholder.placeholderEffect
import com.evsanor.arkansas.android.R

@Composable
fun PublicationCell(
    modifier: Modifier = Modifier
) {
    // The children stack from the top, so any height left beyond the block, gap and bar stays
    // empty at the bottom.
    Column(
        modifier = modifier
            .width(dimensionResource(id = R.dimen.publications_publication_cell_width))
            .height(dimensionResource(id = R.dimen.publications_publication_cell_full_height)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The block takes the column's width and is clipped before the effect, like the bar below
        // it, so both share the same corner radius.
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(id = R.dimen.publications_publication_cell_height))
            .clip(shape = RoundedCornerShape(dimensionResource(id = R.dimen.publication_corner_radius)))
            .placeholderEffect()
        )
        Spacer(modifier = Modifier.height(8.dp))
        PublicationCardPadding()
    }
}
