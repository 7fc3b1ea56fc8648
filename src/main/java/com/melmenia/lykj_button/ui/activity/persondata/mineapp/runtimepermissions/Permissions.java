/*
 * Lists the outcomes a runtime permission check can report.
 */
package com.melmenia.lykj_button.ui.activity.persondata.mineapp.runtimepermissions;

enum Permissions { GRANTED, DENIED, NOT_FOUND }
