package host;

import android.graphics.ImageFormat;
import android.graphics.YuvImage;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for a missing piece of the host: Robolectric 4.18.1 has no YuvImage support (neither a shadow nor a native in
 * nativeruntime), so the framework's native nativeCompressToJpeg is a no-op returning false.
 * This shadow implements it with the JDK's ImageIO JPEG encoder (JFIF/BT.601 full range, as
 * Android's YuvToJpegEncoder does). Decoding back goes through the real (native-graphics)
 * BitmapFactory.
 */
@Implements(YuvImage.class)
public class ShadowYuvImageJpeg {

  @Implementation
  protected static boolean nativeCompressToJpeg(byte[] yuv, int format, int width, int height,
      int[] offsets, int[] strides, int quality, OutputStream stream, byte[] tempStorage) {
    BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        int yy, u, v;
        if (format == ImageFormat.NV21) {
          yy = yuv[offsets[0] + y * strides[0] + x] & 0xff;
          int c = offsets[1] + (y / 2) * strides[1] + (x / 2) * 2;
          v = yuv[c] & 0xff;
          u = yuv[c + 1] & 0xff;
        } else if (format == ImageFormat.YUY2) {
          int p = offsets[0] + y * strides[0] + (x / 2) * 4;
          yy = yuv[p + (x % 2) * 2] & 0xff;
          u = yuv[p + 1] & 0xff;
          v = yuv[p + 3] & 0xff;
        } else {
          return false;
        }
        int r = clamp(yy + 1.402 * (v - 128));
        int g = clamp(yy - 0.344136 * (u - 128) - 0.714136 * (v - 128));
        int b = clamp(yy + 1.772 * (u - 128));
        img.setRGB(x, y, (r << 16) | (g << 8) | b);
      }
    }
    try {
      Iterator<ImageWriter> it = ImageIO.getImageWritersByFormatName("jpeg");
      ImageWriter w = it.next();
      ImageWriteParam p = w.getDefaultWriteParam();
      p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
      p.setCompressionQuality(Math.max(0, Math.min(100, quality)) / 100f);
      try (ImageOutputStream out = ImageIO.createImageOutputStream(stream)) {
        w.setOutput(out);
        w.write(null, new IIOImage(img, null, null), p);
      } finally {
        w.dispose();
      }
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  private static int clamp(double d) {
    return (int) Math.max(0, Math.min(255, Math.round(d)));
  }
}
