/*
 * Called from UserStorage.sendBufferedEvents with every batch just taken from the active user.
 * Each batch gets its own POST to the URL from NetworkStorage, so one failure does not stop the
 * rest. Failed batches are collected, then passed to UserStorage.requeueBatches through a Handler
 * on the main looper.
 */
package com.eltenix.core.logic;

import android.content.Context;
import android.os.Handler;

import com.eltenix.core.utils.log.CoreLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The sender: posts each batch as JSON to the collector, one batch at a time, off the main thread.
 */
class MetricsSender {
    /**
     * With a single thread, send calls run in the order they were submitted, and two sends never
     * post at the same time.
     */
    private static final Executor sender = Executors.newSingleThreadExecutor();

    /**
     * Batches that fail go back to the user storage on the main thread, for the next send.
     */
    static void send(final Context context, final NetworkStorage networkStorage, final ArrayList<MetricsStorage> queue) {
        // Read on the caller's thread, so the task holds the storage that was current when send
        // was called.
        final UserStorage userStorage = SDKClient.getInstance().getUserStorage();
        sender.execute(new Runnable() {
            public void run() {
                final ArrayList<MetricsStorage> failed = new ArrayList<MetricsStorage>();
                for (MetricsStorage batch : queue) {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(networkStorage.getUrl()).openConnection();
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(batch.toJSON().toString().getBytes(StandardCharsets.UTF_8));
                        }
                        // Any status outside 200–299, such as 404 or 500, counts as a failure;
                        // getResponseCode also waits for the request to complete.
                        if (connection.getResponseCode() / 100 != 2) {
                            failed.add(batch);
                        }
                        connection.disconnect();
                    } catch (Exception e) {
                        CoreLog.i("ElteNix", "Batch not sent: " + e);
                        // Network errors and JSON errors also requeue the batch, so a failed batch
                        // is kept for the next send.
                        failed.add(batch);
                    }
                }
                if (!failed.isEmpty()) {
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        public void run() {
                            userStorage.requeueBatches(failed);
                        }
                    });
                }
            }
        });
    }
}
