/*
 * Bundles the arguments for one of three deferred calls and makes the chosen call when invoke()
 * runs, selecting it by the kind field. The eight-argument constructor takes kind from its caller:
 * 0 routes to the chat panel's sendMessage and 1 to the feedback panel's submit. The
 * seven-argument constructor always sets kind 2, which reaches the default branch and calls
 * QuizKt.showBoardFromOver. All fields are final and set once, so an instance repeats the same
 * call with the same arguments every time it is invoked.
 */
package cc.velsarex.bookrocket.ui;

import C1.a_2;

import H.g0_2;

import cc.velsarex.bookrocket.data.Auth;

public final class ActionThunk implements a_2 {
    public final M1.y_2 stateHolder;
    /**
     * Holds an Auth when set by the first constructor and a g0_2 when set by the second. invoke()
     * casts it according to kind, so the stored type must match the branch that reads it.
     */
    public final java.lang.Object auth;
    public final g0_2 thirdState;
    public final g0_2 firstState;
    public final g0_2 secondState;
    /**
     * Holds an a_2 from the first constructor and a g0_2 from the second, so it is typed Object
     * and cast back in invoke().
     */
    public final java.lang.Object callback;
    public final g0_2 fourthState;
    public final int kind;

    public ActionThunk(cc.velsarex.bookrocket.data.Auth auth, M1.y_2 stateHolder, g0_2 firstState, g0_2 secondState, a_2 callback, g0_2 thirdState, g0_2 fourthState, int kind) {
        this.kind = kind;
        this.auth = auth;
        this.stateHolder = stateHolder;
        this.firstState = firstState;
        this.secondState = secondState;
        this.callback = callback;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
    }
    /**
     * Reuses the Object-typed fields: qReveal goes into auth and qOver into callback. The default
     * branch casts both back to g0_2.
     */
    public ActionThunk(g0_2 qIdx, g0_2 qCorrect, g0_2 qWrong, M1.y_2 scope, g0_2 qFB, g0_2 qReveal, g0_2 qOver) {
        this.kind = 2;
        this.firstState = qIdx;
        this.secondState = qCorrect;
        this.thirdState = qWrong;
        this.stateHolder = scope;
        this.fourthState = qFB;
        this.auth = qReveal;
        this.callback = qOver;
    }

    @Override
    public final java.lang.Object invoke() {
        switch (this.kind) {
            case 0: {
                final g0_2 qCorrect = this.thirdState;
                final g0_2 qWrong = this.fourthState;
                return PanelsKt$ChatPanel$3.sendMessage((Auth) this.auth, this.stateHolder, this.firstState, this.secondState, (a_2) this.callback, qCorrect, qWrong);
            }
            case 1: {
                final g0_2 page = this.thirdState;
                final g0_2 qCorrect = this.fourthState;
                return PanelsKt$FeedbackPanel$2.submit((Auth) this.auth, this.stateHolder, this.firstState, this.secondState, (a_2) this.callback, page, qCorrect);
            }
            // Covers every kind except 0 and 1. The first constructor needs 0 or 1, because this
            // branch casts auth and callback to g0_2 and would fail on an Auth or a_2.
            default: {
                final g0_2 quizBoard = this.thirdState;
                final g0_2 qFB = this.fourthState;
                g0_2 qCorrect = (g0_2) this.auth;
                g0_2 qWrong = (g0_2) this.callback;
                return QuizKt.showBoardFromOver(this.firstState, this.secondState, quizBoard, this.stateHolder, qFB, qCorrect, qWrong);
            }
        }
    }
}
