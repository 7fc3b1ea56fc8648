/*
 * Stand-in for the ImagePicker library (com.lzy.imagepicker), which no registry serves: the settings
 * the app makes, and the result codes of ImageGridActivity, which picks through the system's own
 * picker or camera.
 */
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

public class ImagePicker {
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    private static final ImagePicker INSTANCE = new ImagePicker();

    private int outPutX, outPutY;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    /** The system's picker shows its own grid: it loads no image through the app. */
    public void setImageLoader(ImageLoader imageLoader) {
    }

    /** The system's picker offers the camera where the device has one. */
    public void setShowCamera(boolean showCamera) {
    }

    /** No crop step: the whole image is kept, within the output size. */
    public void setCrop(boolean crop) {
    }

    /** One image is picked at a time. */
    public void setMultiMode(boolean multiMode) {
    }

    public void setSaveRectangle(boolean saveRectangle) {
    }

    public void setSelectLimit(int selectLimit) {
    }

    public void setStyle(CropImageView.Style style) {
    }

    public void setFocusWidth(int focusWidth) {
    }

    public void setFocusHeight(int focusHeight) {
    }

    /** The largest width of a picked image; a wider one is scaled down. */
    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    /** The largest height of a picked image; a taller one is scaled down. */
    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }

    public int outPutX() {
        return outPutX;
    }

    public int outPutY() {
        return outPutY;
    }
}
