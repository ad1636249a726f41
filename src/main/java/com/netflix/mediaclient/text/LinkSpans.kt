/*
 * Holds fixed link display settings and a TextView extension that shows a Spannable's links
 * without underlines. Each URLSpan is swapped for a subclass over the same range that keeps its
 * URL and default drawing but turns underlining off, then the text is set on the view.
 */
package com.netflix.mediaclient.text

import android.text.Spannable
import android.text.TextPaint
import android.text.style.URLSpan
import android.widget.TextView

class LinkSpans {
    val enabled: Boolean = true

    val hasLinkClick: Boolean
        get() = false

    val hasUnderline: Boolean
        get() = false

    val maxSpan: Int = 72

    val minSpan: Int = 24

    companion object {
        @JvmStatic
        fun TextView.setLinksWithoutUnderline(link: Spannable) {
            for (urlSpan in link.getSpans(0, link.length, URLSpan::class.java)) {
                val spanStart = link.getSpanStart(urlSpan)
                val spanEnd = link.getSpanEnd(urlSpan)
                link.removeSpan(urlSpan)
                link.setSpan(object : URLSpan(urlSpan.getURL()) {
                    override fun updateDrawState(textPaint: TextPaint) {
                        super.updateDrawState(textPaint)
                        textPaint.setUnderlineText(false)
                    }
                }, spanStart, spanEnd, 0)
            }
            setText(link)
        }
    }
}
