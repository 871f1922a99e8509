/*
 * Holds the arguments for QuizKt.startQuiz and makes that single call on invoke(). The order is
 * auth, scope, g0_2 values A to C, the two ints, the SecureStore, the callback, and g0_2 values D
 * and E.
 */
package cc.velsarex.bookrocket.ui;

import C1.a_2;

import H.g0_2;

import cc.velsarex.bookrocket.data.Auth;
import cc.velsarex.bookrocket.data.SecureStore;

public final class QuizStartThunk implements a_2 {
    public final M1.y_2 stateHolder;
    public final g0_2 stateA;
    public final int countA;
    public final g0_2 stateC;
    public final a_2 callback;
    public final g0_2 stateE;
    public final Auth auth;
    public final g0_2 stateB;
    public final g0_2 stateD;
    public final SecureStore store;
    public final int countB;

    /**
     * The scope arrives as R1.d_2 but is stored in a field typed M1.y_2, so invoke() casts it back
     * before the call. Parameters store, qLoading, qError and stepCard carry the Auth, the two
     * ints and the SecureStore.
     */
    public QuizStartThunk(Auth store, R1.d_2 scope, g0_2 qStep, g0_2 qDate, g0_2 qCheckIn, int qLoading, int qError, SecureStore stepCard, a_2 day, g0_2 claimedDays1, g0_2 claimedDays2) {
        this.auth = store;
        this.stateHolder = scope;
        this.stateA = qStep;
        this.stateB = qDate;
        this.stateC = qCheckIn;
        this.countA = qLoading;
        this.countB = qError;
        this.store = stepCard;
        this.callback = day;
        this.stateD = claimedDays1;
        this.stateE = claimedDays2;
    }

    @Override
    public final java.lang.Object invoke() {
        a_2 callback = this.callback;
        R1.d_2 scope = (R1.d_2) this.stateHolder;
        return QuizKt.startQuiz(auth, scope, stateA, stateB, stateC, countA, countB, store, callback, stateD, stateE);
    }
}
