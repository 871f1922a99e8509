/*
 * Draws the message 该用户名已被注册，换一个用户名吧。 in the main text color. It passes y(14) in the fourth
 * argument slot, where most sibling labels pass 0L.
 */
package cc.velsarex.bookrocket.ui;

import E.o0_2;

import F1.a_2;

import H.s_2;

import p1.l_2;

final class LobbyComposable3 implements C1.e_2 {

    public static final LobbyComposable3 INSTANCE = new LobbyComposable3();

    public LobbyComposable3() {
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((H.n_2) composer, ((Number) changed).intValue());
        return l_2.a;
    }

    public final void invoke(H.n_2 composer, int i) {
        // 无需重组时跳过
        if ((i & 3) == 2) {
            s_2 composerImpl = (s_2) composer;
            if (composerImpl.F()) {
                composerImpl.U();
                return;
            }
        }
        // unset is passed twice, in the eighth and eleventh argument slots, where the sibling
        // calls write 0L directly.
        long unset = 0;
        long fontSize = a_2.y(14);
        o0_2.b("该用户名已被注册，换一个用户名吧。", null, Br.INSTANCE.getTextMain_0d7_KjU(), fontSize, null, null, null, unset, null, null, unset, 0, false, 0, 0, null, null, composer, 3462, 0, 131058);
    }
}
