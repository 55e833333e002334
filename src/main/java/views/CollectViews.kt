/*
 * Walks the view tree depth-first, putting each matching view before the matches among its
 * children.
 */
package views

import android.view.View
import android.view.ViewGroup

/** The views in the tree under [root], [root] itself included, that [predicate] picks, parents before children. */
fun collectViews(root: View, predicate: (View) -> Boolean): List<View> {
    // A view that is not a ViewGroup has no children, which orEmpty() turns into an empty list.
    val children = (root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { collectViews(group.getChildAt(it), predicate) } }
    // A root with children A, B, where A holds C, all matching, gives [root, A, C, B].
    return listOfNotNull(root.takeIf(predicate)) + children.orEmpty()
}
