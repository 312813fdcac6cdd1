/*
 * Holder for one promoted app: the URL of its icon image and the store link opened on tap, both
 * readable only within this package.
 */
package com.pelmenia.zipperlock.promotion;

public class MoreAppsItem {
    private String gameIconLink;
    private String googlePlayLink;

    /**
     * Starts with empty links so the getters return non-null values before any setter runs.
     */
    public MoreAppsItem() {
        gameIconLink = "";
        googlePlayLink = "";
    }

    public MoreAppsItem(String gameIconLink, String googlePlayLink) {
        this.gameIconLink = gameIconLink;
        this.googlePlayLink = googlePlayLink;
    }

    public void setGameIconLink(String gameIconLink) {
        this.gameIconLink = gameIconLink;
    }

    public void setGooglePlayLink(String googlePlayLink) {
        this.googlePlayLink = googlePlayLink;
    }

    String getGameIconLink() {
        return gameIconLink;
    }


    String getGooglePlayLink() {
        return googlePlayLink;
    }
}
