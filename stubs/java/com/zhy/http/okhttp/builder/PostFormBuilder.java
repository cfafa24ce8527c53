/*
 * Stand-in for the OkHttp helper library: builder of a POST with form fields, file parts and
 * headers. Without files the body is application/x-www-form-urlencoded, with files it is
 * multipart/form-data.
 */
package com.zhy.http.okhttp.builder;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder {

    private String mUrl;

    private final Map<String, String> mParams = new LinkedHashMap<String, String>();

    private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();

    private final List<FilePart> mFiles = new ArrayList<FilePart>();

    public PostFormBuilder url(String url) {
        mUrl = url;
        return this;
    }

    /**
     * A null value is sent as an empty field.
     */
    public PostFormBuilder addParams(String key, String value) {
        mParams.put(key, value == null ? "" : value);
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        mFiles.add(new FilePart(name, filename, file));
        return this;
    }

    public PostFormBuilder headers(Map<String, String> headers) {
        // Merges into the headers already added, whereas the library's builder replaces its whole
        // header map here.
        mHeaders.putAll(headers);
        return this;
    }

    public PostFormBuilder addHeader(String key, String value) {
        mHeaders.put(key, value);
        return this;
    }

    public RequestCall build() {
        RequestBody body;
        if (mFiles.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                multipart.addFormDataPart(param.getKey(), param.getValue());
            }
            for (FilePart part : mFiles) {
                String type = URLConnection.guessContentTypeFromName(part.filename);
                if (type == null) {
                    type = "application/octet-stream";
                }
                multipart.addFormDataPart(part.name, part.filename,
                        RequestBody.create(MediaType.parse(type), part.file));
            }
            body = multipart.build();
        }
        Request request = new Request.Builder()
                .url(mUrl)
                .headers(Headers.of(mHeaders))
                .post(body)
                .build();
        // The returned call can only be sent synchronously; the library's RequestCall also takes a
        // callback for asynchronous sending.
        return new RequestCall(request);
    }

    private static class FilePart {
        final String name;
        final String filename;
        final File file;

        FilePart(String name, String filename, File file) {
            this.name = name;
            this.filename = filename;
            this.file = file;
        }
    }
}
