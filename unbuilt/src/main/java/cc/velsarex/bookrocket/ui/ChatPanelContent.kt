/*
 * Builds the chat panel body: a column filling the panel shell that shows a loading box, an
 * empty-state box or a lazy list of messages. Below that come an optional note line and the input
 * row. The message list, loaded flag, note and input text are all read through the four delegates
 * the panel holds. That same state feeds the list, the auto-scroll effect and sending. List items
 * are drawn by ChatMessageItem over a fresh message snapshot. Sending goes through sendMessage,
 * which checks auth before starting sendChatMessageTask on scope. Handlers passed to the composer
 * are cached and rebuilt when the keys checked for them change.
 */
package cc.velsarex.bookrocket.ui

import C.m_2
import E.o0_2
import H.a0_2
import H.g0_2
import H.n_2
import H.s0_2
import H.s_2
import M1.A_2
import M1.y_2
import T.o_2
import androidx.compose.foundation.layout.c_2
import cc.velsarex.bookrocket.data.Auth
import cc.velsarex.bookrocket.data.ChatMsg
import s.t_2
import s.v_2
import s0.e0_2
import t.C_2
import t.z_2

internal class ChatPanelContent(
    private val auth: Auth?,
    private val scope: y_2,
    private val onAuthExpired: () -> Unit,
    private val msgsDelegate: g0_2,
    private val loadedDelegate: g0_2,
    private val noteDelegate: g0_2,
    private val inputDelegate: g0_2,
) : (s.u_2, n_2, Int) -> Unit {
    companion object {
        /**
         * Each run takes a new snapshot from chatMessages and registers list.size entries backed
         * by ChatMessageItem over that same list, so every index falls inside the snapshot.
         * contentType returns null for every message, so no per-message type is supplied.
         */
        private fun buildChatList(msgs: g0_2, auth: Auth?, scope: y_2, loaded: g0_2, lazyListScope: t.r_2) {
            val list: List<ChatMsg> = chatMessages(msgs)
            val contentType: (ChatMsg) -> Any? = { null }
            val size: Int = list.size
            val contentTypeAt: (Int) -> Any? = { index -> contentType(list[index]) }
            val obj: ChatMessageItem =
                ChatMessageItem(list, auth, scope, msgs, loaded)
            val itemContent = P.a_2(-632812321, obj, true)
            val scopeImpl = lazyListScope as t.h_2
            val interval = t.g_2(contentTypeAt, itemContent)
            // All entries are added in one call. An empty list would add zero, but invoke only
            // reaches this path when messages exist.
            scopeImpl.a.a(size, interval)
        }

        /**
         * A signed-out user gets a note asking them to log in, and nothing is sent. Otherwise the
         * input goes through L1.f_2.A0. A non-empty result starts sendChatMessageTask on scope
         * with every delegate it may update. An empty result does nothing and leaves the note
         * unchanged.
         */
        private fun sendMessage(
            auth: Auth?,
            scope: y_2,
            note: g0_2,
            input: g0_2,
            onAuthExpired: () -> Unit,
            msgs: g0_2,
            loaded: g0_2,
        ) {
            if (auth == null) {
                setChatNote(
                    note,
                    "请先登录再发言",
                )
            } else {
                val text: String = L1.f_2.A0(chatInputText(input)).toString()
                if (text.length != 0) {
                    A_2.p(
                        scope,
                        null,
                        null,
                        sendChatMessageTask(auth, text, onAuthExpired, input, note, scope, msgs, loaded, null),
                        3,
                    )
                }
            }
        }

        private fun setInputText(inputState: g0_2, text: String) {
            setChatInput(
                inputState,
                text,
            )
        }

        /**
         * The cached list lambda calls this, so the messages are re-read each time the lambda runs
         * rather than when it was cached.
         */
        private fun chatListContent(msgs: g0_2, auth: Auth?, scope: y_2, loaded: g0_2, lazyListScope: t.r_2): Unit {
            buildChatList(msgs, auth, scope, loaded, lazyListScope)
        }
    }

    override fun invoke(panelShell: s.u_2, composer: n_2, changed: Int) {
        // Nothing changed: let the composer skip this panel.
        if (((if ((changed and 6) == 0) changed or (if ((composer as s_2).g(panelShell)) 4 else 2) else changed) and 19) == 18 && (composer as s_2).F()) {
            // Example: an incoming 16 with g(panelShell) false becomes 18, and 18 and 19 = 18, so
            // the panel is skipped when F() is true. A true g adds 4 instead, giving 20 and 19 =
            // 16, so the body runs.
            composer.U()
        } else {
            val modifier = T.l_2.b
            val columnModifier: o_2 = s.u_2.a(panelShell, c_2.d(modifier, 1.0f))
            val columnPolicy: t_2 = s.r_2.a(s.i_2.c, T.b_2.t, composer, 0)
            val composerImpl = composer as s_2
            val columnKeyHash: Int = composerImpl.P_3
            val columnLocals: s0_2 = composerImpl.n()
            val materialized: o_2 = T.a_2.d(composer, columnModifier)
            val constructor: s0.k_2 = s0.f_2.b
            // validApplier is reused by both box nodes below, which repeat the same node setup
            // sequence as the column.
            val validApplier: Boolean = composerImpl.a is H.e_2
            if (!validApplier) {
                H.d_2.I()
            }
            composerImpl.d0()
            if (composerImpl.O) {
                composerImpl.m(constructor)
            } else {
                composerImpl.m0()
            }
            val setMeasurePolicy: s0.e_2 = s0.f_2.e
            H.d_2.U(setMeasurePolicy, composer, columnPolicy)
            val setLocals: s0.e_2 = s0.f_2.d
            H.d_2.U(setLocals, composer, columnLocals)
            val setKeyHash: s0.e_2 = s0.f_2.f
            if (composerImpl.O || composerImpl.P() != columnKeyHash) {
                m_2.m(columnKeyHash, composerImpl, columnKeyHash, setKeyHash)
            }
            val setModifier: s0.e_2 = s0.f_2.c
            H.d_2.U(setModifier, composer, materialized)
            val columnScope: v_2 = v_2.a_3
            // listState is shared by the scroll effect and the lazy list, so the effect acts on
            // the list that is shown.
            val listState: z_2 = C_2.a(composer)
            // count is the key given to H.d_2.e below, so for example a change from 4 to 5
            // messages counts as a change.
            val count: Int = chatMessages(msgsDelegate).size
            composerImpl.Z(-1536063777)
            val listStateChanged: Boolean = composerImpl.g(listState)
            var scrollEffect: Any? = composerImpl.P()
            val empty: a0_2 = H.m_2.a
            // The effect from autoScrollChat is rebuilt only for a new listState or when P()
            // returns the empty value.
            if (listStateChanged || scrollEffect == empty) {
                scrollEffect = autoScrollChat(listState, msgsDelegate, null)
                composerImpl.j0(scrollEffect)
            }
            val effect = scrollEffect as suspend (y_2) -> Unit
            composerImpl.r(false)
            // Scroll to the newest message whenever the message count changes.
            H.d_2.e(effect, composer, count)
            // The loaded flag is checked before emptiness, so the loading text shows even if
            // messages already exist.
            val loaded: Boolean = isChatLoaded(loadedDelegate)
            val center: T.g_2 = T.b_2.i
            if (!loaded) {
                // Each of the three branches opens its own Z key, so switching between loading,
                // empty and list states enters a different group.
                composerImpl.Z(-373245131)
                val boxModifier: o_2 = androidx.compose.foundation.layout.a_2.g(
                    columnScope.b(c_2.d(modifier, 1.0f), true),
                    14,
                )
                val boxPolicy: q0.I_2 = s.n_2.e(center, false)
                val boxKeyHash: Int = composerImpl.P_3
                val boxLocals: s0_2 = composerImpl.n()
                val boxMaterialized: o_2 = T.a_2.d(composer, boxModifier)
                if (!validApplier) {
                    H.d_2.I()
                }
                composerImpl.d0()
                if (composerImpl.O) {
                    composerImpl.m(constructor)
                } else {
                    composerImpl.m0()
                }
                H.d_2.U(setMeasurePolicy, composer, boxPolicy)
                H.d_2.U(setLocals, composer, boxLocals)
                if (composerImpl.O || composerImpl.P() != boxKeyHash) {
                    m_2.m(boxKeyHash, composerImpl, boxKeyHash, setKeyHash)
                }
                H.d_2.U(setModifier, composer, boxMaterialized)
                o0_2.b(
                    "加载中…", null, Br.textMain, F1.a_2.y(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, null, composer, 3462, 0, 131058,
                )
                composerImpl.r(true)
                composerImpl.r(false)
            } else if (chatMessages(msgsDelegate).isEmpty()) {
                composerImpl.Z(-373078258)
                val boxModifier: o_2 = androidx.compose.foundation.layout.a_2.g(
                    columnScope.b(c_2.d(modifier, 1.0f), true),
                    14,
                )
                val boxPolicy: q0.I_2 = s.n_2.e(center, false)
                val boxKeyHash: Int = composerImpl.P_3
                val boxLocals: s0_2 = composerImpl.n()
                val boxMaterialized: o_2 = T.a_2.d(composer, boxModifier)
                if (!validApplier) {
                    H.d_2.I()
                }
                composerImpl.d0()
                if (composerImpl.O) {
                    composerImpl.m(constructor)
                } else {
                    composerImpl.m0()
                }
                H.d_2.U(setMeasurePolicy, composer, boxPolicy)
                H.d_2.U(setLocals, composer, boxLocals)
                if (composerImpl.O || composerImpl.P() != boxKeyHash) {
                    m_2.m(boxKeyHash, composerImpl, boxKeyHash, setKeyHash)
                }
                H.d_2.U(setModifier, composer, boxMaterialized)
                o0_2.b(
                    "还没有留言，来抢沙发！", null, Br.textMain, F1.a_2.y(13), null, null, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, null, composer, 3462, 0, 131058,
                )
                composerImpl.r(true)
                composerImpl.r(false)
            } else {
                composerImpl.Z(-372879951)
                val listModifier: o_2 = androidx.compose.foundation.layout.a_2.h(
                    columnScope.b(c_2.d(modifier, 1.0f), true),
                    14,
                    10,
                )
                // s.f_2(9) is passed as the spacing between list items.
                val spacing = s.f_2(9)
                composerImpl.Z(-1536040714)
                // The list lambda is keyed only on auth and scope. New messages still appear
                // because running it calls chatListContent, which snapshots chatMessages again.
                val contentChanged: Boolean = composerImpl.g(auth) or composerImpl.i(scope)
                var listContent: Any? = composerImpl.P()
                if (contentChanged || listContent == empty) {
                    listContent = { lazyListScope: t.r_2 ->
                        chatListContent(msgsDelegate, auth, scope, loadedDelegate, lazyListScope)
                    }
                    composerImpl.j0(listContent)
                }
                val content = listContent as (t.r_2) -> Unit
                composerImpl.r(false)
                e0_2.a(listModifier, listState, null, false, spacing, null, null, false, content, composer, 24576)
                composerImpl.r(false)
            }
            composerImpl.Z(-1535999291)
            // The note line appears only when the note is non-empty, and is drawn in Br.warn at
            // size 12.
            if (chatNote(noteDelegate).length > 0) {
                val note: String = chatNote(noteDelegate)
                val warn = Br.warn
                val noteSize = F1.a_2.y(12)
                o0_2.b(
                    note, androidx.compose.foundation.layout.a_2.h(modifier, 14, 2), warn, noteSize, null, null, null,
                    0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3504, 0, 131056,
                )
            }
            composerImpl.r(false)
            val inputText: String = chatInputText(inputDelegate)
            composerImpl.Z(-1535993203)
            // onTextChange has no keys, so it is created once and then reused. It writes through
            // setInputText into inputDelegate.
            var onTextChange: Any? = composerImpl.P()
            if (onTextChange == empty) {
                onTextChange = { text: String -> setInputText(inputDelegate, text) }
                composerImpl.j0(onTextChange)
            }
            val onValueChange = onTextChange as (String) -> Unit
            composerImpl.r(false)
            composerImpl.Z(-1535991517)
            // onSend is rebuilt when auth, scope or onAuthExpired changes, so a send is not made
            // with stale values.
            val sendChanged: Boolean = composerImpl.g(auth) or composerImpl.i(scope) or composerImpl.g(onAuthExpired)
            var onSend: Any? = composerImpl.P()
            if (sendChanged || onSend == empty) {
                onSend = {
                    sendMessage(auth, scope, noteDelegate, inputDelegate, onAuthExpired, msgsDelegate, loadedDelegate)
                }
                composerImpl.j0(onSend)
            }
            val onSendClick = onSend as () -> Unit
            composerImpl.r(false)
            // InputRow receives the current text, both cached handlers and the hint string.
            InputRow(
                inputText,
                onValueChange,
                "\u804a\u70b9\u4ec0\u4e48\u2026\uff08\u767b\u5f55\u540e\u53d1\u8a00\uff09",
                onSendClick,
                composer,
                432,
            )
            // Closes the column node opened at the start of the body.
            composerImpl.r(true)
        }
    }
}
