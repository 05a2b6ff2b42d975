/*
 * Long-polls the push server on a background thread until running is cleared or an unexpected
 * error occurs. Each pass builds a GET URL from the client's fields and an increasing sequence
 * number. Any non-empty 200 body is posted to the client's handler as a string. After each pass
 * the thread sleeps for the client's retry delay. It sleeps 5 minutes instead after a missing
 * channel key, an I/O error, or a status other than 200 or 304.
 */
package unnamed;

import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;

final class PollThread extends Thread {
    final PollingClient owner;

    /**
     * Volatile so that stop() on another thread is seen at the next loop check; a pass already
     * under way still finishes its request and sleep.
     */
    volatile boolean running = true;

    PollThread(final PollingClient client) {
        this.owner = client;
    }

    @Override
    public final void run() {
        URL url = null;
        HttpURLConnection conn = null;
        // Read chunk size for the response stream.
        byte[] data = new byte[256];
        while (running) {
            int retry = owner.retryDelay;
            try {
                if (owner.channelKey != null) {
                    // Wraps to 0 before the sequence would overflow; the URL then uses the current
                    // value and increments it.
                    if (owner.sequence == Integer.MAX_VALUE) {
                        owner.sequence = 0;
                    }

                    // For example, server "s", key "k", title "t", width 480, login state 1,
                    // sequence 7 and query "?a=b" give "s/k/t/480/1/7?a=b".
                    String target = new StringBuilder(owner.serverUrl).append("/")
                            .append(owner.channelKey).append("/")
                            .append(owner.appConfig.title).append("/")
                            .append(owner.clientInfo.width).append("/")
                            .append(owner.appConfig.loginState).append("/")
                            .append(owner.sequence++).append(owner.queryString).toString();

                    url = new URL(target);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Charset", "UTF-8");
                    if (owner.userAgent != null) {
                        conn.setRequestProperty("User-Agent",
                                owner.userAgent);
                    }
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    // 300000 ms is five minutes for both connect and read.
                    conn.setConnectTimeout(300000);
                    conn.setReadTimeout(300000);
                    conn.connect();

                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        // A body over 1024 bytes makes put throw BufferOverflowException, which
                        // the Throwable branch handles by stopping the thread.
                        ByteBuffer buf = ByteBuffer.allocate(1024);
                        int len;
                        while ((len = is.read(data)) != -1) {
                            buf.put(data, 0, len);
                        }
                        is.close();

                        // flip sets the limit to the number of bytes written, so limit() is the
                        // body length.
                        buf.flip();
                        buf.rewind();

                        if (buf.limit() > 0) {
                            // get message
                            Message msg = owner.handler.obtainMessage(0,
                                    new String(buf.array(), 0, buf.limit()));
                            owner.handler.sendMessage(msg);
                        }

                    } else if (conn.getResponseCode() != HttpURLConnection.HTTP_NOT_MODIFIED) {
                        retry = 300000;
                    }
                } else {
                    retry = 300000;
                }
            } catch (final IOException e) {
                retry = 300000;
            } catch (final Throwable e) {
                // The loop ends after this pass's sleep.
                running = false;
            }

            // A retry of 0, the client's default, polls again at once.
            if (retry > 0) {
                try {
                    sleep(retry);
                } catch (InterruptedException e) {
                }
            }
        }

    }

}
