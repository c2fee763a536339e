/*
 * Fetches a resource over HttpURLConnection and returns the response body as a stream. The
 * no-argument getInputStream delegates with a null body, so the default request method is used; a
 * non-empty body switches the connection to POST and writes the body as UTF-8 before the status is
 * read. A non-200 status disconnects and throws DownloadFailedException with the message and code.
 * Otherwise the caller receives the open response stream.
 */
package com.velvera.ssm.common.io.filedownload;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

/**
 * HttpFileDownloader contains methods to download HTTP file.
 *
 */
public class HttpFileDownloader implements IFileDownloader {

    private String address = null;
    /**
     * Optional header name and value; when null, no header is added.
     */
    private Pair<String, String> token = null;

    /**
     * Construct a HttpFileDownloader with specific address.
     *
     * @param address HTTP address of file
     */
    public HttpFileDownloader(String address, Pair<String, String> token) {
        this.address = address;
        this.token = token;
    }

    @Override
    public InputStream getInputStream() throws IOException, GeneralSecurityException {
        return getInputStream(null);
    }

    @Override
    public InputStream getInputStream(String requestBody) throws IOException, GeneralSecurityException {
        URL url = new URL(address);
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        // Zero means no timeout, so connecting and reading can block indefinitely.
        conn.setConnectTimeout(0);
        conn.setReadTimeout(0);
        if (token != null) {
            conn.setRequestProperty(token.getFirst(), token.getSecond());
        }
        if (!StringUtil.isEmpty(requestBody)) {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            writeBodyToRequest(conn, requestBody);
        }

        // getResponseCode sends the request if it has not been sent yet, so the body must already
        // be written at this point.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new DownloadFailedException(conn.getResponseMessage(), conn.getResponseCode());
        }

        return conn.getInputStream();
    }

    private void writeBodyToRequest(HttpURLConnection con, String bodyString) throws IOException {
        // Closing the output stream through try-with-resources completes the body before the
        // response is requested.
        try(OutputStream os = con.getOutputStream()) {
            byte[] input = bodyString.getBytes(StandardCharsets.UTF_8);
            os.write(input, 0, input.length);
        }
    }
}
