package com.melmenia.lykj_button.util;

import com.lzy.imagepicker.loader.ImageLoader;

/**
 * The image loader handed to the image picker; the picker in this build shows no grid of its own,
 * so it asks for no image.
 */
public class GlideImageLoader implements ImageLoader {
}
