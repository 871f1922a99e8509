/*
 * Draws the 🎓 emoji with y(40) in the fourth slot, a modifier from c_2.d(T.l_2.b, 1.0f) and
 * M0.i_2(3). The color slot is left at zero, unlike the other labels, which pass a Br color.
 */
package cc.velsarex.bookrocket.ui;

import E.o0_2;

import F1.a_2;

import H.s_2;

import androidx.compose.foundation.layout.c_2;

import p1.l_2;

final class QuizComposable3 implements C1.e_2 {

    public static final QuizComposable3 INSTANCE = new QuizComposable3();

    public QuizComposable3() {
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
        // The same arguments appear in SnakeComposable1, so the two screens draw the same emoji
        // header from separate classes.
        long unset = 0;
        long fontSize = a_2.y(40);
        o0_2.b("🎓", c_2.d(T.l_2.b, 1.0f), unset, fontSize, null, null, null, 0L, null, new M0.i_2(3), 0L, 0, false, 0, 0, null, null, composer, 3126, 0, 130548);
    }
}
