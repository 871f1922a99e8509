/*
 * Draws the label 知道了 in the accent color as the content of a text button. The three-argument
 * Object overload casts the scope and composer, unboxes changed, and calls the typed overload.
 */
package cc.velsarex.bookrocket.ui;

import C1.f_2;

import E.o0_2;

import H.s_2;

import p1.l_2;

final class LobbyComposable1 implements f_2 {

    public static final LobbyComposable1 INSTANCE = new LobbyComposable1();

    public LobbyComposable1() {
    }

    @Override
    public Object invoke(Object scope, Object composer, Object changed) {
        // Casting changed to Number before intValue accepts any boxed numeric type.
        invoke((s.I_2) scope, (H.n_2) composer, ((Number) changed).intValue());
        return l_2.a;
    }

    public final void invoke(s.I_2 TextButton, H.n_2 composer, int i) {
        D1.k_2.e(TextButton, "$this$TextButton");
        // 无需重组时跳过
        if ((i & 17) == 16) {
            s_2 composerImpl = (s_2) composer;
            if (composerImpl.F()) {
                composerImpl.U();
                return;
            }
        }
        o0_2.b("知道了", null, Br.INSTANCE.getAccent_0d7_KjU(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 390, 0, 131066);
    }
}
