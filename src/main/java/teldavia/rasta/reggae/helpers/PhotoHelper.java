/*
 * Holds one grid entry as four strings with plain getters and setters and no checks. Every field
 * starts null, so a bundled picture keeps the two promo fields null and the promoted entry keeps
 * link and preview null unless a caller sets them.
 */
package teldavia.rasta.reggae.helpers;

/**
 * One entry of the photo grid: a bundled picture (link and preview are drawable names) or the
 * promoted app (promoThumbnail and promoUrl are URLs).
 */
public class PhotoHelper {

    private String link;
    private String preview;
    private String promoThumbnail;
    private String promoUrl;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getPromoThumbnail() {
        return promoThumbnail;
    }

    public void setPromoThumbnail(String promoThumbnail) {
        this.promoThumbnail = promoThumbnail;
    }

    public String getPromoUrl() {
        return promoUrl;
    }

    public void setPromoUrl(String promoUrl) {
        this.promoUrl = promoUrl;
    }
}
