// Stand-in for the ad SDK's Ad (no registry serves the SDK; ads are not rebuilt here).
package com.google.ads;

/**
 * An ad, as handed to an AdListener.
 */
public interface Ad {
}
