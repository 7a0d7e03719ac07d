// Stand-in for RxCache's io.rx_cache2.internal.RxCache: only its Builder, the type that
// GlobalConfiguration's rxCacheConfiguration receives. No cache is ever built in this app.
package io.rx_cache2.internal;

public final class RxCache {

    private RxCache() {
    }

    public static final class Builder {
        private boolean useExpiredDataIfLoaderNotAvailable;

        public Builder useExpiredDataIfLoaderNotAvailable(boolean useExpiredDataIfLoaderNotAvailable) {
            this.useExpiredDataIfLoaderNotAvailable = useExpiredDataIfLoaderNotAvailable;
            return this;
        }
    }
}
