/*
 * Stand-in for Matisse's GlideEngine (see Matisse): the system's picker draws its own thumbnails.
 */
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
