package com.renroria.android.network.retrofit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

import retrofit.client.Response;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

/**
 * Helpers for reading a Retrofit response body as text.
 */
public class RetroFit {
    private static final int BUFFER_SIZE = 4096;

    /**
     * Returns the body of the given response, converted to a String
     * using the charset of its mime type.
     *
     * @param response response to read
     * @return null if the response has no body
     */
    public static String getBodyString(Response response) throws IOException {
        String responseString = null;
        TypedInput body = response.getBody();

        if (body != null) {
            TypedInput typedBytes;
            // A TypedByteArray can be read repeatedly. A streamed body has to be buffered first.
            if (body instanceof TypedByteArray) {
                typedBytes = body;
            } else {
                // re-read the response body
                typedBytes = readBodyToBytesIfNecessary(response).getBody();
            }
            byte[] bytes = ((TypedByteArray) typedBytes).getBytes();
            String charset = MimeUtil.parseCharset(body.mimeType());
            // An unknown charset name throws UnsupportedEncodingException, which is an
            // IOException.
            responseString = new String(bytes, charset);
        }

        return responseString;
    }


    /**
     * Reads the body of the given response, and returns a new response with
     * exactly the same body in a byte array, replacing the existing one if
     * needed. This allows reading the response body stream multiple times.
     *
     * @param response response to read
     * @return Response which is the same as the given one, but with the body
     * replaced with a byte array
     * @throws IOException if there is an error reading the body
     */
    private static Response readBodyToBytesIfNecessary(Response response) throws IOException {
        TypedInput body = response.getBody();
        // Returns the same response when there is nothing to buffer.
        if (body == null || body instanceof TypedByteArray) {
            // nothing to do
            return response;
        }
        String mimeType = body.mimeType();
        // Reads the whole body into memory with no size limit.
        byte[] bodyBytes = streamToBytes(body.in());
        return replaceResponseBody(response, new TypedByteArray(mimeType, bodyBytes));
    }


    private static Response replaceResponseBody(Response response, TypedInput body) {
        // URL, status, reason and headers are carried over. Only the body changes.
        return new Response(response.getUrl(), response.getStatus(), response.getReason(), response.getHeaders(), body);
    }

    private static byte[] streamToBytes(InputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A null stream yields an empty array.
        if (stream != null) {
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = stream.read(buffer)) != -1) {
                    // Writes only the count read, since chunks can be partial. For example, 10000
                    // bytes arrive as 4096, 4096 and 1808.
                    bytes.write(buffer, 0, read);
                }
            } finally {
                stream.close();
            }
        }
        // The stream is closed here.
        return bytes.toByteArray();
    }


    /**
     * Executor which works synchronously.
     */
    private static class SynchronousExecutor implements Executor {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    }
}
