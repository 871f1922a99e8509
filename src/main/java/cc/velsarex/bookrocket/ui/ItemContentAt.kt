/*
 * Maps a list position to the content type of the item there.
 */
package cc.velsarex.bookrocket.ui

private class ItemContentAt(private val contentType: (Any?) -> Any?, private val items: List<Any?>): (Int) -> Any? { override fun invoke(p1: Int): Any? = contentType(items[p1]) }
