/*
 * Sealed result type, so callers can match Ok and Fail exhaustively with when.
 */
package cc.velsarex.bookrocket.data

/** API 调用结果：成功带解析后的值，失败带后端 code */
sealed interface ApiResult<out T> {
    data class Ok<T>(val value: T) : ApiResult<T>
    data class Fail(val code: String) : ApiResult<Nothing>
}
