/*
 * Holds the rank for a submission as a single Int.
 */
package cc.velsarex.bookrocket.data

data class SubmitResult(val rank: Int)
