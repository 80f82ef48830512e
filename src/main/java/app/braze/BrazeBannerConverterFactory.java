package app.braze;

/**
 * Builds a new BrazeBannerConverter per get(); the converter holds no state, so only the factory
 * is shared, through InstanceHolder (the graph's SharingFactory reads it for the captioned cards).
 */
public final class BrazeBannerConverterFactory implements dagger.internal.Factory<BrazeBannerConverter> {
    @Override
    public BrazeBannerConverter get() {
        return new BrazeBannerConverter();
    }

    public static final class InstanceHolder {
        public static final BrazeBannerConverterFactory INSTANCE = new BrazeBannerConverterFactory();
    }
}
