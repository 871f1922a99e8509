/*
 * Maps a list position to the key computed from the item there.
 */
package cc.velsarex.bookrocket.ui

private class ItemKeyAt(private val key: (Any?) -> Any?, private val items: List<Any?>): (Int) -> Any? {
override fun invoke(p1: Int): Any? = key(items[p1])
}
