/*
 * Holds the app's custom push-message permission string for use in code.
 */
package com.melmenia.lykj_button;

public final class Manifest {
  public static final class permission {
    /** 自定义极光权限 */
    public static final String JPUSH_MESSAGE="com.melmenia.lykj_button.permission.JPUSH_MESSAGE"
;
  }
}
