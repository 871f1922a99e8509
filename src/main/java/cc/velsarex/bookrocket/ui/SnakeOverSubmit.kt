/*
 * Sends a finished snake score to the leaderboard API and reports the result through the caller's
 * state holders. On success it marks the score submitted and shows the rank. On failure it sets an
 * error message. The busy flag is cleared after either result.
 */
package cc.velsarex.bookrocket.ui

import androidx.compose.runtime.MutableState
import cc.velsarex.bookrocket.data.ApiClient
import cc.velsarex.bookrocket.data.ApiResult
import cc.velsarex.bookrocket.data.Auth
import cc.velsarex.bookrocket.data.SecureStore

/** 提交分数上榜。 */
internal suspend fun snakeOverSubmit(
    name: String, auth: Auth?, score: Int, store: SecureStore,
    onWin: () -> Unit, onAuthExpired: () -> Unit,
    submitted: MutableState<Boolean>, msg: MutableState<String>, busy: MutableState<Boolean>,
) {
    val r = ApiClient.submitSnakeScore(name, auth?.token, score)
    when (r) {
        is ApiResult.Ok -> {
            submitted.value = true
            // Only a signed-out player's name is stored locally, under the snake_name setting.
            if (auth == null) store.putSetting("snake_name", name)
            msg.value = "已上榜！当前第 ${r.value.rank} 名 🎉"
            // Ranks 1, 2 and 3 fire the win callback; rank 4 or a rank of 0 does not.
            if (r.value.rank in 1..3) onWin()
        }
        is ApiResult.Fail -> if (r.code == "auth_expired") {
            onAuthExpired(); msg.value = "登录已过期，请回大厅重新登录"
        } else msg.value = "提交失败，稍后再试"
    }
    busy.value = false
}
