// Stand-in for card.io's obfuscated class "a" (part of the card scanner, a device, not rebuilt): holds g, the
// HTTP headers (name to value) that the app's HeaderInterceptor adds to each request.
package io.card.payment;

import java.util.HashMap;
import java.util.Map;

final class a {

    final Map<String, String> g = new HashMap<>();
}
