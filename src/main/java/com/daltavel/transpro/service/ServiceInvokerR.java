/*
 * Sends a POST with no body to the given URL and returns the response text on status 200, or null
 * otherwise. Failures are rethrown with the "Problem connecting to the server" prefix.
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
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Service Provider to call web service
 */

public class ServiceInvokerR {

    public String sendJsonn(String url) throws Exception {

        String content = null;
        // The request carries no entity, so any parameters have to be encoded in the URL itself.
        HttpPost post = new HttpPost(url);

        try {
            // No timeouts are set on this client, so a server that stops responding can block the
            // calling thread.
            HttpClient client = new DefaultHttpClient();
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
                System.out.print(statusLine.getStatusCode());
            }
        } catch (Exception ex) {
            throw new Exception("Problem connecting to the server "+ex.getMessage());
        }
        return content;
    }

}
