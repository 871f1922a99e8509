/*
 * Captures a data source and three g0_2 values. When invoked, it forwards all four to one of four
 * leaderboard or day-loading helpers chosen by mode and returns that helper's result.
 */
package cc.velsarex.bookrocket.ui;

import C1.a_2;

import H.g0_2;

// 按 mode 分派到需要协程作用域的回调；两个构造器只是参数顺序不同。
public final class QuizActionDispatcher implements a_2 {

    public final g0_2 sessionState;
    public final M1.y_2 dataSource;
    public final g0_2 nameState;
    public final g0_2 errorState;
    public final int mode;

    /**
     * The compiler picks between the two constructors from the static types of the first two
     * arguments; both fill the same fields, so the object is the same whichever one is used.
     */
    public QuizActionDispatcher(g0_2 sessionStateState, M1.y_2 dataSource, g0_2 nameState, g0_2 errorState, int mode) {
        this.mode = mode;
        this.sessionState = sessionStateState;
        this.dataSource = dataSource;
        this.nameState = nameState;
        this.errorState = errorState;
    }

    public QuizActionDispatcher(M1.y_2 dataSource, g0_2 sessionState, g0_2 nameState, g0_2 errorState, int mode) {
        this.mode = mode;
        this.dataSource = dataSource;
        this.sessionState = sessionState;
        this.nameState = nameState;
        this.errorState = errorState;
    }

    @Override
    public final Object invoke() {
        // Every branch passes sessionState, dataSource, nameState and errorState in that order,
        // whichever constructor built the object.
        switch (mode) {
            case 0:
                return SnakeKt$SnakeScreen$2$4$2.openLeaderboard(this.sessionState, this.dataSource, this.nameState, this.errorState);
            case 1:
                return SnakeKt$SnakeScreen$2$4$4.openLeaderboard(this.sessionState, this.dataSource, this.nameState, this.errorState);
            case 2:
                return QuizKt.loadLeaderboard(this.sessionState, this.dataSource, this.nameState, this.errorState);
            // Any mode outside 0 to 2, such as 3 or -1, loads days.
            default:
                return QuizKt.loadDays(this.sessionState, this.dataSource, this.nameState, this.errorState);
        }
    }
}
