// Stands in for the video trimmer's VideoCompress (com.video_trim.compressor): "compresses" by copying the source file to the destination unchanged, on the caller's thread.
package com.video_trim.compressor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class VideoCompress {

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    public static void compressVideoMedium(String srcPath, String destPath, CompressListener listener) {
        listener.onStart();
        try {
            File dest = new File(destPath);
            if (dest.getParentFile() != null) dest.getParentFile().mkdirs();
            Files.copy(new File(srcPath).toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            listener.onProgress(100f);
            listener.onSuccess();
        } catch (IOException e) {
            listener.onFail();
        }
    }
}
