/*
 * Distinct request codes for document, gallery, camera and source-chooser requests, so that each
 * returned result can be matched to its request.
 */
package com.melmenia.lykj_button.util.photo;

public interface EasyImageConfig {
    int REQ_PICK_PICTURE_FROM_DOCUMENTS = 7457;
    int REQ_PICK_PICTURE_FROM_GALLERY = 7458;
    int REQ_TAKE_PICTURE = 7459;
    int REQ_SOURCE_CHOOSER = 7460;
}
