/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: real HTTP requests and
 * file downloads through HttpURLConnection on a background thread, with every callback on the
 * main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests through HttpURLConnection on a shared cached thread pool and posts onSuccess,
 * onFailure and onLoading to the main looper, while onStart runs on the caller's thread before the
 * work is queued. In xUtils 2, send and download return an HttpHandler whose cancel leads to
 * onCancelled; here both return nothing, so no request can be cancelled and onCancelled is never
 * called.
 */
public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final int timeout;
    private int retryCount = 3;

    public HttpUtils() {
        this(15000);
    }

    public HttpUtils(int timeout) {
        this.timeout = timeout;
    }

    public void configRequestRetryCount(int count) {
        this.retryCount = count;
    }

    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        callBack.onStart();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpException failure = null;
                for (int attempt = 0; attempt <= retryCount; attempt++) {
                    try {
                        HttpURLConnection connection = open(url, method.name(), params);
                        String charset = params == null ? "utf-8" : params.charset;
                        final String result = new String(read(connection.getInputStream(), null, 0, null), charset);
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(new ResponseInfo<String>(result));
                            }
                        });
                        return;
                    } catch (HttpException e) {
                        failure = e;
                    } catch (IOException e) {
                        failure = new HttpException(e.toString(), e);
                    }
                }
                fail(callBack, failure);
            }
        });
    }

    /**
     * autoRename is ignored here, so the file always goes to target; xUtils 2, when it is true,
     * takes the file name from the server's response instead.
     */
    public void download(final String url, final String target, final boolean autoResume, final boolean autoRename,
                         final RequestCallBack<File> callBack) {
        callBack.onStart();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = new File(target);
                    long existing = autoResume && file.exists() ? file.length() : 0;
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(timeout);
                    connection.setReadTimeout(timeout);
                    if (existing > 0) {
                        connection.setRequestProperty("Range", "bytes=" + existing + "-");
                    }
                    int code = connection.getResponseCode();
                    if (code >= 300) {
                        throw new HttpException(code, connection.getResponseMessage());
                    }
                    boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    OutputStream out = new FileOutputStream(file, append);
                    try {
                        read(connection.getInputStream(), out, (append ? existing : 0) + connection.getContentLengthLong(),
                                callBack);
                    } finally {
                        out.close();
                    }
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<File>(file));
                        }
                    });
                } catch (HttpException e) {
                    fail(callBack, e);
                } catch (IOException e) {
                    fail(callBack, new HttpException(e.toString(), e));
                }
            }
        });
    }

    private HttpURLConnection open(String url, String method, RequestParams params) throws IOException, HttpException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setRequestMethod(method);
        if (params != null) {
            for (Map.Entry<String, String> header : params.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = params.body();
            if (body.length > 0) {
                if (params.contentType() != null) {
                    connection.setRequestProperty("Content-Type", params.contentType());
                }
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
        }
        int code = connection.getResponseCode();
        if (code >= 300) {
            throw new HttpException(code, connection.getResponseMessage());
        }
        return connection;
    }

    private static byte[] read(InputStream in, OutputStream out, long total, final RequestCallBack<?> progress)
            throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        OutputStream target = out == null ? buffer : out;
        byte[] chunk = new byte[8192];
        long current = 0;
        int len;
        try {
            while ((len = in.read(chunk)) != -1) {
                target.write(chunk, 0, len);
                current += len;
                if (progress != null) {
                    final long totalSize = total;
                    final long currentSize = current;
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only download passes a callback to read, so send never calls
                            // onLoading, and isUploading is always false.
                            progress.onLoading(totalSize, currentSize, false);
                        }
                    });
                }
            }
        } finally {
            in.close();
        }
        return buffer.toByteArray();
    }

    private static void fail(final RequestCallBack<?> callBack, final HttpException e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e, e.getMessage());
            }
        });
    }
}
