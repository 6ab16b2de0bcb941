// Stand-in for the Audience Network SDK's error type. Ad services are not rebuilt.
package com.facebook.ads;

/**
 * Holds no error code or message, unlike the SDK's AdError.
 */
public class AdError {
}
