/*
 * Applies one incoming value to a single captured object, with the handler chosen by kind. Most
 * kinds pass a String to an input updater: the AI, chat or feedback panel, the lobby username and
 * password fields, the quiz name or fill text, or the snake name. Kind 2 and the default pass a
 * t.r_2 to list builders, and kind 4 passes a Z.c_2 to togglePause.
 */
package cc.velsarex.bookrocket.ui;

import C1.c_2;

import H.g0_2;

import R.s_2;

public final class StateHandlerLambda implements c_2 {
    public final java.lang.Object state;
    public final int kind;

    /**
     * username is simply the captured object. For kinds 0 to 9 it must be a g0_2, and for any
     * other kind an s_2, matching the casts in invoke().
     */
    public StateHandlerLambda(int kind, java.lang.Object username) {
        this.kind = kind;
        this.state = username;
    }

    @Override
    public final java.lang.Object invoke(java.lang.Object value) {
        switch (this.kind) {
            case 0: {
                return PanelsKt$AiPanel$1.updateInput((g0_2) this.state, (java.lang.String) value);
            }
            case 1: {
                return PanelsKt$ChatPanel$3.setInputText((g0_2) this.state, (java.lang.String) value);
            }
            case 2: {
                return PanelsKt$FeedbackPanel$2.buildFeedbackList((g0_2) this.state, (t.r_2) value);
            }
            case 3: {
                return PanelsKt$FeedbackPanel$2.updateInput((g0_2) this.state, (java.lang.String) value);
            }
            case 4: {
                return SnakeKt$SnakeScreen$2$2$1.togglePause((g0_2) this.state, (Z.c_2) value);
            }
            case 5: {
                return LobbyKt.updateUsername((g0_2) this.state, (java.lang.String) value);
            }
            case 6: {
                return LobbyKt.updatePassword((g0_2) this.state, (java.lang.String) value);
            }
            case 7: {
                return QuizKt.setNameInput((g0_2) this.state, (java.lang.String) value);
            }
            case 8: {
                return QuizKt.setFillText((g0_2) this.state, (java.lang.String) value);
            }
            case 9: {
                return SnakeKt.updateName((g0_2) this.state, (java.lang.String) value);
            }
            // Reached by 10 and above or any negative kind. This is the only branch that treats
            // state as s_2 instead of g0_2.
            default: {
                return PanelsKt$AiPanel$1.buildMessageList((s_2) this.state, (t.r_2) value);
            }
        }
    }
}
