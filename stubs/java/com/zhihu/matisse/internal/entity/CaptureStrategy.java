/*
 * Stand-in for Matisse's CaptureStrategy (see Matisse): the system's picker offers its own camera.
 */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public CaptureStrategy(boolean isPublic, String authority) {
    }
}
