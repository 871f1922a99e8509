/*
 * Checks Question.parseList on a mixed JSON array. Entries that are not objects are dropped, and a
 * choice question keeps its answer index. A fill answer given either as an array or as a single
 * string becomes the answers list, with answerIdx -1. An entry with no type and a boolean answer
 * is read as a choice with index -1 and no answers.
 */
package cc.velsarex.bookrocket

import cc.velsarex.bookrocket.data.Question
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuestionTest {
    @Test
    fun parseListReadsEachAnswerShapeAndSkipsNonObjects() {
        val qs = Question.parseList(JSONArray("""[
            {"id": 4, "day": 2, "type": "choice", "q": "q", "options": ["a", "b"], "answer": 1, "explain": "e"},
            7, "text", null, [1],
            {"type": "fill", "answer": ["α", "alpha"]},
            {"type": "fill", "answer": "屈服强度"},
            {"options": ["a"], "answer": true}
        ]"""))
        assertEquals(4, qs.size)
        assertEquals(Question(4, 2, "choice", "q", listOf("a", "b"), 1, emptyList(), "e"), qs[0])
        assertEquals(listOf("α", "alpha") to -1, qs[1].answers to qs[1].answerIdx)
        assertEquals(listOf("屈服强度") to -1, qs[2].answers to qs[2].answerIdx)
        assertEquals(Triple("choice", -1, emptyList<String>()), Triple(qs[3].type, qs[3].answerIdx, qs[3].answers))
    }
}
