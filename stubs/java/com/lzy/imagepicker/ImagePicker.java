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

    private ImageLoader imageLoader;
    private boolean showCamera, crop, multiMode, saveRectangle;
    private int selectLimit = 1, focusWidth, focusHeight;
    private int outPutX, outPutY;
    private CropImageView.Style style;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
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
