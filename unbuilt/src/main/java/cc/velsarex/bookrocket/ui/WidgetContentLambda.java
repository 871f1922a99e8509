/*
 * Captures a button's text, enabled flag, modifier, click callback and two ints. When called with
 * a composer and a flags value, it redraws the primary or the secondary button from WidgetsKt with
 * those same captured values.
 */
package cc.velsarex.bookrocket.ui;

import C1.a_2;

import T.o_2;

// 重组回调：用捕获的参数重新调用 WidgetsKt 中对应的控件。
public final class WidgetContentLambda implements C1.e_2 {
    public final int mode;
    public final String text;
    public final boolean enabled;
    public final o_2 modifier;
    public final a_2 onClick;
    public final int sizeSp;
    public final int weight;

    /**
     * Parameters map by position: the first goes to text, then enabled, modifier, onClick, sizeSp
     * and weight, and mode comes last.
     */
    public WidgetContentLambda(String themeType, boolean enabledParam, o_2 languageParam, a_2 descriptionParam, int maxCount, int urlType, int mode) {
        this.mode = mode;
        text = themeType;
        enabled = enabledParam;
        modifier = languageParam;
        onClick = descriptionParam;
        sizeSp = maxCount;
        weight = urlType;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        switch (mode) {
            case 0: {
                H.n_2 w = (H.n_2) composerArg;
                // flagsArg must be a boxed Integer; a Long would fail this cast, unlike the Number
                // casts in the content singletons.
                int flags = ((Integer) flagsArg).intValue();
                return WidgetsKt.recomposePrimaryButton(
                    text, enabled, modifier, onClick,
                    sizeSp, weight, w, flags);
            }
            // Any mode except 0, such as 1 or -1, redraws the secondary button.
            default: {
                H.n_2 w = (H.n_2) composerArg;
                int flags = ((Integer) flagsArg).intValue();
                return WidgetsKt.recomposeSecondaryButton(
                    text, enabled, modifier, onClick,
                    sizeSp, weight, w, flags);
            }
        }
    }

}
