/*
 * Stand-in for the ad service's request (the ad SDK is not served here): the stand-in ads load
 * whatever they are asked, so the request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
