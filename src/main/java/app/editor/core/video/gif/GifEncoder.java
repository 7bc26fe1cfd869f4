package app.editor.core.video.gif;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Writes an animated, endlessly looping GIF89a. Each frame is mapped onto a fixed 256-colour
 * palette (8 reds x 8 greens x 4 blues) and LZW-compressed. The first frame is set and analysed
 * before start(), which writes the header and that frame under the global colour table; every
 * later frame is written as graphic control extension, image descriptor, local colour table and
 * pixels.
 */
public class GifEncoder {
    public int width;
    public int height;
    /** Time each frame shows, in 1/100 s: the video is sampled every 250 ms. */
    public int delay = 25;
    public Bitmap image;
    public byte[] indexedPixels;
    public byte[] colorTab;
    public OutputStream out;
    public boolean firstFrame = true;

    public void setFrame(Bitmap frame) {
        this.image = frame;
    }

    /** Maps each pixel of the current frame to its nearest palette entry. */
    public void analyzePixels() {
        Bitmap frame = image.getWidth() == width && image.getHeight() == height ? image : Bitmap.createScaledBitmap(image, width, height, true);
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        colorTab = new byte[256 * 3];
        for (int i = 0; i < 256; i++) {
            colorTab[i * 3] = (byte) (((i >> 5) & 7) * 255 / 7);
            colorTab[i * 3 + 1] = (byte) (((i >> 2) & 7) * 255 / 7);
            colorTab[i * 3 + 2] = (byte) ((i & 3) * 255 / 3);
        }
        indexedPixels = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = ((p >> 16) & 0xff) * 7 + 127;
            int g = ((p >> 8) & 0xff) * 7 + 127;
            int b = (p & 0xff) * 3 + 127;
            indexedPixels[i] = (byte) ((r / 255) << 5 | (g / 255) << 2 | b / 255);
        }
    }

    /** Opens path and writes the header, the global colour table, the loop extension and the first frame. */
    public void start(String path) throws IOException {
        out = new BufferedOutputStream(new FileOutputStream(path));
        out.write("GIF89a".getBytes("US-ASCII"));
        writeShort(width);
        writeShort(height);
        // global colour table of 2^(7+1) entries, 8 bits per primary
        out.write(0x80 | 0x70 | 0x07);
        out.write(0);
        out.write(0);
        writeColorTable();
        // NETSCAPE2.0 application extension: loop forever
        out.write(new byte[]{0x21, (byte) 0xff, 11});
        out.write("NETSCAPE2.0".getBytes("US-ASCII"));
        out.write(new byte[]{3, 1, 0, 0, 0});
        writeGraphicControlExtension();
        writeImageDescriptor();
        writePixels();
        firstFrame = false;
    }

    public void writeGraphicControlExtension() throws IOException {
        out.write(new byte[]{0x21, (byte) 0xf9, 4, 0});
        writeShort(delay);
        out.write(0);
        out.write(0);
    }

    /** The whole canvas; frames after the first bring a local colour table. */
    public void writeImageDescriptor() throws IOException {
        out.write(0x2c);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        out.write(firstFrame ? 0 : 0x80 | 0x07);
    }

    public void writeColorTable() throws IOException {
        out.write(colorTab);
    }

    /** LZW-compresses indexedPixels (8-bit minimum code size) into data sub-blocks. */
    public void writePixels() throws IOException {
        out.write(8);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int[] bits = new int[2];
        int clear = 256;
        int codeSize = 9;
        int next = 258;
        HashMap<Integer, Integer> table = new HashMap<>();
        writeCode(data, bits, clear, codeSize);
        int prefix = indexedPixels[0] & 0xff;
        for (int i = 1; i < indexedPixels.length; i++) {
            int k = indexedPixels[i] & 0xff;
            Integer code = table.get(prefix << 8 | k);
            if (code != null) {
                prefix = code;
                continue;
            }
            writeCode(data, bits, prefix, codeSize);
            if (next < 4096) {
                table.put(prefix << 8 | k, next++);
                // the decoder widens its codes one entry later than the encoder adds them
                if (next > 1 << codeSize && codeSize < 12) {
                    codeSize++;
                }
            } else {
                writeCode(data, bits, clear, codeSize);
                table.clear();
                codeSize = 9;
                next = 258;
            }
            prefix = k;
        }
        writeCode(data, bits, prefix, codeSize);
        writeCode(data, bits, clear + 1, codeSize);
        if (bits[1] > 0) {
            data.write(bits[0]);
        }
        byte[] bytes = data.toByteArray();
        for (int offset = 0; offset < bytes.length; offset += 255) {
            int length = Math.min(255, bytes.length - offset);
            out.write(length);
            out.write(bytes, offset, length);
        }
        out.write(0);
    }

    /** Writes the GIF trailer and closes the file. */
    public void finish() throws IOException {
        out.write(0x3b);
        out.close();
    }

    private void writeShort(int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    /** Packs code least-significant bit first; bits holds the pending byte and its bit count. */
    private static void writeCode(ByteArrayOutputStream data, int[] bits, int code, int size) {
        for (int i = 0; i < size; i++) {
            bits[0] |= ((code >> i) & 1) << bits[1];
            if (++bits[1] == 8) {
                data.write(bits[0]);
                bits[0] = 0;
                bits[1] = 0;
            }
        }
    }
}
