// Stand-in for Android-ReactiveLocation (pl.charmas.android:android-reactive-location2): its
// provider's settings. The platform provider never loses its connection, so none is kept.
package pl.charmas.android.reactivelocation2;

public class ReactiveLocationProviderConfiguration {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setRetryOnConnectionSuspended(boolean retry) {
            return this;
        }

        public ReactiveLocationProviderConfiguration build() {
            return new ReactiveLocationProviderConfiguration();
        }
    }
}
