// Stand-in for Glide (com.bumptech.glide), which cannot run here: its androidx dependencies are not on Maven Central. Downloads an http(s) URL into the app's cache (a file path is used as it is), on a background
// thread, then hands over the file or shows it in an ImageView.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.request.FutureTarget;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class RequestBuilder {
    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "glide-load");
        thread.setDaemon(true);
        return thread;
    });
    private final Context context;
    private final String model;

    RequestBuilder(Context context, String model) {
        this.context = context;
        this.model = model;
    }

    private File fetch() throws IOException {
        if (!model.startsWith("http")) {
            return new File(model);
        }
        File cache = new File(context.getCacheDir(), "glide");
        cache.mkdirs();
        File file = new File(cache, UUID.nameUUIDFromBytes(model.getBytes(StandardCharsets.UTF_8)).toString());
        try (InputStream in = new URL(model).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    public FutureTarget<File> downloadOnly(int width, int height) {
        class Download extends FutureTask<File> implements FutureTarget<File> {
            Download() {
                super(RequestBuilder.this::fetch);
            }
        }
        Download download = new Download();
        executor.execute(download);
        return download;
    }

    public void into(final ImageView view) {
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            try {
                final File file = fetch();
                main.post(() -> view.setImageBitmap(BitmapFactory.decodeFile(file.getPath())));
            } catch (IOException e) {
                // as Glide does without an error placeholder: the view keeps what it shows
            }
        });
    }
}
