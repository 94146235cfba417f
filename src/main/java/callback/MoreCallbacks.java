/*
 * Lets the "more" tab ask its host for the no-ads purchase and the ad settings.
 */
package callback;

/**
 * Actions of the "more" tab that the activity carries out.
 */
public interface MoreCallbacks {
    void purchaseNoAds();

    void openAdsSettings();
}
