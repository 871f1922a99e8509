package cc.velsarex.bookrocket.ui;

import s0.b0_2;

import w1.a_2;

enum Panel {
    NONE,
    CHAT,
    FEEDBACK,
    AI;

    /**
     * Built once from values() in declaration order, so reordering the constants changes it.
     */
    private static final a_2 $ENTRIES = b0_2.g(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
