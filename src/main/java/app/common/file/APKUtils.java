package app.common.file;

import java.io.File;

public class APKUtils {
    public static final APKUtils sInstance = new APKUtils();

    /**
     * Deletes the file; false when there was none or it could not be deleted.
     */
    public boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
