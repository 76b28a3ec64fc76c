package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Block files: each block is a 4-byte big-endian length and that many bytes. A block of entries
 * holds, for each entry, a 2-byte big-endian length and that many bytes.
 */
public final class ResourceReader {

    /**
     * Returns block n of the resource, or null when the file is missing or shorter.
     */
    public static byte[] readResourceBlock(String path, int n) {
        InputStream in = ResourceReader.class.getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        DataInputStream input = new DataInputStream(in);
        try {
            for (int i = 0; i < n; i++) {
                input.skipBytes(input.readInt());
            }
            byte[] block = new byte[input.readInt()];
            input.readFully(block);
            return block;
        } catch (IOException e) {
            return null;
        } finally {
            try {
                input.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Offset of entry i's length field in the block.
     */
    private static int entryOffset(byte[] data, int i) {
        int offset = 0;
        for (int k = 0; k < i; k++) {
            offset += 2 + ((data[offset] & 0xff) << 8 | data[offset + 1] & 0xff);
        }
        return offset;
    }

    /**
     * Entry i as a big-endian int of four bytes.
     */
    public static int readInt(byte[] data, int i) {
        int offset = entryOffset(data, i) + 2;
        return (data[offset] & 0xff) << 24 | (data[offset + 1] & 0xff) << 16
                | (data[offset + 2] & 0xff) << 8 | data[offset + 3] & 0xff;
    }

    /**
     * Entry i as UTF-8 text.
     */
    public static String readString(byte[] data, int i) {
        int offset = entryOffset(data, i);
        int length = (data[offset] & 0xff) << 8 | data[offset + 1] & 0xff;
        try {
            return new String(data, offset + 2, length, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    private ResourceReader() {
    }
}
