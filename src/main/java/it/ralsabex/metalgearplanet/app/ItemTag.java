/*
 * Seven fixed tag constants with no fields or behaviour of their own.
 */
package it.ralsabex.metalgearplanet.app;

public enum ItemTag {
    FRAGMENT_TAG, ESCI_TAG, FACEBOOK_TAG, TWITTER_TAG, FORUM_TAG, UNDEFINED_TAG, PREMIUM_TAG;
}
