/*
 * Three string keys with a shared dotted prefix, for storing and reading values in bundles.
 */
package com.melmenia.lykj_button.photo.image;

/**
 * Keys for bundles
 *
 * @see EasyImageConfig
 */
public interface BundleKeys {
    String FOLDER_NAME = "pl.aprilapps.folder_name";
    String FOLDER_LOCATION = "pl.aprilapps.folder_location";
    String PUBLIC_TEMP = "pl.aprilapps.public_temp";
}
