/*
 * Draws the two-line text 你一定能上岸！ and you can win！ with the same arguments as QuizComposable4,
 * including weight G0.l_2.m, M0.i_2(3), y(17) and y(24).
 */
package cc.velsarex.bookrocket.ui;

import E.o0_2;

import F1.a_2;

import H.s_2;

import T.o_2;

import androidx.compose.foundation.layout.c_2;

import p1.l_2;

final class SnakeComposable2 implements C1.e_2 {

    public static final SnakeComposable2 INSTANCE = new SnakeComposable2();

    public SnakeComposable2() {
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
        // The color, size, weight and modifier are computed into locals before the call; the fifth
        // argument slot stays null and the sixth takes weight.
        long textMain = Br.INSTANCE.getTextMain_0d7_KjU();
        long fontSize = a_2.y(17);
        G0.l_2 weight = G0.l_2.m;
        o_2 modifier = c_2.d(T.l_2.b, 1.0f);
        o0_2.b("你一定能上岸！\nyou can win！", modifier, textMain, fontSize, null, weight, null, 0L, null, new M0.i_2(3), a_2.y(24), 0, false, 0, 0, null, null, composer, 200118, 6, 129488);
    }
}
