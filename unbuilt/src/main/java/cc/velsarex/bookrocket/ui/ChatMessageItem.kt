/*
 * Draws one chat message inside a lazy list. The list calls it once per index with the item scope
 * and the composer. It reads items[index], so it relies on the list being registered with exactly
 * items.size entries. It builds a column. The column holds a row with the sender name, the time
 * and, for one account name, a delete label, and the message text goes beneath that row. The
 * delete handler is built from scope, auth, the message and both delegates, and is cached in the
 * composer until one of those inputs changes.
 */
package cc.velsarex.bookrocket.ui

import C.m_2
import E.o0_2
import H.g0_2
import H.n_2
import H.s0_2
import H.s_2
import M1.y_2
import T.a_2
import T.o_2
import cc.velsarex.bookrocket.data.Auth
import cc.velsarex.bookrocket.data.ChatMsg
import s.t_2
import s0.f_2
import t.c_2

class ChatMessageItem(
    private val items: List<ChatMsg>,
    private val auth: Auth?,
    private val scope: y_2,
    private val msgsDelegate: g0_2,
    private val loadedDelegate: g0_2,
) : (c_2, Int, n_2, Int) -> Unit {
    override fun invoke(itemScope: c_2, index: Int, composer: n_2, changed: Int) {
        var changed = changed
        // Bits 6 hold the item-scope state: when the caller left them at zero, 4 is set if
        // composerImpl.g(itemScope) returns true and 2 if it returns false.
        if ((changed and 6) == 0) {
            changed = changed or (if ((composer as s_2).g(itemScope)) 4 else 2)
        }
        // Bits 48 hold the index state the same way: 32 if e(index) is true, 16 if it is false.
        if ((changed and 48) == 0) {
            changed = changed or (if ((composer as s_2).e(index)) 32 else 16)
        }
        // Nothing changed: let the composer skip this item.
        if ((changed and 147) == 146 && (composer as s_2).F()) {
            // Example: an incoming 128 with g and e both false becomes 128|2|16 = 146, and 146 and
            // 147 = 146, so the item is skipped when F() is true. An incoming 0 ends at 18, which
            // never matches, so bit 128 can only come from the caller.
            composer.U()
        } else {
            // This index is in range because buildChatList registers list.size entries over this
            // same list.
            val msg = items[index]
            val composerImpl = composer as s_2
            // This group is closed by the final r(false) at the end of this branch.
            composerImpl.Z(-1833267815)
            val modifier = T.l_2.b
            val columnPolicy: t_2 = s.r_2.a(s.i_2.c, T.b_2.t, composerImpl, 0)
            val columnKeyHash: Int = composerImpl.P_3
            val columnLocals: s0_2 = composerImpl.n()
            val columnModifier: o_2 = a_2.d(composerImpl, modifier)
            val constructor: s0.k_2 = f_2.b
            val validApplier: Boolean = composerImpl.a is H.e_2
            if (!validApplier) {
                H.d_2.I()
            }
            // Each node follows this order: d0, then m(constructor) if O is true or m0 if not,
            // then measure policy, locals, key hash and modifier. The row below repeats it with
            // validApplier reused.
            composerImpl.d0()
            if (composerImpl.O) {
                composerImpl.m(constructor)
            } else {
                composerImpl.m0()
            }
            val setMeasurePolicy: s0.e_2 = f_2.e
            H.d_2.U(setMeasurePolicy, composerImpl, columnPolicy)
            val setLocals: s0.e_2 = f_2.d
            H.d_2.U(setLocals, composerImpl, columnLocals)
            val setKeyHash: s0.e_2 = f_2.f
            // The key hash is written only when O is set or when P() returns something other than
            // columnKeyHash.
            if (composerImpl.O || composerImpl.P() != columnKeyHash) {
                m_2.m(columnKeyHash, composerImpl, columnKeyHash, setKeyHash)
            }
            val setModifier: s0.e_2 = f_2.c
            H.d_2.U(setModifier, composerImpl, columnModifier)
            val rowAlignment: T.f_2 = T.b_2.s
            val rowPolicy: s.H_2 = s.G_2.a(s.i_2.a, rowAlignment, composerImpl, 48)
            val rowKeyHash: Int = composerImpl.P_3
            val rowLocals: s0_2 = composerImpl.n()
            val rowModifier: o_2 = a_2.d(composerImpl, modifier)
            if (!validApplier) {
                H.d_2.I()
            }
            composerImpl.d0()
            if (composerImpl.O) {
                composerImpl.m(constructor)
            } else {
                composerImpl.m0()
            }
            H.d_2.U(setMeasurePolicy, composerImpl, rowPolicy)
            H.d_2.U(setLocals, composerImpl, rowLocals)
            if (composerImpl.O || composerImpl.P() != rowKeyHash) {
                m_2.m(rowKeyHash, composerImpl, rowKeyHash, setKeyHash)
            }
            H.d_2.U(setModifier, composerImpl, rowModifier)
            val name = msg.name
            val accent = Br.accent
            val nameWeight = G0.l_2.m
            o0_2.b(
                name, null, accent, F1.a_2.y(13), null, nameWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                null, composerImpl, 200064, 0, 131026,
            )
            s.b_2.a(composerImpl, androidx.compose.foundation.layout.c_2.i(6))
            o0_2.b(
                msg.time, null, Br.faint, F1.a_2.y(11), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                null, composerImpl, 3456, 0, 131058,
            )
            // This group wraps the optional delete label. With a null auth the name check is false
            // and the group stays empty.
            composerImpl.Z(-194241004)
            // Only the moderator account sees the delete action.
            if (auth?.name == "demo_admin") {
                s.b_2.a(composerImpl, androidx.compose.foundation.layout.c_2.i(8))
                val danger = Br.danger
                val deleteSize = F1.a_2.y(12)
                composerImpl.Z(-194232055)
                // The handler is rebuilt when scope, auth or msg changes, or when P() returns the
                // empty value H.m_2.a. j0 stores the new handler so later passes reuse it.
                val deleteChanged: Boolean = composerImpl.i(scope) or composerImpl.g(auth) or composerImpl.g(msg)
                var onDelete: Any? = composerImpl.P()
                if (deleteChanged || onDelete == H.m_2.a) {
                    onDelete = deleteMessageAction(scope, auth, msg, msgsDelegate, loadedDelegate)
                    composerImpl.j0(onDelete)
                }
                val onDeleteClick = onDelete as () -> Unit
                composerImpl.r(false)
                // The label becomes clickable by wrapping modifier with onDeleteClick, and is
                // drawn in Br.danger at size 12.
                o0_2.b(
                    "\u5220\u9664", androidx.compose.foundation.a_2.d(modifier, false, null, onDeleteClick, 7), danger,
                    deleteSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerImpl, 3462,
                    0, 131056,
                )
            }
            composerImpl.r(false)
            // This r(true) closes the row, the r(true) after the text closes the column, and the
            // last r(false) closes the item group opened at the top.
            composerImpl.r(true)
            o0_2.b(
                msg.text, null, Br.textMain, F1.a_2.y(13), null, null, null, 0L, null, null, F1.a_2.y(19), 0, false,
                0, 0, null, null, composerImpl, 3456, 6, 130034,
            )
            composerImpl.r(true)
            composerImpl.r(false)
        }
    }
}
