package com.daltavel.transpro.service;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Service Provider to call web service with HttpURLConnection
 */
public class NewServiceInvoker {

    /**
     * POSTs the JSON text as a UTF-8 application/json body and returns the reply body, or null
     * when the status is not 200 or the connection fails. A null json sends an empty body.
     */
    public String performPostCall(String requestURL, String json) {
        String response = null;
        HttpURLConnection conn = null;
        // Blocks on the network, so it must run off the main thread; Android throws
        // NetworkOnMainThreadException otherwise.
        try {
            URL url = new URL(requestURL);
            conn = (HttpURLConnection) url.openConnection();
            // Allows 30 s to connect and 30 s for each read, not for the whole exchange.
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

            // Connects here. With a null json the POST still goes out, with an empty body.
            OutputStream os = conn.getOutputStream();
            if (json != null) {
                os.write(json.getBytes("UTF-8"));
            }
            os.flush();
            os.close();

            // Only 200 counts. 201, 204 and any other status give null, the same as a failure.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream bytearray = new ByteArrayOutputStream();
                int b;
                byte[] buff = new byte[1024];
                while ((b = in.read(buff)) != -1) {
                    bytearray.write(buff, 0, b);
                }
                in.close();
                // Decoded as UTF-8 whatever charset the reply declares.
                response = new String(bytearray.toByteArray(), "UTF-8");
            } else {
                System.out.println("performPostCall status " + conn.getResponseCode());
            }
        } catch (Exception e) {
            // Any failure (bad URL, timeout or I/O error) is only printed. The caller gets null,
            // the same as for a non-200 status.
            e.printStackTrace();
        } finally {
            if (conn != null) {
                // Always released, whether the call succeeded, got another status or threw.
                conn.disconnect();
            }
        }
        return response;
    }
}
