/*
 * Passes the index of the last feedback message to z_2.i on listState, and skips empty message
 * lists.
 */
package cc.velsarex.bookrocket.ui

import H.g0_2
import t.z_2

suspend fun scrollFeedbackToLatest(listState: z_2, msgsDelegate: g0_2) {
    if (!feedbackMessages(msgsDelegate).isEmpty()) {
        val i: Int = feedbackMessages(msgsDelegate).size - 1
        z_2.i(listState, i)
    }
}
