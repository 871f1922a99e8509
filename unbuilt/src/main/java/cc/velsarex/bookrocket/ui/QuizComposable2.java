/*
 * Draws a four-line notice about where the question bank comes from and how often it is updated,
 * in the main text color. It passes y(14) in the fourth slot and y(22) in the eleventh.
 */
package cc.velsarex.bookrocket.ui;

import E.o0_2;

import F1.a_2;

import H.s_2;

import p1.l_2;

final class QuizComposable2 implements C1.e_2 {

    public static final QuizComposable2 INSTANCE = new QuizComposable2();

    public QuizComposable2() {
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
        long fontSize = a_2.y(14);
        // The \n breaks inside the string split the notice into four lines, so an added line needs
        // its own \n.
        o0_2.b("题库来自作者每日刷题的错题整理，\n以及知识点的延伸与梳理。\n主要覆盖浙大 836 考点相关题型。\n不出意外，保持每日更新。", null, Br.INSTANCE.getTextMain_0d7_KjU(), fontSize, null, null, null, 0L, null, null, a_2.y(22), 0, false, 0, 0, null, null, composer, 3462, 6, 130034);
    }
}
