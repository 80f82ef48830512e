package app.di2;

/**
 * The account screens' subcomponent ComponentFactory builds over the root graph; its view-model
 * factory serves the device-management, subscription, account and service screens.
 */
public interface FeedViewModel {
}
