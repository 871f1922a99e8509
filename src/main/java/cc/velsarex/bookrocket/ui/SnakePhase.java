/*
 * Five snake game phases in declaration order, and getEntries returns a single list made from
 * values() when the class loads.
 */
package cc.velsarex.bookrocket.ui;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum SnakePhase {
    MENU,
    PLAYING,
    PAUSED,
    OVER,
    BOARD;

    private static final EnumEntries<SnakePhase> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<SnakePhase> getEntries() {
        return $ENTRIES;
    }
}
