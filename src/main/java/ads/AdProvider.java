package ads;

/**
 * Common contract for the platform wrappers and MobInterstitial. Call setCallback before load.
 */
interface AdProvider {

    /**
     * 显示广告
     * @see AdProvider#load()
     * @see AdProvider#isLoaded()
     */
    void show();


    /**
     * 加载广告
     * @see AdProvider#isLoading()
     */
    void load();


    void setCallback(AdCallback listener);


    boolean isLoading();


    boolean isLoaded();

}
