/*
 * Opens the gallery pager activity, passing the URI list as a "data" extra and the first position
 * as an "index" extra.
 */
package app.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.bytedance.ttgame.module.gallery.widget.GalleryViewPagerActivity

class GalleryLauncher {
    fun openGallery(context: Context, list: List<Uri>, startIndex: Int) {
        val intent = Intent(context, GalleryViewPagerActivity::class.java).apply {
            putParcelableArrayListExtra("data", ArrayList(list))
            putExtra("index", startIndex)
        }
        context.startActivity(intent)
    }
}
