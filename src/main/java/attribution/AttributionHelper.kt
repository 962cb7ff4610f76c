/*
 * Static, Java-callable wrappers that read a context's attribution tag or derive a context
 * carrying a new tag.
 */
package attribution

import android.content.Context

object AttributionHelper {

    // API 30 and later.
    @JvmStatic
    fun getAttributionTag(context: Context): String? = context.attributionTag

    @JvmStatic
    fun createAttributionContext(context: Context, tag: String): Context = context.createAttributionContext(tag)
}
