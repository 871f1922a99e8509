/*
 * Keeps two snake content objects, each an a_2 built once at class load around one of the
 * SnakeComposable singletons, and returns them through getters.
 */
package cc.velsarex.bookrocket.ui;

import P.a_2;

// Snake 页面用到的 Composable lambda 单例
public final class ComposableSingletons$SnakeKt {

    public static final ComposableSingletons$SnakeKt INSTANCE = new ComposableSingletons$SnakeKt();

    public static C1.e_2 lambda_1 = new a_2(1302570972, SnakeComposable1.INSTANCE, false);
    public static C1.e_2 lambda_2 = new a_2(1087741819, SnakeComposable2.INSTANCE, false);

    public final C1.e_2 getLambda_1$app_release() {
        return lambda_1;
    }

    public final C1.e_2 getLambda_2$app_release() {
        return lambda_2;
    }
}
