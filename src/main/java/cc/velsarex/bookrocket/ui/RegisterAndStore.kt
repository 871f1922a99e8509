/*
 * Does the same as loginAndStore but calls the register endpoint. Callers tell success from
 * failure by whether done receives null or an error string.
 */
package cc.velsarex.bookrocket.ui

import cc.velsarex.bookrocket.data.ApiClient
import cc.velsarex.bookrocket.data.ApiResult
import cc.velsarex.bookrocket.data.Auth
import cc.velsarex.bookrocket.data.ErrText
import cc.velsarex.bookrocket.data.SecureStore

/** 注册；成功把 auth 落盘并回调 onAuthChange，再以 null 调 done；失败把错误码转成文字交给 done。 */
internal suspend fun registerAndStore(name: String, pw: String, store: SecureStore, onAuthChange: (Auth) -> Unit, done: (String?) -> Unit) {
    // A successful registration counts as a login: the returned auth is saved and announced the
    // same way. A failure code is only turned into text, and the store is left untouched.
    when (val r = ApiClient.register(name, pw)) {
        is ApiResult.Ok -> { store.saveAuth(r.value); onAuthChange(r.value); done(null) }
        is ApiResult.Fail -> done(ErrText.of(r.code))
    }
}
