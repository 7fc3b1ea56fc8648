package com.melmenia.lykj_button.photo.image;

import java.io.File;

/**
 * What EasyImage hands the picked picture, a failure or a cancel to.
 */
public abstract class DefaultCallback {

    public abstract void onImagePickerError(Exception e, EasyImage.ImageSource source, int type);

    public abstract void onImagePicked(File imageFile, EasyImage.ImageSource source, int type);

    public abstract void onCanceled(EasyImage.ImageSource source, int type);
}
