// Stand-in for Audience Network (no ad service here): what every ad is.
package com.facebook.ads;

/**
 * Declares no methods, unlike the SDK's Ad, which has destroy and getPlacementId.
 */
public interface Ad {
}
