/*
 * Captures an Auth, a store, four g0_2 values, an int, a SecureStore and two a_2 callbacks. On a
 * no-argument call it forwards them unchanged to SnakeKt.submitScore and returns whatever that
 * call returns.
 */
package cc.velsarex.bookrocket.ui;

import C1.a_2;

import H.g0_2;

import R1.d_2;

import cc.velsarex.bookrocket.data.Auth;
import cc.velsarex.bookrocket.data.SecureStore;

// 无参回调：把捕获的参数原样转交 SnakeKt.submitScore(...)。
public final class SnakeScreenLauncher implements a_2 {
    public final Auth auth;
    /**
     * Declared as M1.y_2 but only ever assigned the d_2 constructor argument, so the cast back to
     * d_2 in invoke matches the object stored here.
     */
    public final M1.y_2 store;
    public final g0_2 loginState;
    public final g0_2 nameState;
    public final g0_2 errorState;
    /**
     * Holds the int passed as errorState_n; it is forwarded in sixth position.
     */
    public final int attempts;
    public final SecureStore secureStore;
    public final a_2 onSuccess;
    public final a_2 onFailure;
    public final g0_2 selectedState;

    public SnakeScreenLauncher(
            Auth auth,
            d_2 store,
            g0_2 loginState,
            g0_2 nameState,
            g0_2 errorState,
            int errorState_n,
            SecureStore secureStore,
            a_2 onSuccess,
            a_2 onFailure,
            g0_2 selectedState_) {
        this.auth = auth;
        this.store = store;
        this.loginState = loginState;
        this.nameState = nameState;
        this.errorState = errorState;
        this.attempts = errorState_n;
        this.secureStore = secureStore;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
        this.selectedState = selectedState_;
    }

    @Override
    public final Object invoke() {
        // The argument order here must match submitScore's parameter list. The g0_2 values share
        // one type, so swapping two of them compiles without error.
        return SnakeKt.submitScore(
                auth,
                (d_2) store,
                loginState,
                nameState,
                errorState,
                attempts,
                secureStore,
                onSuccess,
                onFailure,
                selectedState);
    }
}
