/*
 * Turns an index into contentType(items[i]); an index outside items throws.
 */
package cc.velsarex.bookrocket.ui

class ChatItemTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>) : (Int) -> Any? {
    override operator fun invoke(i: Int): Any? = contentType(items[i])
}
