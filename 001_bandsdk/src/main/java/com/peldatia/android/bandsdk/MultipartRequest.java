/*
 * Builds a multipart/form-data body for an Api. Each entry from getParams becomes a text field,
 * each file from api.getFiles becomes a part carrying its file name and raw bytes, and a closing
 * boundary ends the body. The boundary is random for each request, and getBodyContentType
 * announces the same value so the receiver can split the parts.
 */
package com.peldatia.android.bandsdk;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.peldatia.android.bandsdk.api.ApiCallbacks;
import com.peldatia.band.annotations.api.Api;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;

/**
 * An API request whose body is multipart/form-data: each param as a field, each file as a file
 * part.
 */
class MultipartRequest<T> extends ApiRequest<T> {

    /**
     * The boundary is fixed once per instance, so the content type and the body always name the
     * same boundary. The UUID's dashes are removed from it.
     */
    private final String boundary = "----BandSdkBoundary" + UUID.randomUUID().toString().replace("-", "");

    public MultipartRequest(Context context, Api<T> api, ApiCallbacks<T> listener) {
        super(context, api, listener);
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            // With null params the body holds only the file parts and the closing line.
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // For a param "name" with value "x", this writes --boundary, then the
                    // Content-Disposition and Content-Type lines, then a blank line. The value
                    // follows, then CRLF.
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n"
                            + "Content-Type: text/plain; charset=" + getParamsEncoding() + "\r\n\r\n");
                    // Param values use the params encoding. All boundary and header text goes
                    // through write as UTF-8.
                    body.write(param.getValue().getBytes(getParamsEncoding()));
                    write(body, "\r\n");
                }
            }
            for (Map.Entry<String, File> file : api.getFiles().entrySet()) {
                write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                        + "\"; filename=\"" + file.getValue().getName() + "\"\r\n"
                        + "Content-Type: application/octet-stream\r\n\r\n");
                // The whole file is read into memory before the request is sent.
                body.write(Files.readAllBytes(file.getValue().toPath()));
                write(body, "\r\n");
            }
            // The final boundary ends with "--". With no params and no files, this line is the
            // entire body.
            write(body, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // Read and write failures become IllegalStateException, with the URL in the message.
            throw new IllegalStateException("multipart body could not be written: " + getUrl(), e);
        }
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream body, String text) throws IOException {
        body.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
