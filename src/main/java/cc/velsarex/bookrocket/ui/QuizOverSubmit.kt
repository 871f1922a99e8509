/*
 * Submits a day's streak through ApiClient and turns the result into shared UI state: success
 * marks it submitted and shows the rank, and failure shows a message. It must run in a coroutine,
 * and busy is cleared after either outcome.
 */
package cc.velsarex.bookrocket.ui

import androidx.compose.runtime.MutableState
import cc.velsarex.bookrocket.data.ApiClient
import cc.velsarex.bookrocket.data.ApiResult
import cc.velsarex.bookrocket.data.Auth
import cc.velsarex.bookrocket.data.SecureStore

internal suspend fun submitQuizOver(
    name: String,
    auth: Auth?,
    day: Int,
    streak: Int,
    store: SecureStore,
    onAuthExpired: () -> Unit,
    submitted: MutableState<Boolean>,
    msg: MutableState<String>,
    winVisible: MutableState<Boolean>,
    busy: MutableState<Boolean>,
) {
    when (val result = ApiClient.submitQuizScore(name, auth?.token, day, streak)) {
        is ApiResult.Ok -> {
            submitted.value = true
            // Only guest submissions, where auth is null, save the name under quiz_name.
            if (auth == null) store.putSetting("quiz_name", name)
            msg.value = "已上榜！Day $day 第 ${result.value.rank} 名 \uD83C\uDF89"
            // Ranks 1 to 3 also raise the win overlay. Rank 4 or rank 0 leaves it hidden.
            if (result.value.rank in 1..3) {
                winVisible.value = true
            }
        }

        is ApiResult.Fail -> {
            if (result.code == "auth_expired") {
                onAuthExpired()
                msg.value = "登录已过期，请回大厅重新登录"
            } else {
                msg.value = "提交失败，稍后再试"
            }
        }
    }
    busy.value = false
}
