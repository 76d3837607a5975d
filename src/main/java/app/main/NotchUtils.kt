/*
 * Computes screen rectangles covered by a display notch. On API levels above 28 it returns the
 * activity's DisplayCutout bounding rects. On older versions it checks Build.MANUFACTURER, asks
 * that maker's source whether a notch exists and how large it is, and addNotchRect turns the size
 * into a rect. The sources are reflection, system properties, framework dimensions or a package
 * feature. Sizes travel as IntArray {width along the screen edge, depth}, and failures fall back
 * to false, zero or empty values instead of throwing.
 */
package app.main

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.view.DisplayCutout
import android.view.Surface
import android.view.WindowManager
import timber.log.Timber

object NotchUtils {

    /**
     * On API levels above 28 the context must be an Activity, because it is cast without a check.
     */
    fun getNotchRects(context: Context,windowManager: WindowManager): List<Rect> {
        val screenSize = getScreenSize(context,windowManager)
        val rects: MutableList<Rect> = ArrayList()
        val rotation = getDisplayRotation(windowManager)
        // Only API 29 and later use DisplayCutout here; API 28 and below take the maker-specific
        // branches.
        if (Build.VERSION.SDK_INT > 28) {
            val window = (context as Activity).window
            val decorView = window.decorView
            var displayCutout: DisplayCutout? = null
            val rootWindowInsets = decorView.rootWindowInsets
            // rootWindowInsets stays null until the decor view is attached, and then an empty list
            // is returned.
            if (rootWindowInsets != null) {
                displayCutout = rootWindowInsets.displayCutout
            }
            return if (displayCutout != null) {
                displayCutout.boundingRects
            } else ArrayList()
        } else {
            // Only the first matching maker is checked; any other maker yields an empty list.
            if (isManufacturer("huawei")) {
                if (hasHuaweiNotch(context)) {
                    addNotchRect(rotation, screenSize, getHuaweiNotchSize(context), rects)
                }
            } else if (isManufacturer("xiaomi")) {
                if (hasXiaomiNotch()) {
                    addNotchRect(rotation, screenSize, getXiaomiNotchSize(context), rects)
                }
            } else if (isManufacturer("oppo")) {
                if (hasOppoNotch(context)) {
                    val size: IntArray = getOppoNotchSize()
                    Timber.tag("sizetest").d(size.contentToString())
                    addNotchRect(rotation, screenSize, size, rects)
                }
            }
        }
        return rects
    }

    private fun addNotchRect(rotation: Int, screenSize: Point, size: IntArray, rects: MutableList<Rect>) {
        // Centers the notch vertically on the left edge for ROTATION_90 or the right edge for
        // ROTATION_270; with screen 2340x1080 and size {200, 80}, 90 gives Rect(0, 440, 80, 640)
        // and 270 gives Rect(2260, 440, 2340, 640). Rotations 0 and 180 add nothing.
        if (Surface.ROTATION_90 == rotation) {
            rects.add(Rect(0, screenSize.y / 2 - size[0] / 2, size[1], screenSize.y / 2 + size[0] / 2))
        } else if (Surface.ROTATION_270 == rotation) {
            rects.add(Rect(screenSize.x - size[1], screenSize.y / 2 - size[0] / 2, screenSize.x, screenSize.y / 2 + size[0] / 2))
        }
    }

    fun getScreenSize(context: Context,  windowManager: WindowManager): Point {
        val size = Point()
        if (context is Activity) {
            val window = context.window
            val view = window.decorView
            // Before layout the decor view reports zero size, so the display size is used instead.
            if (view.width == 0 || view.height == 0) {
                val display = windowManager.defaultDisplay
                display?.getSize(size)
            } else {
                size.x = view.width
                size.y = view.height
            }
        } else {
            val display = windowManager.defaultDisplay
            display?.getSize(size)
        }
        return size
    }

    fun getDisplayRotation(windowManager: WindowManager): Int {
        val display = windowManager.defaultDisplay
        // Returns one of the Surface.ROTATION_* constants.
        return display.rotation
    }

    fun hasHuaweiNotch(context: Context): Boolean {
        // Calls a static method found by reflection; any exception, including a missing class,
        // gives false.
        return try {
            val classLoader = context.classLoader
            val HwNotchSizeUtilClass = classLoader?.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = HwNotchSizeUtilClass!!.getMethod("hasNotchInScreen")
            get.invoke(HwNotchSizeUtilClass) as Boolean
        } catch (e: Exception) {
            false
        }
    }

    fun getHuaweiNotchSize(context: Context): IntArray {
        var ret = IntArray(0)
        // Also catches Throwable, so errors thrown by reflection leave the empty array.
        try {
            val classLoader = context.classLoader
            val HwNotchSizeUtilClass = classLoader?.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = HwNotchSizeUtilClass!!.getMethod("getNotchSize")
            ret = get.invoke(HwNotchSizeUtilClass) as IntArray
        } catch (ignored: Exception) {
        } catch (ignored: Throwable) {
        }
        return ret
    }

    fun hasXiaomiNotch(): Boolean {
        // The property defaults to 0, so only an exact value of 1 counts as a notch.
        return getSystemPropertyInt("ro.miui.notch") == 1
    }

    fun getXiaomiNotchSize(context: Context): IntArray {
        // Reads framework dimensions in pixels as {width, height}; a missing resource leaves that
        // entry at 0.
        val ret = intArrayOf(0, 0)
        var resId = context.resources.getIdentifier("notch_height", "dimen", "android")
        if (resId > 0) {
            ret[1] = context.resources.getDimensionPixelSize(resId)
        }
        resId = context.resources.getIdentifier("notch_width", "dimen", "android")
        if (resId > 0) {
            ret[0] = context.resources.getDimensionPixelSize(resId)
        }
        return ret
    }

    fun hasOppoNotch(context: Context): Boolean {
        return context.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
    }

    fun getOppoNotchSize(): IntArray {
        var ret = intArrayOf(0, 0)
        // The property is parsed as two "x,y" corners joined by ':'. For example "100,0:300,80"
        // gives {200, 80}. An empty or malformed value leaves 0.
        try {
            val sizeStr = getSystemProperty("ro.oppo.screen.heteromorphism")
            val attr = sizeStr.split(":")
            val start = attr[0].split(",")
            val end = attr[1].split(",")
            ret = intArrayOf(end[0].toInt() - start[0].toInt(), end[1].toInt() - start[1].toInt())
        } catch (ignored: Exception) {
        }
        return ret
    }

    fun getSystemPropertyInt(key: String): Int {
        var result = 0
        // Calls the hidden SystemProperties.getInt by reflection with default 0; any failure
        // prints the stack trace and returns 0.
        try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("getInt", String::class.java, Int::class.javaPrimitiveType)
            result = get.invoke(c, key, 0) as Int
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return result
    }

    fun getSystemProperty(key: String): String {
        var result = ""
        // Same reflection pattern as getSystemPropertyInt, with an empty-string default.
        try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java, String::class.java)
            result = get.invoke(c, key, "") as String
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return result
    }

    fun isManufacturer(name: String): Boolean {
        // Compares case-insensitively with Build.MANUFACTURER.
        return name.equals(Build.MANUFACTURER, ignoreCase = true)
    }
}
