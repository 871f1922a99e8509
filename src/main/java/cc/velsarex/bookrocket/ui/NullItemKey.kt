package cc.velsarex.bookrocket.ui

/**
 * Yields null for every item, so no item supplies its own key.
 */
/** A function that returns null for any item. */
private object NullItemKey : (Any?) -> Any? {
    /**
     * Ignores its argument, so every item, null or not, maps to null.
     */
    override fun invoke(p1: Any?): Any? = null
}
