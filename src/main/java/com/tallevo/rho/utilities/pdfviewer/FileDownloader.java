package com.tallevo.rho.utilities.pdfviewer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into a file. The Observable emits the percentage written so far (when the size
 * is known) and completes once the whole file is written; a failed request ends it with an error.
 */
public class FileDownloader {

    private final OkHttpClient okHttpClient;

    public FileDownloader(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    public Observable<Integer> download(String url, File file) {
        return Observable.create(emitter -> {
            try (Response response = okHttpClient.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful())
                    throw new IOException("Download failed: HTTP " + response.code());
                ResponseBody body = response.body();
                long total = body.contentLength();
                long written = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, read);
                        written += read;
                        if (total > 0)
                            emitter.onNext((int) (written * 100 / total));
                    }
                }
            }
            emitter.onComplete();
        });
    }
}
