/*
 * Draws the two-line text 你一定能上岸！ and you can win！ in the main text color. It uses weight
 * G0.l_2.m, the modifier c_2.d(T.l_2.b, 1.0f), M0.i_2(3), y(17) in the fourth slot and y(24) in
 * the eleventh.
 */
package cc.velsarex.bookrocket.ui;

import E.o0_2;

import F1.a_2;

import H.s_2;

import T.o_2;

import androidx.compose.foundation.layout.c_2;

import p1.l_2;

final class QuizComposable4 implements C1.e_2 {

    public static final QuizComposable4 INSTANCE = new QuizComposable4();

    public QuizComposable4() {
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((H.n_2) composer, ((Number) changed).intValue());
        return l_2.a;
    }

    public final void invoke(H.n_2 composer, int i) {
        // 无需重组时跳过
        if ((i & 3) == 2) {
            s_2 composerImpl = (s_2) composer;
            if (composerImpl.F()) {
                composerImpl.U();
                return;
            }
        }
        // The values are gathered in locals and then passed in the same slots as in
        // SnakeComposable2, whose output is identical, so a text change here does not carry over
        // to that screen.
        long textMain = Br.INSTANCE.getTextMain_0d7_KjU();
        long fontSize = a_2.y(17);
        G0.l_2 weight = G0.l_2.m;
        o_2 modifier = c_2.d(T.l_2.b, 1.0f);
        o0_2.b("你一定能上岸！\nyou can win！", modifier, textMain, fontSize, null, weight, null, 0L, null, new M0.i_2(3), a_2.y(24), 0, false, 0, 0, null, null, composer, 200118, 6, 129488);
    }
}
