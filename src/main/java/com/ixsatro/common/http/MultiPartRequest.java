/*
 * Sends the form fields and at most one file as a multipart/form-data body under a fixed boundary,
 * reusing the parent's headers and response handling. addFile only stores the key and File, and a
 * second call replaces the first. The file is read when getBody runs, so it must still exist at
 * that point. Parts are written in order: every non-null field, then the file, then the closing
 * delimiter.
 */
package com.ixsatro.common.http;

import android.content.Context;

import com.ixsatro.common.http.rs.Result;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * multipart/form-data POST of the form fields and one file part.
 */
public class MultiPartRequest<T, V extends Result<T>> extends GameShowRequest<T, V> {
    /**
     * The same constant feeds the Content-Type header and every part delimiter, so the two always
     * match.
     */
    private static final String BOUNDARY = "----GameShowFormBoundary7MA4YWxkTrZu0gW";
    private final Map<String, String> mFields;
    private String mFileKey;
    private File mFile;

    public MultiPartRequest(Context context, String url, Map<String, String> fields, ResponseListener<T, V> listener) {
        // The same map also reaches the parent, but getBody is overridden here, so the parent's
        // form encoding is never used.
        super(context, url, fields, listener);
        mFields = fields;
    }

    public void addFile(String key, File file) {
        mFileKey = key;
        mFile = file;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (mFields != null) {
            for (Map.Entry<String, String> e : mFields.entrySet()) {
                if (e.getValue() != null) {
                    // Each field part is a delimiter line, a disposition header, a blank line,
                    // then the raw value and CRLF. Example: a=1 gives --BOUNDARY, then
                    // Content-Disposition: form-data; name="a", then an empty line, then 1, each
                    // ending in CRLF.
                    write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
                            + e.getValue() + "\r\n");
                }
            }
        }
        if (mFile != null) {
            // The file part follows all fields and declares application/octet-stream whatever the
            // file holds.
            write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + mFileKey + "\"; filename=\""
                    + mFile.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            try (InputStream in = new FileInputStream(mFile)) {
                byte[] buf = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at end of file.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } catch (IOException e) {
                // An unreadable file fails the body build with an unchecked exception instead of
                // sending a partial upload.
                throw new IllegalStateException(e);
            }
            // The CRLF after the raw bytes keeps the next delimiter on its own line.
            write(out, "\r\n");
        }
        // The closing delimiter ends with -- and is written even when there are no fields and no
        // file.
        write(out, "--" + BOUNDARY + "--\r\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        // All text, including field values and the file name, is encoded as UTF-8.
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.write(b, 0, b.length);
    }
}
