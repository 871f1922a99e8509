/*
 * Panel lists four panel states, NONE through AI, and getEntries hands out one list of them built
 * once.
 */
package cc.velsarex.bookrocket.ui;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

enum Panel {
    NONE,
    CHAT,
    FEEDBACK,
    AI;

    private static final EnumEntries<Panel> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<Panel> getEntries() {
        return $ENTRIES;
    }
}
