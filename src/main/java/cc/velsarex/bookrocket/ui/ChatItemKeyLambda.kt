/*
 * Turns an index into key(items[i]); an index outside items throws.
 */
package cc.velsarex.bookrocket.ui

class ChatItemKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>) : (Int) -> Any? {
    override operator fun invoke(i: Int): Any? = key(items[i])
}
