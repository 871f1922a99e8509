/*
 * Returns one of two fixed actions on invoke(): kind 0 gives PanelsKt.noOpChatAction(), and any
 * other kind gives QuizKt.emptyAction().
 */
package cc.velsarex.bookrocket.ui;

import C1.a_2;

public final class DefaultThunk implements a_2 {
    public final int kind;

    public DefaultThunk(int kind) {
        this.kind = kind;
    }

    @Override
    public final java.lang.Object invoke() {
        switch (this.kind) {
            case 0: {
                return PanelsKt.noOpChatAction();
            }
            default: {
                return QuizKt.emptyAction();
            }
        }
    }
}
