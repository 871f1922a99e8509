package cc.velsarex.bookrocket.ui

/**
 * Value-equal integer pair; private, so usable only within this file.
 */
private data class Pt(val x: Int, val y: Int)
