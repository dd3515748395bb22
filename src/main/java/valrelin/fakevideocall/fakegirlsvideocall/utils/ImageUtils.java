/*
 * Two static helpers. One checks an image address by its syntax alone. The other builds Universal
 * Image Loader options that cache in memory and on disk and draw bitmaps with rounded corners of
 * the given radius.
 */
package valrelin.fakevideocall.fakegirlsvideocall.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.net.MalformedURLException;
import java.net.URL;

public class ImageUtils {

    // Decided from the address alone: an http(s) URL with a host and a path that names a file.
    public static boolean fileExists(String url) {
        try {
            URL parsed = new URL(url);
            String path = parsed.getPath();
            return (parsed.getProtocol().equals("http") || parsed.getProtocol().equals("https"))
                    && !parsed.getHost().isEmpty()
                    && path.lastIndexOf('/') < path.length() - 1;
        } catch (MalformedURLException e) {
            return false;
        }
    }

    public static DisplayImageOptions createDisplayOptions(int radius) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(radius))
                .build();
    }
}
