/*
 * Builds a multipart/form-data body in memory: addPart calls append text or file sections to a
 * byte buffer, and the HttpEntity methods hand out that buffer after closing it with the final
 * boundary. The first part writes the opening boundary, each text part ends with the next part's
 * boundary, and a file part ends with either that or the closing boundary. finish rewrites a
 * trailing open boundary into the closing one, so a body that ends with a text part is still well
 * formed. An IO failure while copying a file is kept and thrown from writeTo.
 */
package com.brivezo.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

/**
 * multipart/form-data请求体，各部分依次写入内存。
 * 最后一个文件以isLast结束；没有以isLast结束时，在读取内容前补上结束边界。
 */
class SimpleMultipartEntity implements HttpEntity {

    /**
     * Alphabet for the random boundary: hyphen, underscore, digits and letters, 64 characters in
     * all.
     */
    private static final char[] BOUNDARY_CHARS =
            "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final String boundary;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * isSetFirst records that the opening boundary was written and isSetLast that the closing one
     * was, so neither is written twice.
     */
    private boolean isSetFirst = false;
    private boolean isSetLast = false;
    /**
     * Holds the latest IO failure from a file part and stays null if none occurred.
     */
    private IOException partError;

    SimpleMultipartEntity() {
        StringBuilder buf = new StringBuilder();
        Random rand = new Random();
        // 30 characters drawn from the 64-character alphabet, which makes an accidental match
        // inside part data unlikely.
        for (int i = 0; i < 30; i++) {
            buf.append(BOUNDARY_CHARS[rand.nextInt(BOUNDARY_CHARS.length)]);
        }
        this.boundary = buf.toString();
    }

    private void write(String text) {
        byte[] bytes = text.getBytes(UTF_8);
        out.write(bytes, 0, bytes.length);
    }

    private void writeFirstBoundaryIfNeeds() {
        if (!isSetFirst) {
            write("--" + boundary + "\r\n");
        }
        isSetFirst = true;
    }

    private void writeLastBoundaryIfNeeds() {
        if (isSetLast) {
            return;
        }
        write("--" + boundary + "--\r\n");
        isSetLast = true;
    }

    public void addPart(String key, String value) {
        writeFirstBoundaryIfNeeds();
        write("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n");
        // The part then ends with the next part's boundary, written in advance; finish turns it
        // into the closing boundary if nothing follows.
        write(value);
        write("\r\n--" + boundary + "\r\n");
    }

    public void addPart(String key, String fileName, InputStream fin, boolean isLast) {
        addPart(key, fileName, fin, "application/octet-stream", isLast);
    }

    public void addPart(String key, String fileName, InputStream fin, String type, boolean isLast) {
        writeFirstBoundaryIfNeeds();
        try {
            write("Content-Type: " + type + "\r\n");
            write("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"\r\n");
            write("Content-Transfer-Encoding: binary\r\n\r\n");

            byte[] tmp = new byte[4096];
            int l;
            // Copies the stream in 4096-byte chunks until read returns -1.
            while ((l = fin.read(tmp)) != -1) {
                out.write(tmp, 0, l);
            }
            if (!isLast) {
                write("\r\n--" + boundary + "\r\n");
            } else {
                write("\r\n--" + boundary + "--\r\n");
                // Setting the flag here stops finish from adding a second closing boundary.
                isSetLast = true;
            }
            out.flush();
        } catch (IOException e) {
            partError = e;
        } finally {
            // The stream is closed whether or not copying worked, so ownership passes to this
            // method on the call.
            try {
                fin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 文本部分之后跟着的是下一部分的边界，结束时把它改为结束边界
     */
    private byte[] finish() {
        // Example with boundary B: after one text part the buffer ends with "--B\r\n"; those bytes
        // are stripped and "--B--\r\n" is written, so the body ends with exactly one closing
        // boundary. With no parts added, isSetFirst is false and only the closing boundary is
        // written.
        if (!isSetLast) {
            byte[] bytes = out.toByteArray();
            String next = "--" + boundary + "\r\n";
            byte[] nextBytes = next.getBytes(UTF_8);
            if (isSetFirst && endsWith(bytes, nextBytes)) {
                out.reset();
                out.write(bytes, 0, bytes.length - nextBytes.length);
                write("--" + boundary + "--\r\n");
                isSetLast = true;
            } else {
                writeLastBoundaryIfNeeds();
            }
        }
        return out.toByteArray();
    }

    private static boolean endsWith(byte[] bytes, byte[] suffix) {
        if (bytes.length < suffix.length) {
            return false;
        }
        int offset = bytes.length - suffix.length;
        for (int i = 0; i < suffix.length; i++) {
            if (bytes[offset + i] != suffix[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public long getContentLength() {
        // Calls finish, so the reported length matches the body written later; after the first
        // call isSetLast is true, and later calls return the same bytes.
        return finish().length;
    }

    @Override
    public Header getContentType() {
        return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    @Override
    public boolean isChunked() {
        return false;
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        if (partError != null) {
            throw partError;
        }
        // A stored file-copy failure is thrown before any byte is written, so writeTo never sends
        // a partly copied file.
        outstream.write(finish());
    }

    @Override
    public Header getContentEncoding() {
        return null;
    }

    @Override
    public void consumeContent() throws IOException {
        if (isStreaming()) {
            throw new UnsupportedOperationException(
                    "Streaming entity does not implement #consumeContent()");
        }
    }

    @Override
    public InputStream getContent() throws IOException, UnsupportedOperationException {
        return new ByteArrayInputStream(finish());
    }
}
