package app.homefeed

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of pictures at one height: each holder's picture keeps its bitmap's aspect ratio at the
 * row's height once loaded (ImageConsumer's image kind sizes it).
 */
abstract class ImageListAdapter : RecyclerView.Adapter<ImageListAdapter.ViewHolder>() {

    class ViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
}
