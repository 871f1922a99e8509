/*
 * Packages arguments for one of four render calls, made when invoke(state, credits) runs. The
 * stored fields and both arguments are cast to the types the chosen call needs. Kind 0 draws the
 * lobby auth box, kind 1 the panel shell, kind 2 the input row, and any other kind the snake
 * screen. In every branch state is cast to H.n_2 and credits to Integer. Three constructors fill
 * the same Object-typed fields with different types, so the constructor used and the kind must
 * agree.
 */
package cc.velsarex.bookrocket.ui;

import C1.a_2;
import C1.f_2;

import cc.velsarex.bookrocket.data.Auth;
import cc.velsarex.bookrocket.data.SecureStore;

import p1.c_2;

public final class ScreenContentLambda implements C1.e_2 {
    public final java.lang.Object store;
    public final java.lang.Object auth;
    public final a_2 callback;
    public final int mode;
    public final java.lang.Object target;
    public final int kind;

    /**
     * Swaps its inputs: store goes into auth, auth into store, callback into target, and target
     * into callback. The other constructors fix kinds 1 and 3, so this one is the only way to
     * reach kinds 0 and 2.
     */
    public ScreenContentLambda(java.lang.Object store, c_2 auth, java.lang.Object callback, a_2 target, int mode, int kind) {
        this.kind = kind;
        this.auth = store;
        this.store = auth;
        this.target = callback;
        this.callback = target;
        this.mode = mode;
    }
    /**
     * Fixes kind 1. value and method become the two strings renderPanelShell reads, and onAuth is
     * stored in store as the f_2 that call takes.
     */
    public ScreenContentLambda(java.lang.String value, java.lang.String method, a_2 action, f_2 onAuth, int mode) {
        this.kind = 1;
        this.auth = value;
        this.target = method;
        this.callback = action;
        this.store = onAuth;
        this.mode = mode;
    }
    /**
     * Fixes kind 3, which reaches the default branch. There onBack is passed as content2 and
     * onExit as navigator.
     */
    public ScreenContentLambda(cc.velsarex.bookrocket.data.SecureStore store, cc.velsarex.bookrocket.data.Auth auth, a_2 onBack, a_2 onExit, int mode) {
        this.kind = 3;
        this.store = store;
        this.auth = auth;
        this.callback = onBack;
        this.target = onExit;
        this.mode = mode;
    }

    @Override
    public final java.lang.Object invoke(java.lang.Object state, java.lang.Object credits) {
        switch (this.kind) {
            case 0: {
                final Auth auth = (Auth) this.auth;
                f_2 onLogout = (f_2) this.store;
                java.lang.Object onOpenAiPanel = this.target;
                a_2 onOpenChatPanel = this.callback;
                int mode = this.mode;
                return LobbyKt.drawAuthBox(auth, onLogout, (f_2) onOpenAiPanel, onOpenChatPanel, mode, (H.n_2) state, (Integer) credits);
            }
            case 1: {
                final java.lang.String title = (java.lang.String) this.auth;
                java.lang.String onDismissRequest = (java.lang.String) this.target;
                a_2 content = this.callback;
                f_2 typography = (f_2) this.store;
                int mode = this.mode;
                return PanelsKt.renderPanelShell(title, onDismissRequest, content, typography, mode, (H.n_2) state, (Integer) credits);
            }
            case 2: {
                final java.lang.String text = (java.lang.String) this.auth;
                // store must hold a C1.c_2 for kind 2. Only the general constructor can supply
                // one, since the other two fix kinds 1 and 3.
                C1.c_2 onValueChange = (C1.c_2) this.store;
                java.lang.String ariaLabel = (java.lang.String) this.target;
                a_2 submit = this.callback;
                int mode = this.mode;
                return PanelsKt.renderInputRow(text, onValueChange, ariaLabel, submit, mode, (H.n_2) state, (Integer) credits);
            }
            default: {
                final SecureStore store = (SecureStore) this.store;
                Auth auth = (Auth) this.auth;
                a_2 content2 = this.callback;
                a_2 navigator = (a_2) this.target;
                int mode = this.mode;
                return SnakeKt.recomposeSnakeScreen(store, auth, content2, navigator, mode, (H.n_2) state, (Integer) credits);
            }
        }
    }
}
