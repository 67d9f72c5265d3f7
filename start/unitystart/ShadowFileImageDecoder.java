/*
 * Decodes images given as a file descriptor on API 31 and later by wrapping the descriptor in a
 * stream and using ShadowImageDecoder's stream decoding.
 */
package unitystart;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Robolectric's ImageDecoder shadow lacks the file-descriptor constructor of Android 12 and later (with the length),
 * so ImageView.setImageURI(file) decodes nothing there; this reads the file as a stream, which it decodes.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class ShadowFileImageDecoder extends ShadowImageDecoder {

    @Implementation(minSdk = 31)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src)
            throws IOException {
        // The stream reads from the descriptor's current position to its end, so length goes
        // unused, and the 16 KiB array is the storage buffer the stream path takes.
        return nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, src);
    }
}
