/*
 * Draws the heading 📝 题库公告 in the main text color with weight G0.l_2.m, using the same argument
 * pattern as the lobby's 无法注册 title.
 */
package cc.velsarex.bookrocket.ui;

import E.o0_2;

import H.s_2;

import p1.l_2;

final class QuizComposable1 implements C1.e_2 {

    public static final QuizComposable1 INSTANCE = new QuizComposable1();

    public QuizComposable1() {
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
        o0_2.b("📝 题库公告", null, Br.INSTANCE.getTextMain_0d7_KjU(), 0L, null, G0.l_2.m, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196998, 0, 131034);
    }
}
