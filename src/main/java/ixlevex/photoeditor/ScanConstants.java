package ixlevex.photoeditor;

import android.os.Environment;

/**
 * IMAGE_PATH is resolved once, when this class first loads.
 */
public class ScanConstants {
    /** The folder on external storage where the camera writes its capture. */
    public static final String IMAGE_PATH = Environment.getExternalStorageDirectory() + "/PhotoFrames/capture";
}
