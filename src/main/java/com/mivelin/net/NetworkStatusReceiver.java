/*
 * Declares an empty class with no fields or methods.
 */
package com.mivelin.net;

public class NetworkStatusReceiver {
}
