/*
 * Holds the remote settings that turn ads and the rating prompt on or off, along with counts, ad
 * ids and details of a promoted app. ConfigInterface.getConfig returns it from the server, and
 * FotoLibraryApplication keeps one in a static field. ActivityHelper reads isShowBannerAd to
 * decide whether to request a banner. The class has only getters and setters, so each value is
 * whatever the constructor or the last setter left.
 */
package teldavia.rasta.reggae.helpers;

public class Config {
    private boolean showBannerAd;
    private boolean showRefCruzada;
    private boolean showSplashAd;
    private boolean showListAd;
    private boolean showPhotoAd;
    private boolean showAppirater;
    private int appiraterViews;
    private int listAdViews;
    /**
     * These ids stay null unless the response or a setter supplies them.
     */
    private String splashAdId;
    private String listAdId;
    private String photoAdId;
    private String promotedAppName;
    private String promotedAppThumb;
    private String promotedAppLink;

    /**
     * Sets the defaults: every ad kind and the rating prompt on, showRefCruzada off,
     * appiraterViews 3, listAdViews 1, and every id and promoted-app string null. A JSON converter
     * that creates the object through this constructor keeps these values for any field the
     * response leaves out. Gson does this for a class with a no-argument constructor, so a
     * response of {} yields an all-default config.
     */
    public Config() {

        showBannerAd = true;
        showRefCruzada = false;
        showSplashAd = true;
        showListAd = true;
        showPhotoAd = true;
        showAppirater = true;
        appiraterViews = 3;
        listAdViews = 1;
        splashAdId = null;
        listAdId = null;
        photoAdId = null;
        promotedAppName = null;
        promotedAppThumb = null;
        promotedAppLink = null;

    }


    public boolean isShowPhotoAd() {
        return showPhotoAd;
    }

    public void setShowPhotoAd(boolean showPhotoAd) {
        this.showPhotoAd = showPhotoAd;
    }

    public String getPhotoAdId() {
        return photoAdId;
    }

    public void setPhotoAdId(String photoAdId) {
        this.photoAdId = photoAdId;
    }

    public int getAppiraterViews() {
        return appiraterViews;
    }

    public void setAppiraterViews(int appiraterViews) {
        this.appiraterViews = appiraterViews;
    }

    public int getListAdViews() {
        return listAdViews;
    }

    public void setListAdViews(int listAdViews) {
        this.listAdViews = listAdViews;
    }

    public boolean isShowAppirater() {
        return showAppirater;
    }

    public void setShowAppirater(boolean showAppirater) {
        this.showAppirater = showAppirater;
    }

    public boolean isShowListAd() {
        return showListAd;
    }

    public void setShowListAd(boolean showListAd) {
        this.showListAd = showListAd;
    }

    public boolean isShowSplashAd() {
        return showSplashAd;
    }

    public void setShowSplashAd(boolean showSplashAd) {
        this.showSplashAd = showSplashAd;
    }

    public String getSplashAdId() {
        return splashAdId;
    }

    public void setSplashAdId(String splashAdId) {
        this.splashAdId = splashAdId;
    }

    public String getListAdId() {
        return listAdId;
    }

    public void setListAdId(String listAdId) {
        this.listAdId = listAdId;
    }

    public boolean isShowBannerAd() {
        return showBannerAd;
    }

    public void setShowBannerAd(boolean showBannerAd) {
        this.showBannerAd = showBannerAd;
    }

    public String getPromotedAppLink() {
        return promotedAppLink;
    }

    public void setPromotedAppLink(String promotedAppLink) {
        this.promotedAppLink = promotedAppLink;
    }

    public String getPromotedAppName() {
        return promotedAppName;
    }

    public void setPromotedAppName(String promotedAppName) {
        this.promotedAppName = promotedAppName;
    }

    public String getPromotedAppThumb() {
        return promotedAppThumb;
    }

    public void setPromotedAppThumb(String promotedAppThumb) {
        this.promotedAppThumb = promotedAppThumb;
    }

    public boolean isShowRefCruzada() {
        return showRefCruzada;
    }

    public void setShowRefCruzada(boolean showRefCruzada) {
        this.showRefCruzada = showRefCruzada;
    }
}
