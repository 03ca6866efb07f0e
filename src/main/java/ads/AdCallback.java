/*
 * Event listener whose methods all do nothing, so subclasses override only what they need;
 * onResume answers true by default.
 */
package ads;

class AdCallback {
    /**
     * 关闭广告
     */
    public void onClose() {
    }

    /**
     * 恢复
     */
    public boolean onResume() {
        return true;
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
