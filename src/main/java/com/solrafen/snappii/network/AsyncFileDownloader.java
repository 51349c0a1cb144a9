package com.solrafen.snappii.network;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import kotlin.Pair;
import okhttp3.Request;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class AsyncFileDownloader {

    /**
     * Downloads url into file on the io scheduler and emits (url, file). On failure no partial
     * file is left behind, so a later call downloads again.
     */
    public static Observable<Pair<String, File>> download(String url, File file, OkHttpClient client) {
        return Observable.fromCallable(() -> {
            Request request = new Request.Builder().url(url).build();
            try (Response response = client.newCall(request).execute();
                 InputStream in = response.body().byteStream()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                FileUtils.copyInputStreamToFile(in, file);
            } catch (IOException e) {
                file.delete();
                throw e;
            }
            return new Pair<>(url, file);
        }).subscribeOn(Schedulers.io());
    }
}
