package cc.velsarex.bookrocket.ui

/**
 * Yields null for every item, so no item supplies its own key.
 */
private object NullItemKey : (Any?) -> Any? { override fun invoke(p1: Any?): Any? = null }
