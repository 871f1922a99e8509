/*
 * Parses a JSON array of score objects into ScoreEntry values, keeping the array's order.
 */
package cc.velsarex.bookrocket.data

import org.json.JSONArray

data class ScoreEntry(val name: String, val score: Int, val time: String) {
    companion object {
        fun parseList(arr: JSONArray): List<ScoreEntry> {
            val list = ArrayList<ScoreEntry>()
            for (i in 0 until arr.length()) {
                // Entries that are not objects are skipped; a missing score becomes 0 and missing
                // strings become empty.
                arr.optJSONObject(i)?.let {
                    list.add(ScoreEntry(it.optString("name"), it.optInt("score"), it.optString("time")))
                }
            }
            return list
        }
    }
}
