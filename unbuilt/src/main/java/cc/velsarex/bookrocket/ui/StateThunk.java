/*
 * Runs one of twenty helpers on a single captured g0_2, chosen by kind when invoke() is called.
 * The helpers dismiss alerts, open or close lobby panels, move between quiz day views, and resume
 * or hide snake overlays. kind and state are final, so an instance always runs the same helper on
 * the same value.
 */
package cc.velsarex.bookrocket.ui;

import C1.a_2;

import H.g0_2;

public final class StateThunk implements a_2 {
    public final g0_2 state;
    public final int kind;

    /**
     * The parameter showFeedback is stored as the state for every kind, not only for
     * showFeedbackPanel.
     */
    public StateThunk(g0_2 showFeedback, int kind) {
        this.kind = kind;
        this.state = showFeedback;
    }

    @Override
    public final java.lang.Object invoke() {
        switch (this.kind) {
            case 0: {
                return LobbyKt$AuthBox$3.dismissDupAlert(this.state);
            }
            case 1: {
                return QuizKt$QuizOver$3.hideWin(this.state);
            }
            case 2: {
                return QuizKt$QuizScreen$7.hideNotice(this.state);
            }
            case 3: {
                return SnakeKt$SnakeScreen$2$4$3.resumeGame(this.state);
            }
            case 4: {
                return SnakeKt$SnakeScreen$4.hideWinOverlay(this.state);
            }
            case 5: {
                return LobbyKt.openAiPanel(this.state);
            }
            case 6: {
                return LobbyKt.resetPanel(this.state);
            }
            case 7: {
                return LobbyKt.dismissPanel(this.state);
            }
            case 8: {
                return LobbyKt.closePanel(this.state);
            }
            case 9: {
                return LobbyKt.dismissQuoteBanner(this.state);
            }
            case 10: {
                return LobbyKt.openChatPanel(this.state);
            }
            case 11: {
                return LobbyKt.showFeedbackPanel(this.state);
            }
            case 12: {
                return LobbyKt.hideAuthCard(this.state);
            }
            case 13: {
                return QuizKt.goToDays(this.state);
            }
            case 14: {
                return QuizKt.returnToDays(this.state);
            }
            case 15: {
                return QuizKt.dismissDialog(this.state);
            }
            case 16: {
                return QuizKt.backToDays(this.state);
            }
            case 17: {
                return QuizKt.dismissOverDialog(this.state);
            }
            case 18: {
                return SnakeKt.returnToMenu(this.state);
            }
            // Any kind of 19 or more, or a negative one, lands here. SnakeKt.hideWinOverlay is a
            // different method from the one kind 4 calls on SnakeKt$SnakeScreen$4.
            default: {
                return SnakeKt.hideWinOverlay(this.state);
            }
        }
    }
}
