/*
 * Defers one of three calls selected by kind. Kinds 0 and 1, set through the seven-argument
 * constructor, start QuizKt.launchAnswerCheck or launchAnswerSkip with the same six arguments. The
 * six-argument constructor fixes kind 2, which routes to the AI panel's sendMessage. The
 * Object-typed fields stateB, stateE and stateHolder hold g0_2 values in the quiz case, but s_2
 * and Auth values in the panel case. invoke() casts them according to kind.
 */
package cc.velsarex.bookrocket.ui;

import C1.a_2;

import H.g0_2;

import R.s_2;

import cc.velsarex.bookrocket.data.Auth;

public final class QuizRetryThunk implements a_2 {
    public final java.lang.Object stateHolder;
    public final M1.y_2 stateA;
    public final g0_2 stateC;
    public final java.lang.Object stateE;
    public final int kind;
    public final java.lang.Object stateB;
    public final g0_2 stateD;

    /**
     * Only 0 or 1 suits this constructor. Any other value reaches the default branch, which casts
     * stateB and stateE to s_2 and stateHolder to Auth.
     */
    public QuizRetryThunk(int kind, g0_2 qEliminated, g0_2 qChoice, M1.y_2 scope, g0_2 qStumbled, g0_2 qNotice, g0_2 qDone) {
        this.kind = kind;
        this.stateC = qEliminated;
        this.stateD = qChoice;
        this.stateA = scope;
        this.stateB = qStumbled;
        this.stateE = qNotice;
        this.stateHolder = qDone;
    }
    /**
     * input and messages are stored in stateB and stateE. focusRequester is the Auth later passed
     * to sendMessage.
     */
    public QuizRetryThunk(s_2 input, s_2 messages, M1.y_2 scope, g0_2 loading, g0_2 pending, cc.velsarex.bookrocket.data.Auth focusRequester) {
        this.kind = 2;
        this.stateB = input;
        this.stateE = messages;
        this.stateA = scope;
        this.stateC = loading;
        this.stateD = pending;
        this.stateHolder = focusRequester;
    }

    @Override
    public final java.lang.Object invoke() {
        switch (this.kind) {
            case 0: {
                final g0_2 qShowOver = (g0_2) this.stateE;
                final g0_2 showBoard = (g0_2) this.stateHolder;
                // Checking and skipping receive identical arguments in identical order; only the
                // target method differs between kinds 0 and 1.
                return QuizKt.launchAnswerCheck(this.stateC, this.stateD, this.stateA, (g0_2) this.stateB, qShowOver, showBoard);
            }
            case 1: {
                final g0_2 qShowOver2 = (g0_2) this.stateE;
                final g0_2 showBoard2 = (g0_2) this.stateHolder;
                return QuizKt.launchAnswerSkip(this.stateC, this.stateD, this.stateA, (g0_2) this.stateB, qShowOver2, showBoard2);
            }
            default: {
                final g0_2 pending = this.stateD;
                final Auth auth = (Auth) this.stateHolder;
                return PanelsKt$AiPanel$1.sendMessage((s_2) this.stateB, (s_2) this.stateE, this.stateA, this.stateC, pending, auth);
            }
        }
    }
}
