package ads;

/**
 * 广告平台
 * 
 * @see Mob#showInterstitialAd(boolean, Mob.AdObserver)
 */
enum AdPlatform {

    /**
     * Google Admob
     */
    admob,
     /**
     * Facebook
     */
    facebook
}
