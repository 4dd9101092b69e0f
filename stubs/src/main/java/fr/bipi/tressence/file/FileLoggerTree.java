// Stands in for Treessence's FileLoggerTree (fr.bipi.tressence.file): a Timber tree that appends each log line to a file, rolling over to numbered files at the size limit.
package fr.bipi.tressence.file;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import fr.bipi.tressence.common.formatter.LogcatFormatter;
import timber.log.Timber;

public class FileLoggerTree extends Timber.Tree {
    private final File file;
    private final long sizeLimit;
    private final int fileLimit;
    private final int minPriority;

    private FileLoggerTree(Builder b) {
        File dir = new File(b.dirName);
        dir.mkdirs();
        file = new File(dir, b.fileName);
        sizeLimit = b.sizeLimit;
        fileLimit = Math.max(1, b.fileLimit);
        minPriority = b.minPriority;
        if (!b.append) file.delete();
    }

    public File getFile() {
        return file;
    }

    @Override
    protected boolean isLoggable(String tag, int priority) {
        return priority >= minPriority;
    }

    @Override
    protected synchronized void log(int priority, String tag, String message, Throwable t) {
        byte[] line = LogcatFormatter.INSTANCE.format(priority, tag, message).getBytes(StandardCharsets.UTF_8);
        if (file.length() + line.length > sizeLimit) roll();
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write(line);
        } catch (IOException e) {
            Log.w("FileLoggerTree", "cannot write " + file, e);
        }
    }

    /** name.(n-1) is dropped, name.i becomes name.(i+1), the current file becomes name.1. */
    private void roll() {
        if (fileLimit <= 1) {
            file.delete();
            return;
        }
        new File(file.getPath() + "." + (fileLimit - 1)).delete();
        for (int i = fileLimit - 2; i >= 1; i--) {
            File from = new File(file.getPath() + "." + i);
            if (from.exists()) from.renameTo(new File(file.getPath() + "." + (i + 1)));
        }
        file.renameTo(new File(file.getPath() + ".1"));
    }

    public static class Builder {
        private String fileName = "log";
        private String dirName = "";
        private long sizeLimit = 1024 * 1024;
        private int fileLimit = 3;
        private int minPriority = Log.INFO;
        private boolean append = true;

        public Builder withFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder withDirName(String dirName) {
            this.dirName = dirName;
            return this;
        }

        public Builder withSizeLimit(int nbBytes) {
            sizeLimit = nbBytes;
            return this;
        }

        public Builder withFileLimit(int count) {
            fileLimit = count;
            return this;
        }

        public Builder withMinPriority(int priority) {
            minPriority = priority;
            return this;
        }

        public Builder appendToFile(boolean append) {
            this.append = append;
            return this;
        }

        public FileLoggerTree build() {
            return new FileLoggerTree(this);
        }
    }
}
