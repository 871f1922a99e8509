/*
 * Parses a JSON array of quiz questions into Question values. Each object is read field by field,
 * with defaults for anything missing. The answer can be stored in one of two ways: as an index
 * into options, or as a list of answer strings.
 */
package cc.velsarex.bookrocket.data

import org.json.JSONArray

data class Question(
    val id: Int,
    val day: Int,
    val type: String,
    val q: String,
    val options: List<String>,
    val answerIdx: Int,      // answer 为整数时的正确下标，否则为 -1
    val answers: List<String>, // answer 为数组或字符串时的答案
    val explain: String,
) {
    companion object {
        fun parseList(arr: JSONArray): List<Question> {
            val list = ArrayList<Question>()
            for (i in 0 until arr.length()) {
                // Entries that are not objects are skipped, so the result can be shorter than the
                // array.
                val o = arr.optJSONObject(i) ?: continue
                // A missing type defaults to "choice"; a missing options array leaves options
                // empty.
                val type = o.optString("type", "choice")
                val opts = mutableListOf<String>()
                o.optJSONArray("options")?.let { ja ->
                    for (j in 0 until ja.length()) opts.add(ja.optString(j))
                }
                var answerIdx = -1
                val answers = mutableListOf<String>()
                // The answer's JSON shape decides which field is set. {"answer":2} gives answerIdx
                // 2 and empty answers. {"answer":["a","b"]} gives answerIdx -1 and answers [a, b].
                // {"answer":"a"} gives answerIdx -1 and answers [a]. Any other shape, or no
                // answer, leaves answerIdx -1 and answers empty.
                when (val ans = o.opt("answer")) {
                    is Int -> answerIdx = ans
                    is JSONArray ->
                        for (j in 0 until ans.length()) answers.add(ans.optString(j))
                    is String -> answers.add(ans)
                }
                list.add(
                    Question(
                        id = o.optInt("id"),
                        day = o.optInt("day"),
                        type = type,
                        q = o.optString("q"),
                        options = opts,
                        answerIdx = answerIdx,
                        answers = answers,
                        explain = o.optString("explain"),
                    )
                )
            }
            return list
        }
    }
}
