/*
 * Posts a JSON string as UTF-8 with a 15-second connect timeout and a 15-second read timeout,
 * returning the body on status 200 and null on any other status. Any failure, including a timeout,
 * is rethrown as an Exception prefixed "Problem connecting to the server".
 */
package com.daltavel.transpro.service;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

/**
 * Service Provider to call web service
 */

public class ServiceInvokerForCurrentLocation {

     /* Provide JSON Format using string
     * @param String url is Url to connect WS
     * @param String message is JSON formatted string
     */

    public String sendJson(String url, String message) throws Exception {

        String content = null;
        HttpPost post = new HttpPost(url);
        StringEntity se = new StringEntity(message, HTTP.UTF_8);
        se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
        post.setEntity(se);

        try {
            HttpClient client = new DefaultHttpClient();
            // 15000 ms caps how long establishing the connection may take.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000);
            // The socket timeout limits the wait between incoming data, so a slow but steady
            // response can run longer than 15 s in total.
            HttpConnectionParams.setSoTimeout(client.getParams(), 15000);
            HttpResponse httpResponse = client.execute(post);
            StatusLine statusLine=httpResponse.getStatusLine();
            if(statusLine.getStatusCode()==HttpStatus.SC_OK)
            {
                HttpEntity he = httpResponse.getEntity();
                InputStream in = he.getContent();
                ByteArrayOutputStream bytearray = new ByteArrayOutputStream();
                int b;
                byte[] buff = new byte[1024];
                while ((b = in.read(buff)) != -1) {
                    bytearray.write(buff, 0, b);
                }
                // Decoded with the platform default charset.
                content = new String(bytearray.toByteArray());
            }
            else
            {
                // Non-200 status codes are printed without a newline, and the caller gets null.
                System.out.print(statusLine.getStatusCode());
            }
        } catch (Exception ex) {
            throw new Exception("Problem connecting to the server "+ex.getMessage());
        }
        return content;
    }

}
