/*
 * Keeps three lobby content objects. Each is an a_2 built once at class load from a number, one of
 * the LobbyComposable singletons and false, and each is handed out through its own getter.
 */
package cc.velsarex.bookrocket.ui;

import C1.f_2;

import P.a_2;

// Lobby 页面用到的 Composable lambda 单例
public final class ComposableSingletons$LobbyKt {

    public static final ComposableSingletons$LobbyKt INSTANCE = new ComposableSingletons$LobbyKt();

    /**
     * These fields are public and not final, so each getter returns whatever was last assigned,
     * not necessarily the object built here.
     */
    public static f_2 lambda_1 = new a_2(1326090100, LobbyComposable1.INSTANCE, false);
    public static C1.e_2 lambda_2 = new a_2(-400161011, LobbyComposable2.INSTANCE, false);
    public static C1.e_2 lambda_3 = new a_2(1201005036, LobbyComposable3.INSTANCE, false);

    public final f_2 getLambda_1$app_release() {
        return lambda_1;
    }

    public final C1.e_2 getLambda_2$app_release() {
        return lambda_2;
    }

    public final C1.e_2 getLambda_3$app_release() {
        return lambda_3;
    }
}
