/*
 * Adds the owner's headers to each request an Apache HTTP client sends, reading owner.g anew on
 * every call.
 */
package io.card.payment;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Adds every entry of owner.g to each outgoing request as a header.
 */
final class HeaderInterceptor implements HttpRequestInterceptor
{
    private a owner;
    
    HeaderInterceptor( final a source ) {
        this.owner = source;
    }
    
    @Override
    public final void process( final HttpRequest httpRequest , final HttpContext httpContext )
      {
        
        for ( String name : this.owner.g.keySet() )
        {
            // addHeader appends, so a header the request already carries is kept beside the added
            // one.
            httpRequest.addHeader( name , this.owner.g.get( name ) );
        }
    }
}
