/*
 * Holds the app's fixed colour palette as Compose colour values built from ARGB longs. Each value
 * has one getter and is read through INSTANCE.
 */
package cc.velsarex.bookrocket.ui;

import androidx.compose.ui.graphics.ColorKt;

/*
 * 配色：Compose 端用 Color(0xFF...) 硬编码。
 */
public final class Br {
    public static final Br INSTANCE = new Br();
    /**
     * ColorKt.Color turns the ARGB integer into Compose's packed colour, and the getters return
     * that packed long.
     */
    private static final long Bg = ColorKt.Color(4278914583L);
    private static final long Card = ColorKt.Color(4279309604L);
    private static final long Border = ColorKt.Color(4280232247L);
    /**
     * InputBg uses the same value as Border, but the two are separate fields, so changing one does
     * not change the other.
     */
    private static final long InputBg = ColorKt.Color(4280232247L);
    private static final long TextMain = ColorKt.Color(4293455092L);
    private static final long Muted = ColorKt.Color(4285231744L);
    private static final long Faint = ColorKt.Color(4283127139L);
    private static final long Accent = ColorKt.Color(4283096704L);
    private static final long Warn = ColorKt.Color(4294688548L);
    private static final long Danger = ColorKt.Color(4294472049L);

    private Br() {
    }

    public final long getBg_0d7_KjU() {
        return Bg;
    }

    public final long getCard_0d7_KjU() {
        return Card;
    }

    public final long getBorder_0d7_KjU() {
        return Border;
    }

    public final long getInputBg_0d7_KjU() {
        return InputBg;
    }

    public final long getTextMain_0d7_KjU() {
        return TextMain;
    }

    public final long getMuted_0d7_KjU() {
        return Muted;
    }

    public final long getFaint_0d7_KjU() {
        return Faint;
    }

    public final long getAccent_0d7_KjU() {
        return Accent;
    }

    public final long getWarn_0d7_KjU() {
        return Warn;
    }

    public final long getDanger_0d7_KjU() {
        // Danger is the last palette entry, and like the others it is returned unchanged on every
        // call.
        return Danger;
    }
}
