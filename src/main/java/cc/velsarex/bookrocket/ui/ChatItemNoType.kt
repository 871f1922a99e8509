/*
 * Gives null as the content type for every item, so all items share one type.
 */
package cc.velsarex.bookrocket.ui

// 列表项不区分 contentType
object ChatItemNoType : (Any?) -> Nothing? {
    override operator fun invoke(item: Any?): Nothing? = null
}
