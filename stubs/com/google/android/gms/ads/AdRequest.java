// Stand-in for the ad service's AdRequest (the ad service is not rebuilt here): only the builder
// members that MainActivity calls. The stand-in serves the same ad to any request.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /**
         * Ignores the agent; the library's builder keeps it.
         */
        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
