// Stands in for the chat client SDK: media uploads to the server's media repository, with progress and cancel.
package org.matrix.androidsdk.db;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

import org.matrix.androidsdk.HomeServerConnectionConfig;
import org.matrix.androidsdk.core.Http;
import org.matrix.androidsdk.listeners.IMXMediaUploadListener;

public class MXMediaCache {
    private final HomeServerConnectionConfig mConfig;
    private final Map<String, Upload> mUploads = new ConcurrentHashMap<>();

    private static final class Upload {
        final String id;
        final boolean toMain;
        final List<IMXMediaUploadListener> listeners = new CopyOnWriteArrayList<>();
        volatile Call call;
        volatile boolean cancelled;
        volatile boolean finished;
        /** The last event, replayed to a listener added after the upload ended. */
        volatile Consumer<IMXMediaUploadListener> ending;

        Upload(String id, boolean toMain) {
            this.id = id;
            this.toMain = toMain;
        }
    }

    /** Internal to the stand-in: made by the session. */
    public MXMediaCache(HomeServerConnectionConfig config) {
        mConfig = config;
    }

    /**
     * Uploads on a background thread: onUploadStart, onUploadProgress (0-100), then exactly one of
     * onUploadComplete (with the mxc:// content URI), onUploadError or onUploadCancel.
     */
    public void uploadContent(InputStream contentStream, String filename, String mimeType, String uploadId,
                              IMXMediaUploadListener listener) {
        final String id = uploadId != null ? uploadId : "upload-" + System.nanoTime();
        final Upload upload = new Upload(id, Http.onMainThread());
        if (listener != null) upload.listeners.add(listener);
        mUploads.put(id, upload);
        Http.POOL.execute(() -> run(upload, contentStream, filename, mimeType));
    }

    public void addUploadListener(String uploadId, IMXMediaUploadListener listener) {
        Upload upload = uploadId == null ? null : mUploads.get(uploadId);
        if (upload == null || listener == null) return;
        synchronized (upload) {
            if (upload.finished) {
                Consumer<IMXMediaUploadListener> ending = upload.ending;
                if (ending != null) {
                    Runnable r = () -> ending.accept(listener);
                    if (upload.toMain) Http.mainHandler().post(r); else r.run();
                }
                return;
            }
            upload.listeners.add(listener);
        }
    }

    public void cancelUpload(String uploadId) {
        Upload upload = uploadId == null ? null : mUploads.get(uploadId);
        if (upload == null) return;
        upload.cancelled = true;
        Call call = upload.call;
        if (call != null) call.cancel();
    }

    private void run(Upload upload, InputStream in, String filename, String mimeType) {
        tell(upload, l -> l.onUploadStart(upload.id));
        try {
            byte[] bytes = readAll(in);
            if (upload.cancelled) {
                end(upload, l -> l.onUploadCancel(upload.id));
                return;
            }
            MediaType type = MediaType.parse(mimeType != null && mimeType.contains("/") ? mimeType : "application/octet-stream");
            RequestBody body = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return type;
                }

                @Override
                public long contentLength() {
                    return bytes.length;
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    int chunk = Math.max(4096, bytes.length / 20);
                    int last = -1;
                    for (int off = 0; off < bytes.length; off += chunk) {
                        if (upload.cancelled) throw new IOException("cancelled");
                        int n = Math.min(chunk, bytes.length - off);
                        sink.write(bytes, off, n);
                        int percent = (int) ((off + n) * 100L / bytes.length);
                        if (percent != last) {
                            last = percent;
                            IMXMediaUploadListener.UploadStats stats = new IMXMediaUploadListener.UploadStats();
                            stats.mProgress = percent;
                            tell(upload, l -> l.onUploadProgress(upload.id, stats));
                        }
                    }
                }
            };
            String url = Http.baseUrl(mConfig) + Http.MEDIA_PREFIX + "/upload?filename=" + Http.enc(filename);
            Request.Builder request = new Request.Builder().url(url).post(body);
            String token = Http.token(mConfig);
            if (token != null) request.header("Authorization", "Bearer " + token);
            Call call = Http.CLIENT.newCall(request.build());
            upload.call = call;
            if (upload.cancelled) call.cancel();
            try (Response response = call.execute()) {
                String contentUri = Http.str(Http.read(response).getAsJsonObject(), "content_uri");
                end(upload, l -> l.onUploadComplete(upload.id, contentUri));
            }
        } catch (Http.MatrixException e) {
            end(upload, l -> l.onUploadError(upload.id, e.httpCode, e.error.getMessage()));
        } catch (Exception e) {
            if (upload.cancelled) {
                end(upload, l -> l.onUploadCancel(upload.id));
            } else {
                end(upload, l -> l.onUploadError(upload.id, -1, e.getMessage()));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    private void end(Upload upload, Consumer<IMXMediaUploadListener> event) {
        synchronized (upload) {
            if (upload.finished) return;
            upload.finished = true;
            upload.ending = event;
        }
        tell(upload, event);
    }

    private static void tell(Upload upload, Consumer<IMXMediaUploadListener> event) {
        Runnable r = () -> {
            for (IMXMediaUploadListener l : upload.listeners) event.accept(l);
        };
        if (upload.toMain) Http.mainHandler().post(r); else r.run();
    }
}
