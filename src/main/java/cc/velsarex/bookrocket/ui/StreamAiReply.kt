/*
 * Streams an AI reply into msgs[idx], rewriting that entry with all text received so far on each
 * chunk, then either shows a failure notice or saves the reply to history, and finally clears
 * busy.
 */
package cc.velsarex.bookrocket.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import cc.velsarex.bookrocket.data.ApiClient
import cc.velsarex.bookrocket.data.Auth
import kotlin.jvm.internal.Ref

internal suspend fun streamAiReply(auth: Auth?, history: SnapshotStateList<Pair<String, String>>, gotAny: Ref.BooleanRef, acc: StringBuilder, msgs: SnapshotStateList<AiMsg>, idx: Int, busy: MutableState<Boolean>) {
val r = ApiClient.aiChatStream(auth?.name, auth?.token, history.toList()) { chunk ->
    gotAny.element = true; acc.append(chunk); msgs[idx] = AiMsg("ai", acc.toString())
}
when {
    // A failure code replaces the entry only if no chunk arrived, so partial text stays visible
    // after a break.
    r != "ok" && !gotAny.element -> msgs[idx] = AiMsg(
        "ai", when (r) {
            "too_fast" -> "问得太快啦，歇一会儿再来 😅"
            "daily_limit" -> "今天问得太多啦，明天再来 😅"
            "network" -> "网络开小差了，稍后再试～"
            else -> "AI 开小差了，稍后再试～"
        }
    )
    // 流中途断了但已有部分回复时，也计入历史
    acc.isNotEmpty() -> {
        // Trims history to its newest 8 entries by removing from the front.
        history.add("assistant" to acc.toString()); while (history.size > 8) history.removeAt(0)
    }
}
busy.value = false
}
