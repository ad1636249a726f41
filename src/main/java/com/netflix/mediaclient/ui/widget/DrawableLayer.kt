/*
 * Draws one optional drawable inside a host view as a layer of NetflixImageView. Setting a
 * drawable detaches the previous one, applies the current tint, callback and layout direction, and
 * marks the bounds as stale. draw recomputes the bounds lazily from the gravity and the view size,
 * with or without padding, before drawing. The state, hotspot and jump callbacks pass the view's
 * state through to the drawable, and verifyDrawable lets the host accept invalidations from the
 * current drawable only.
 */
package com.netflix.mediaclient.ui.widget

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import com.netflix.mediaclient.platform.TaggedLogger

/**
 * One drawable layer of the NetflixImageView.
 *
 * @property insidePadding If true, the drawable is laid out over the whole
 * view, padding included. If false, it is laid out within the view's padding.
 */
class DrawableLayer(
    private val view: View,
    private val insidePadding: Boolean = true
) : NetflixImageView.Layer {
    /**
     * The gravity of the drawable within the View.
     */
    var gravity = Gravity.CENTER or Gravity.FILL
        set(gravity) {
            if (field != gravity) {
                // A missing axis is filled with START or TOP, so CENTER_VERTICAL becomes
                // START|CENTER_VERTICAL, while the default CENTER|FILL already sets both axes.
                var value = gravity
                if (value and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK == 0) {
                    value = value or Gravity.START
                }
                if (value and Gravity.VERTICAL_GRAVITY_MASK == 0) {
                    value = value or Gravity.TOP
                }
                field = value

                // Without a drawable there is nothing to place, so no relayout is requested.
                if (drawable != null) {
                    view.requestLayout()
                }
            }
        }

    /**
     * The drawable's tint list.
     */
    var tintList: ColorStateList? = null
        set(value) {
            if (field != value) {
                field = value
                // The new tint applies to the current drawable at once, and a later drawable
                // receives it in the drawable setter.
                drawable?.setTintList(value)
            }
        }

    /**
     * The drawable's tint mode.
     */
    var tintMode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN
        set(value) {
            if (field != value) {
                field = value
                drawable?.setTintMode(value)
            }
        }

    /**
     * The drawable.
     */
    var drawable: Drawable? = null
        set(value) {
            if (field != value) {
                field?.let {
                    // Clearing the callback and unscheduling stops a replaced drawable from
                    // invalidating the view or running animation frames on it.
                    it.callback = null
                    view.unscheduleDrawable(it)
                }
                field = value
                value?.let {
                    // A new drawable picks up the layer's tint and mode, so the result is the same
                    // whichever of tint and drawable is set first.
                    it.setTintList(tintList)
                    it.setTintMode(tintMode)
                    @Suppress("UsePropertyAccessSyntax")
                    it.setCallback(view)
                    if (NetflixImageView.SUPPORT_DRAWABLE_LAYOUT_DIRECTION) {
                        it.layoutDirection = view.layoutDirection
                    }
                }
                // The new drawable gets the view's current state right away, and the bounds are
                // recomputed on the next draw.
                drawableStateChanged()
                boundsInvalid = true
                view.requestLayout()
            }
        }

    override var layoutDirection: Int
        get() {
            if (NetflixImageView.SUPPORT_DRAWABLE_LAYOUT_DIRECTION) {
                return drawable?.layoutDirection ?: view.layoutDirection
            }
            return view.layoutDirection
        }
        set(value) {
            // Without the support flag or a drawable, the setter does nothing and the getter
            // reports the view's direction.
            if (NetflixImageView.SUPPORT_DRAWABLE_LAYOUT_DIRECTION) {
                drawable?.layoutDirection = value
            }
        }

    private val containerRect = Rect()
    private val bounds = Rect()
    /**
     * It starts as true so the first draw computes the bounds.
     */
    private var boundsInvalid = true

    override fun draw(canvas: Canvas) {
        drawable?.let { drawable ->
            if (boundsInvalid) {
                boundsInvalid = false
                if (insidePadding) {
                    containerRect.set(0, 0, view.width, view.height)
                } else {
                    containerRect.set(
                        view.paddingLeft,
                        view.paddingTop,
                        view.width - view.paddingRight,
                        view.height - view.paddingBottom
                    )
                }
                // For example, a 40x40 drawable with plain CENTER in a 100x100 container gets
                // bounds (30,30,70,70), while the default FILL stretches it to the whole
                // container.
                Gravity.apply(
                    gravity,
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight,
                    containerRect,
                    bounds,
                    view.layoutDirection
                )
                drawable.bounds = bounds
            }
            drawable.draw(canvas)
        }
    }

    override fun drawableHotspotChanged(x: Float, y: Float) {
        drawable?.setHotspot(x, y)
    }

    override fun drawableStateChanged() {
        drawable?.let { drawable ->
            if (drawable.isStateful) {
                // Drawables that are not stateful ignore view state, so they are skipped.
                drawable.state = view.drawableState
            }
        }
    }

    override fun jumpDrawablesToCurrentState() {
        drawable?.jumpToCurrentState()
    }

    override fun onMeasured(measuredWidth: Int, measuredHeight: Int) {
        // The view may have changed size, so the bounds are recomputed on the next draw.
        boundsInvalid = true
    }

    override fun verifyDrawable(who: Drawable): Boolean {
        // A replaced drawable no longer matches, so only the current one can invalidate the view.
        return who == drawable
    }

    companion object : TaggedLogger("DrawableLayer")
}
