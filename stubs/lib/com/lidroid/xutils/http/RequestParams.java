/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: headers and body of a
 * request. Files added with addBodyParameter make the body multipart/form-data.
 */
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds headers, an optional entity and file parts. body() writes the entity alone, or, once a
 * file is added, a multipart body with a fixed boundary, with the entity as a part named "body"
 * and each file sent as application/octet-stream.
 */
public class RequestParams {

    private static final String BOUNDARY = "----xutils-stand-in-boundary";

    public final String charset;
    public final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final Map<String, File> files = new LinkedHashMap<String, File>();
    private HttpEntity bodyEntity;

    public RequestParams(String charset) {
        this.charset = charset;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public void addBodyParameter(String name, File file) {
        files.put(name, file);
    }

    public String contentType() {
        if (!files.isEmpty()) {
            return "multipart/form-data; boundary=" + BOUNDARY;
        }
        return bodyEntity == null || bodyEntity.getContentType() == null ? null : bodyEntity.getContentType().getValue();
    }

    public byte[] body() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (files.isEmpty()) {
            if (bodyEntity != null) {
                bodyEntity.writeTo(out);
            }
            return out.toByteArray();
        }
        if (bodyEntity != null) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"body\"\r\n\r\n").getBytes(charset));
            bodyEntity.writeTo(out);
            out.write("\r\n".getBytes(charset));
        }
        for (Map.Entry<String, File> file : files.entrySet()) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getKey() + "\"; filename=\""
                    + file.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(charset));
            out.write(Files.readAllBytes(file.getValue().toPath()));
            out.write("\r\n".getBytes(charset));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes(charset));
        return out.toByteArray();
    }
}
