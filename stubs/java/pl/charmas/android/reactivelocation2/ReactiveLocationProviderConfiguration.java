// Stand-in for Android-ReactiveLocation (pl.charmas.android:android-reactive-location2): its
// provider's settings.
package pl.charmas.android.reactivelocation2;

public class ReactiveLocationProviderConfiguration {
    private final boolean retryOnConnectionSuspended;

    private ReactiveLocationProviderConfiguration(boolean retryOnConnectionSuspended) {
        this.retryOnConnectionSuspended = retryOnConnectionSuspended;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The platform provider never loses its connection, so this is only kept. */
    public boolean isRetryOnConnectionSuspended() {
        return retryOnConnectionSuspended;
    }

    public static class Builder {
        private boolean retryOnConnectionSuspended;

        public Builder setRetryOnConnectionSuspended(boolean retry) {
            retryOnConnectionSuspended = retry;
            return this;
        }

        public ReactiveLocationProviderConfiguration build() {
            return new ReactiveLocationProviderConfiguration(retryOnConnectionSuspended);
        }
    }
}
