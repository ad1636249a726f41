package com.netflix.mediaclient.ui.widget

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import java.net.URL

/**
 * The SDK's image view.
 */
open class NetflixImageView : AppCompatImageView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Loads the image at the URL off the main thread and shows it; without a URL, or when it can't
     * be loaded, the view keeps what it shows.
     */
    fun showImage(url: String?) {
        url ?: return
        Thread {
            val bitmap = runCatching { URL(url).openStream().use(BitmapFactory::decodeStream) }.getOrNull()
            if (bitmap != null) post { setImageBitmap(bitmap) }
        }.start()
    }

    /**
     * Something drawn over the view, such as a DrawableLayer.
     */
    interface Layer {
        var layoutDirection: Int
        fun draw(canvas: Canvas)
        fun drawableHotspotChanged(x: Float, y: Float)
        fun drawableStateChanged()
        fun jumpDrawablesToCurrentState()
        fun onMeasured(measuredWidth: Int, measuredHeight: Int)
        fun verifyDrawable(who: Drawable): Boolean
    }

    companion object {
        /** Drawable.setLayoutDirection exists from API 23. */
        val SUPPORT_DRAWABLE_LAYOUT_DIRECTION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }
}
