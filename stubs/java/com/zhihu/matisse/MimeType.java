/*
 * Stand-in for Matisse's MimeType (see Matisse): the kinds of file the system's picker is asked for.
 */
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    IMAGE("image/*"),
    VIDEO("video/*");

    final String type;

    MimeType(String type) {
        this.type = type;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(IMAGE);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(VIDEO);
    }
}
