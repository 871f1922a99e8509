package cc.velsarex.bookrocket.ui

/**
 * Value-equal integer pair; internal, so usable anywhere in the module.
 */
internal data class Pt(val x: Int, val y: Int)
