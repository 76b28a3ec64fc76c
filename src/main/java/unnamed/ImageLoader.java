package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Frame files: "/res/<name>.bin" holds one PNG per block.
 */
public final class ImageLoader {

    /**
     * The bytes of the frame read last; GraphicsUtil drops them after each frame.
     */
    public static byte[] cache;

    public static Image load(String name, int frame) {
        cache = ResourceReader.readResourceBlock("/res/" + name + ".bin", frame);
        return Image.createImage(cache, 0, cache.length);
    }

    private ImageLoader() {
    }
}
