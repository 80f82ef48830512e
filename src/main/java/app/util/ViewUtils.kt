/*
 * Toolbar and URI helpers, plus g0_2 extensions that use i0_2's own b and c when the receiver is
 * one, and otherwise collect a's results into a fresh list.
 */
package app.util

import android.content.ContentResolver
import android.net.Uri
import android.text.TextUtils
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import ux.g0_2
import ux.i0_2
import uy.c_2

object ViewUtils
{    fun findTextView(toolbar: Toolbar, sequence: CharSequence): TextView?
    {
        // Scans only direct children and returns the first TextView whose text matches by content,
        // or null if none match.
        for (i in 0 until toolbar.childCount)
        {
            val childAt = toolbar.getChildAt(i)
            if (childAt is TextView)
            {
                val textView = childAt
                if (TextUtils.equals(textView.text, sequence))
                {
                    return textView
                }
            }
        }
        return null
    }
    fun isMediaUri(uri: Uri?): Boolean
    {
        // True only for a non-null content-scheme URI whose authority is exactly "media".
        return uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.scheme) && "media".equals(uri.authority)
    }
}


fun g0_2.getPackageFragments(fqName: c_2): ArrayList<Any?>
{
    val arrayList = ArrayList<Any?>()
    this.addPackageFragments(fqName, arrayList)
    return arrayList
}
fun g0_2.isPackageEmpty(fqName: c_2): Boolean
{
    // Non-i0_2 receivers build a full list just to test emptiness.
    return if (this is i0_2) this.c(fqName) else this.getPackageFragments(fqName).isEmpty()
}
fun g0_2.addPackageFragments(fqName: c_2, packageFragments: ArrayList<Any?>)
{
    if (this is i0_2)
    {
        this.b(fqName, packageFragments)
    } else
    {
        packageFragments.addAll(this.a(fqName))
    }
}
