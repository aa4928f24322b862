/*
 * Posts a JSON string to a URL over HTTP/1.1 with a new Apache DefaultHttpClient and returns the
 * response body when the status is 200. For any other status it prints the code and returns null.
 * Failures during sending or reading are rethrown as a plain Exception whose message starts with
 * "Problem connecting to the server" followed by the caught exception's message.
 */
package com.daltavel.transpro.service;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * Service Provider to call web service
 */

public class ServiceInvoker {

     /* Provide JSON Format using string
     * @param String url is Url to connect WS
     * @param String message is JSON formatted string
     */

    public String sendJson(String url, String message) throws Exception {

        // Stays null unless the server answers 200.
        String content = null;
        HttpPost post = new HttpPost(url);
        // The body is encoded as UTF-8. Because this line runs before the try, an encoding error
        // here propagates without the wrapping message.
        StringEntity se = new StringEntity(message, HTTP.UTF_8);
        se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
        post.setEntity(se);

        try {
            HttpParams httpParams = new BasicHttpParams();
            httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            // A new client is built for each call, so connections are never shared between calls.
            HttpClient client = new DefaultHttpClient(httpParams);
            // System.setProperty is process-wide, so this setting also reaches other HTTP code in
            // the app, not only this request.
            System.setProperty("http.keepAlive", "false");
            HttpResponse httpResponse = client.execute(post);
            StatusLine statusLine=httpResponse.getStatusLine();
            System.out.println("statuscodedddd " +statusLine.getStatusCode());
            if(statusLine.getStatusCode()==HttpStatus.SC_OK)
            {
                System.out.println("statuscode1 " +statusLine.getStatusCode());
                HttpEntity he = httpResponse.getEntity();
                InputStream in = he.getContent();
                ByteArrayOutputStream bytearray = new ByteArrayOutputStream();
                int b;
                byte[] buff = new byte[1024];
                // The body is read in chunks of up to 1024 bytes until read returns -1; a
                // 2500-byte body takes three reads of 1024, 1024 and 452 bytes.
                while ((b = in.read(buff)) != -1) {
                    bytearray.write(buff, 0, b);
                }
                // Bytes are decoded with the platform default charset, not the charset the
                // response declares.
                content = new String(bytearray.toByteArray());
            }
            else
            {
                System.out.print(statusLine.getStatusCode());
            }
        } catch (Exception ex) {
            // Only the message survives; the caught exception's type and stack trace are dropped.
            throw new Exception("Problem connecting to the server "+ex.getMessage());
        }

        return content;
    }

}
