package host;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.IOException;
import java.io.InputStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for a missing piece of the host: under native graphics Robolectric 4.18.1's own
 * MediaStore shadow answers Images.Media.getBitmap with a blank 100x100 bitmap whatever the Uri
 * holds. This shadow decodes the image the content resolver serves for the Uri, as the framework
 * does.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaStoreBitmap {

  @Implementation
  protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
    try (InputStream in = cr.openInputStream(url)) {
      return BitmapFactory.decodeStream(in);
    }
  }
}
