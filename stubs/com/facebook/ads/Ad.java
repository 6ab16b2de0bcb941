// Stand-in for the Audience Network SDK's ad type. Ad services are not rebuilt.
package com.facebook.ads;

/**
 * Declares no methods in this stub, unlike the SDK's Ad.
 */
public interface Ad {
}
