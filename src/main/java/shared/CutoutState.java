package shared;

/**
 * The cutout screen's result: the path of the sticker PNG it saved (null until one is saved, cleared once taken).
 */
public class CutoutState {
    public static String pendingPath;
}
