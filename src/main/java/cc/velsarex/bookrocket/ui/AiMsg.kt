package cc.velsarex.bookrocket.ui

/** AI 对话消息：发言角色 role 与文本 text。 */
internal data class AiMsg(val role: String, val text: String)
