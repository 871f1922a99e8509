/*
 * Captures nine g0_2 values and a mode. When invoked, it passes all nine in one fixed order to
 * either the start helper or the restart helper and returns that helper's result.
 */
package cc.velsarex.bookrocket.ui;

import C1.a_2;

import H.g0_2;

// 按 mode 分派：0 开始游戏，其余重新开始；两者都接收同一组 9 个状态。
public final class SnakeActionDispatcher implements a_2 {

    public final int mode;
    public final g0_2 boardState;
    public final g0_2 scoreState;
    public final g0_2 timeState;
    public final g0_2 snakeState;
    public final g0_2 speedState;
    public final g0_2 phaseState;
    public final g0_2 directionState;
    public final g0_2 pauseState;
    public final g0_2 foodState;

    /**
     * All nine parameters share one type, so a swapped argument still compiles; callers must pass
     * them in field order, from board through food.
     */
    public SnakeActionDispatcher(g0_2 bs, g0_2 ss, g0_2 ts, g0_2 sn, g0_2 sp,
                                 g0_2 ph, g0_2 dr, g0_2 ps, g0_2 fd, int mode) {
        this.mode = mode;
        this.boardState = bs;
        this.scoreState = ss;
        this.timeState = ts;
        this.snakeState = sn;
        this.speedState = sp;
        this.phaseState = ph;
        this.directionState = dr;
        this.pauseState = ps;
        this.foodState = fd;
    }

    @Override
    public final Object invoke() {
        // Only 0 is tested, so modes such as 1, 2 or -1 all reach the restart branch.
        switch (mode) {
            case 0:
                // Both calls pass the fields in constructor order, so each helper receives the
                // same positions that the caller supplied.
                return SnakeKt$SnakeScreen$2$4$2.startGame(this.boardState, this.scoreState, this.timeState,
                        this.snakeState, this.speedState, this.phaseState,
                        this.directionState, this.pauseState, this.foodState);
            default:
                return SnakeKt$SnakeScreen$2$4$4.restartGame(this.boardState, this.scoreState, this.timeState,
                        this.snakeState, this.speedState, this.phaseState,
                        this.directionState, this.pauseState, this.foodState);
        }
    }
}
