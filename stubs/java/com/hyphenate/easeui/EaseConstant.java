/*
 * Stand-in for the EaseUI kit of the Hyphenate chat SDK (com.hyphenate.easeui): the holder of the
 * chat kit's constants, which the app's im.Constant extends with its own; the app reads none of the
 * kit's.
 */
package com.hyphenate.easeui;

public class EaseConstant {
}
