package app.main

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * One floating button, laid over the content of the activity it is shown on.
 */
class FloatingHelper private constructor() {
    private var view: View? = null

    /** Only an Activity has a window to float over; any other context shows nothing. */
    fun showView(context: Context) {
        val activity = context as? Activity ?: return
        // While the button is still attached, a second call adds nothing.
        if (view?.parent != null) return
        // 48dp in pixels: density 3.0 gives 144 px.
        val size = (48 * activity.resources.displayMetrics.density).toInt()
        val button = View(activity)
        button.background = ShapeDrawable(OvalShape()).apply { paint.color = Color.GRAY }
        (activity.window.decorView as ViewGroup).addView(button, FrameLayout.LayoutParams(size, size, Gravity.START or Gravity.CENTER_VERTICAL))
        view = button
    }

    fun hideView(context: Context) {
        (view?.parent as? ViewGroup)?.removeView(view)
        view = null
    }

    companion object {
        val instance = FloatingHelper()
    }
}
