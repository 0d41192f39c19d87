package image;

/** Image settings shared by the share pages: the quality level they read. */
public final class ImageConfig {
    public static int level = 0;

    private ImageConfig() {
    }
}
