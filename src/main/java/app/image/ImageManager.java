package app.image;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import app.log.Logger;

/**
 * Photos of a new product in the app's external files directory.
 */
public class ImageManager {

    private static ImageManager instance;

    private final Context context;

    private ImageManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The shared instance. The flag is not used by this implementation.
     */
    public static ImageManager getInstance(Context context, boolean flag) {
        if (instance == null) {
            instance = new ImageManager(context);
        }
        return instance;
    }

    /**
     * Copies the photo to destDir (relative to the external files directory) under the name,
     * replacing an earlier copy; the copy is complete when this returns. The int is not used by
     * this implementation. False when it failed.
     */
    public boolean copyImage(File source, String destFileName, String destDir, int flags) {
        File dir = new File(context.getExternalFilesDir(null), destDir);
        dir.mkdirs();
        try {
            Files.copy(source.toPath(), new File(dir, destFileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            Logger.logException(e);
            return false;
        }
    }

    /**
     * True when the file holds an image that can be decoded.
     */
    public boolean isImageValid(File file) {
        if (file == null || !file.isFile() || file.length() == 0) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return options.outWidth > 0 && options.outHeight > 0;
    }
}
