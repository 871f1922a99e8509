/*
 * Defers one of two render calls. Kind 0 draws the lobby FAB button from a String label; any other
 * kind renders the AI panel from an Auth. Both receive the callback, the stored int, and the
 * invoke arguments cast to H.n_2 and int.
 */
package cc.velsarex.bookrocket.ui;

import C1.a_2;

import cc.velsarex.bookrocket.data.Auth;

public final class ScreenEffectLambda implements C1.e_2 {
    public final int index;
    public final java.lang.Object target;
    public final a_2 callback;
    public final int kind;

    /**
     * target takes a String for kind 0 and an Auth otherwise. invoke() casts it by kind, so a
     * mismatch throws ClassCastException.
     */
    public ScreenEffectLambda(java.lang.Object credits, a_2 onClick, int fontSize, int kind) {
        this.kind = kind;
        this.target = credits;
        this.callback = onClick;
        this.index = fontSize;
    }

    @Override
    public final java.lang.Object invoke(java.lang.Object total, java.lang.Object state) {
        H.n_2 state2;
        switch (this.kind) {
            case 0: {
                state2 = (H.n_2) total;
                // Unboxing to int throws NullPointerException if the second argument is null; the
                // default branch does the same.
                int state3 = (Integer) state;
                return LobbyKt.drawFabButton((java.lang.String) this.target, this.callback, this.index, state2, state3);
            }
            default: {
                final Auth label = (Auth) this.target;
                a_2 id = this.callback;
                int onRetry = this.index;
                state2 = (H.n_2) total;
                int state4 = (Integer) state;
                return PanelsKt.renderAiPanel(label, id, onRetry, state2, state4);
            }
        }
    }
}
