/*
 * Captures a question, its index, a SecureStore and six g0_2 values, then on invoke() passes them
 * all to QuizKt.answerQuestion. Fields stateA through stateF follow the qIdx, qCorrect, qWrong,
 * qFB, qReveal and qOver parameters. store sits between stateB and stateC, matching the call's
 * argument order.
 */
package cc.velsarex.bookrocket.ui;

import C1.a_2;

import H.g0_2;

import cc.velsarex.bookrocket.data.Question;
import cc.velsarex.bookrocket.data.SecureStore;

public final class QuizLaunchThunk implements a_2 {
    public final g0_2 stateE;
    public final g0_2 stateA;
    public final g0_2 stateC;
    public final g0_2 stateF;
    public final SecureStore store;
    public final g0_2 stateB;
    public final int index;
    public final g0_2 stateD;
    public final Question question;

    /**
     * Parameter msg is the SecureStore and data is the Question. Nothing is checked here; every
     * value goes straight to answerQuestion.
     */
    public QuizLaunchThunk(int index, Question data, g0_2 qIdx, g0_2 qCorrect, SecureStore msg, g0_2 qWrong, g0_2 qFB, g0_2 qReveal, g0_2 qOver) {
        this.index = index;
        this.question = data;
        this.stateA = qIdx;
        this.stateB = qCorrect;
        this.store = msg;
        this.stateC = qWrong;
        this.stateD = qFB;
        this.stateE = qReveal;
        this.stateF = qOver;
    }

    @Override
    public final java.lang.Object invoke() {
        final g0_2 qReveal = this.stateE;
        final g0_2 qOver = this.stateF;
        return QuizKt.answerQuestion(index, question, stateA, stateB, store, stateC, stateD, qReveal, qOver);
    }
}
