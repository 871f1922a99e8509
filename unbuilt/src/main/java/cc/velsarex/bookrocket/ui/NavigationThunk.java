/*
 * Holds one a_2 callback and, on invoke(), passes it to the helper chosen by kind, across the
 * panel shell, lobby, quiz and snake screens. Kinds 0 through 16 each map to a named helper. Any
 * other value, including a negative one, reaches SnakeKt.triggerAction, so a wrong kind runs that
 * helper instead of failing. Both fields are final, so an instance always forwards the same
 * callback to the same helper.
 */
package cc.velsarex.bookrocket.ui;

import C1.a_2;

public final class NavigationThunk implements a_2 {
    public final a_2 callback;
    public final int kind;

    /**
     * The parameter named username becomes the callback for every kind. kind is not range-checked
     * here; the switch in invoke() decides what out-of-range values do.
     */
    public NavigationThunk(a_2 username, int kind) {
        this.kind = kind;
        this.callback = username;
    }

    @Override
    public final java.lang.Object invoke() {
        switch (this.kind) {
            case 0: {
                return PanelsKt$PanelShell$1.runOnClose(this.callback);
            }
            case 1: {
                return LobbyKt.runClickCallback(this.callback);
            }
            case 2: {
                return LobbyKt.runNavCallback(this.callback);
            }
            case 3: {
                return LobbyKt.runEnterCallback(this.callback);
            }
            case 4: {
                return LobbyKt.runAuthBoxCallback(this.callback);
            }
            case 5: {
                return LobbyKt.runFabCallback(this.callback);
            }
            case 6: {
                return LobbyKt.runGameCardCallback(this.callback);
            }
            case 7: {
                return PanelsKt.runOnSend(this.callback);
            }
            case 8: {
                return QuizKt.invokeMenuAction(this.callback);
            }
            case 9: {
                return QuizKt.invokeBoardAction(this.callback);
            }
            case 10: {
                return QuizKt.invokeOverAction(this.callback);
            }
            case 11: {
                return QuizKt.invokeGhostAction(this.callback);
            }
            case 12: {
                return QuizKt.invokeQuizOverAction(this.callback);
            }
            case 13: {
                return QuizKt.invokeDayAction(this.callback);
            }
            case 14: {
                return QuizKt.invokeDayCardAction(this.callback);
            }
            case 15: {
                return SnakeKt.runCallback(this.callback);
            }
            case 16: {
                return SnakeKt.runAction(this.callback);
            }
            // Reached by 17 and above and by any negative kind, not only by 17.
            default: {
                return SnakeKt.triggerAction(this.callback);
            }
        }
    }
}
