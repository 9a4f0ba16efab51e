package tools.soft.potraitmodecamera;

/**
 * App-wide switches. keepStickerAlpha: a picked sticker keeps its own alpha instead of getting
 * the editor's default alpha.
 */
public class AppFlags {
    /**
     * Off by default, so a picked sticker takes the editor's default alpha.
     */
    public static boolean keepStickerAlpha = false;
}
