/*
 * Stand-in for Matisse's Filter (see Matisse): a rule a picked file must pass; K is a kilobyte.
 */
package com.zhihu.matisse.filter;

import java.io.File;

public abstract class Filter {
    public static final int K = 1024;

    /** Why the file may not be picked, or null when it may. */
    public abstract String filter(File file, String mimeType);
}
