/*
 * Receives a t_2 argument in invoke() and passes it to QuizKt.quizBoardContent. Alongside it go a
 * list of dates, a map of check-ins, a scope and sixteen g0_2 values. Every field is set once in
 * the constructor, so each call reuses the same captured values and only the incoming argument
 * changes.
 */
package cc.velsarex.bookrocket.ui;

import C1.c_2;

import H.g0_2;

import java.util.LinkedHashMap;

import u.t_2;

public final class QuizStateCollector implements c_2 {
    public final g0_2 stateC;
    public final g0_2 stateD;
    public final g0_2 stateI;
    public final g0_2 stateO;
    public final g0_2 stateE;
    public final g0_2 stateJ;
    public final g0_2 stateN;
    public final g0_2 stateG;
    public final g0_2 stateK;
    public final g0_2 stateM;
    public final g0_2 stateB;
    public final g0_2 stateA;
    public final g0_2 stateH;
    public final M1.y_2 stateHolder;
    public final g0_2 stateL;
    public final java.util.ArrayList list;
    public final g0_2 stateP;
    public final java.util.Map map;
    public final g0_2 stateF;

    /**
     * The g0_2 parameters fill fields stateA through stateP in parameter order, from qStep to
     * qShowOver. invoke() passes them back in that same order, so letter order equals argument
     * order.
     */
    public QuizStateCollector(java.util.ArrayList dates, java.util.LinkedHashMap checkIns, M1.y_2 scope, g0_2 qStep, g0_2 qDate, g0_2 qCheckIn, g0_2 qLoading, g0_2 qError, g0_2 qApiKey, g0_2 qExcludeGhost, g0_2 qDone, g0_2 qEliminated, g0_2 qChoice, g0_2 qStumbled, g0_2 qVerdict, g0_2 qNotice, g0_2 qReveal, g0_2 qFB, g0_2 qShowOver) {
        this.list = dates;
        // The field is typed Map, but invoke() casts it back to LinkedHashMap. That cast holds
        // because this constructor only accepts a LinkedHashMap.
        this.map = checkIns;
        this.stateHolder = scope;
        this.stateA = qStep;
        this.stateB = qDate;
        this.stateC = qCheckIn;
        this.stateD = qLoading;
        this.stateE = qError;
        this.stateF = qApiKey;
        this.stateG = qExcludeGhost;
        this.stateH = qDone;
        this.stateI = qEliminated;
        this.stateJ = qChoice;
        this.stateK = qStumbled;
        this.stateL = qVerdict;
        this.stateM = qNotice;
        this.stateN = qReveal;
        this.stateO = qFB;
        this.stateP = qShowOver;
    }

    @Override
    public final java.lang.Object invoke(java.lang.Object boardBook) {
        // The argument must be a t_2; anything else throws ClassCastException here, before
        // quizBoardContent runs.
        t_2 quizBoard = (t_2) boardBook;
        final g0_2 quizBook = this.stateO;
        return QuizKt.quizBoardContent(list, (LinkedHashMap) map, stateHolder, stateA, stateB, stateC, stateD, stateE, stateF, stateG, stateH, stateI, stateJ, stateK, stateL, stateM, stateN, quizBook, stateP, quizBoard);
    }
}
