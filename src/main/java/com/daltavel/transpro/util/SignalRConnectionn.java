/*
 * Declares an empty public class with no fields or methods.
 */
package com.daltavel.transpro.util;

public class SignalRConnectionn {
}
