/*
 * Turns a per-item span function into one taking a grid span scope and an index. The untyped
 * invoke casts both arguments, so an argument of the wrong type throws ClassCastException.
 */
package cc.velsarex.bookrocket.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import kotlin.jvm.internal.Lambda

class ItemSpanLambda(
    private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    private val items: List<Any?>,
) : Lambda<GridItemSpan>(2), (Any?, Any?) -> GridItemSpan {
    override fun invoke(p1: Any?, p2: Any?): GridItemSpan =
        invoke(p1 as LazyGridItemSpanScope, (p2 as Number).toInt())

    fun invoke(p1: LazyGridItemSpanScope, p2: Int): GridItemSpan = span(p1, items[p2])
}
