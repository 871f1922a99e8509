/*
 * Five quiz screen states in declaration order, and getEntries returns a single list made from
 * values() when the class loads.
 */
package cc.velsarex.bookrocket.ui;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum QuizView {
    MENU,
    DAYS,
    PLAY,
    OVER,
    BOARD;

    private static final EnumEntries<QuizView> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<QuizView> getEntries() {
        return $ENTRIES;
    }
}
