/*
 * Turns a JSON array of chat objects into ChatMsg values, reading name, text and time as strings.
 */
package cc.velsarex.bookrocket.data

import org.json.JSONArray

data class ChatMsg(val name: String, val text: String, val time: String) {
    companion object {
        fun parseList(arr: JSONArray): List<ChatMsg> {
            val list = ArrayList<ChatMsg>()
            for (i in 0 until arr.length()) {
                // Entries that are not objects are skipped, and missing fields become empty
                // strings.
                arr.optJSONObject(i)?.let {
                    list.add(ChatMsg(it.optString("name"), it.optString("text"), it.optString("time")))
                }
            }
            return list
        }
    }
}
