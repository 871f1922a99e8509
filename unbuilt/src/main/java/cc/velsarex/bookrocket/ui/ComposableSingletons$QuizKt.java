/*
 * Keeps four quiz content objects. Each is an a_2 built once at class load from a number, one of
 * the QuizComposable singletons and false, and each is read through its own getter.
 */
package cc.velsarex.bookrocket.ui;

import C1.e_2;

import P.a_2;

// Quiz 页面用到的 Composable lambda 单例
public final class ComposableSingletons$QuizKt {

    public static final ComposableSingletons$QuizKt INSTANCE = new ComposableSingletons$QuizKt();

    /**
     * The fields are public and not final, so a reassignment elsewhere changes what the matching
     * getter returns from then on.
     */
    public static e_2 lambda_1 = new a_2(1702445906, QuizComposable1.INSTANCE, false);
    public static e_2 lambda_2 = new a_2(-715252495, QuizComposable2.INSTANCE, false);
    public static e_2 lambda_3 = new a_2(-1595201860, QuizComposable3.INSTANCE, false);
    public static e_2 lambda_4 = new a_2(-545332645, QuizComposable4.INSTANCE, false);

    public final e_2 getLambda_1$app_release() {
        return lambda_1;
    }

    public final e_2 getLambda_2$app_release() {
        return lambda_2;
    }

    public final e_2 getLambda_3$app_release() {
        return lambda_3;
    }

    public final e_2 getLambda_4$app_release() {
        return lambda_4;
    }
}
