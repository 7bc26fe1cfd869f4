package app.update;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Scans one file into the media store as soon as it is made.
 */
public class MediaScanner {
    public MediaScanner(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
