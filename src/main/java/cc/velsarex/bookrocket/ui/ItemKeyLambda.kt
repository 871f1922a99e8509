/*
 * Turns a per-item key function into one taking an index, which must lie within items.
 */
package cc.velsarex.bookrocket.ui

import kotlin.jvm.internal.Lambda

class ItemKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(p: Any?): Any? = invoke((p as Number).toInt())

    fun invoke(p1: Int): Any? = key(items[p1])
}
