package app.util;

import android.graphics.Bitmap;

/**
 * Bitmap helpers.
 */
public class BitmapUtil {

    /**
     * A blurred copy of the bitmap: a box blur of the given radius (in pixels, at least 1), run
     * passes times over the columns and then the rows; more passes give a smoother blur.
     */
    public static Bitmap blur(Bitmap source, float radius, int passes) {
        int width = source.getWidth();
        int height = source.getHeight();
        int r = Math.max(1, Math.round(radius));
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[width * height];
        for (int i = 0; i < Math.max(1, passes); i++) {
            boxBlur(pixels, buffer, width, height, r, 1, width);
            boxBlur(buffer, pixels, height, width, r, width, 1);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each pixel with its neighbours within r along lines of the given length; step is
     * the distance between neighbours and lineStep between the starts of two lines.
     */
    private static void boxBlur(int[] in, int[] out, int lines, int length, int r, int lineStep, int step) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, count = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int c = in[start + k * step];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    green += (c >> 8) & 0xff;
                    blue += c & 0xff;
                    count++;
                }
                out[start + i * step] = (a / count) << 24 | (red / count) << 16 | (green / count) << 8 | blue / count;
            }
        }
    }
}
