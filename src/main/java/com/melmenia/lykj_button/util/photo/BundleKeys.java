/*
 * String keys under which a folder name, a folder location and a public-temp value are stored in a
 * Bundle.
 */
package com.melmenia.lykj_button.util.photo;

public interface BundleKeys {
    String FOLDER_NAME = "pl.aprilapps.folder_name";
    String FOLDER_LOCATION = "pl.aprilapps.folder_location";
    String PUBLIC_TEMP = "pl.aprilapps.public_temp";
}
