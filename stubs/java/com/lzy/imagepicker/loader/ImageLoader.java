/*
 * Stand-in for the ImagePicker library (com.lzy.imagepicker): the app hands the picker its image
 * loader; the stand-in picker shows no grid of its own, so it asks the loader for nothing.
 */
package com.lzy.imagepicker.loader;

public interface ImageLoader {
}
