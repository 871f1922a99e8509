/*
 * Holds a mode and two captured g0_2 values. When invoked with no arguments, it passes both, in
 * the same order, to one of three navigation helpers chosen by mode.
 */
package cc.velsarex.bookrocket.ui;

import C1.a_2;

import H.g0_2;

// 按 mode 分派到只依赖两个状态的回调。
public final class ActionDispatcher implements a_2 {

    public final int mode;
    public final g0_2 field;
    public final g0_2 stateB;

    public ActionDispatcher(g0_2 field, g0_2 stateB, int mode) {
        this.mode = mode;
        this.field = field;
        this.stateB = stateB;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                return SnakeKt$SnakeScreen$2$4$4.backToMenu(field, stateB);
            case 1:
                return QuizKt.goToMenu(field, stateB);
            // Any mode other than 0 or 1, such as 2 or -1, lands here.
            default:
                return QuizKt.goToDays(field, stateB);
        }
    }
}
