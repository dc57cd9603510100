/*
 * Builds a multipart body in two parallel lists. Each add call records a header block in heads and
 * the matching body at the same index in bodies, and no file is read until writeTo. length() walks
 * the same lists with the same layout as writeTo, so any change to the wire format must be made in
 * both.
 */
package com.jalsavex.smart.network.mine;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * multipart/form-data 请求体，由文本字段和文件组成
 */
public class TypedMultipart implements TypedOutput {

    /**
     * A fresh 36-character random UUID per instance, used in every part header, in the closing
     * line and in mimeType.
     */
    private final String boundary = UUID.randomUUID().toString();
    private final List<byte[]> heads = new ArrayList<byte[]>();
    /**
     * Holds a byte[] for text parts and a File for file parts; length and writeTo tell them apart
     * with instanceof.
     */
    private final List<Object> bodies = new ArrayList<Object>();

    public TypedMultipart addStringPart(String name, String value) {
        heads.add(utf8("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"" + name + "\"\r\n"
                + "Content-Type: text/plain; charset=UTF-8\r\n\r\n"));
        bodies.add(utf8(value));
        return this;
    }

    public TypedMultipart addFilePart(String name, File file) {
        // The type is guessed from the file name alone; a name with no known type falls back to
        // application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        heads.add(utf8("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"\r\n"
                + "Content-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n"));
        bodies.add(file);
        return this;
    }

    @Override
    public String mimeType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public long length() {
        if (heads.isEmpty()) {
            return 0;
        }
        long length = 0;
        for (int i = 0; i < heads.size(); i++) {
            Object body = bodies.get(i);
            // Each part counts its head, its body and 2 bytes for the CRLF written after the body.
            // File bodies use File.length() as it is when this runs.
            length += heads.get(i).length + 2
                    + (body instanceof File ? ((File) body).length() : ((byte[]) body).length);
        }
        // The closing line is 2 + 36 + 2 + 2 = 42 bytes, so a single text part with value 'hi'
        // totals its head + 2 + 2 + 42.
        return length + utf8("--" + boundary + "--\r\n").length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        if (heads.isEmpty()) {
            // An empty body writes nothing, not even the closing line, which matches the 0 that
            // length() returns.
            return;
        }
        byte[] buffer = new byte[4096];
        for (int i = 0; i < heads.size(); i++) {
            out.write(heads.get(i));
            Object body = bodies.get(i);
            if (body instanceof File) {
                InputStream in = new FileInputStream((File) body);
                try {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    // Each file is closed before the next part is written, even if copying it
                    // fails.
                    in.close();
                }
            } else {
                out.write((byte[]) body);
            }
            out.write(utf8("\r\n"));
        }
        out.write(utf8("--" + boundary + "--\r\n"));
    }

    private static byte[] utf8(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
