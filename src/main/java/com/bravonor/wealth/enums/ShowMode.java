/*
 * Two constants, LayDown and PullOut, with no behaviour of their own.
 */
package com.bravonor.wealth.enums;

public enum ShowMode {
    // 递层、水平拉出
    LayDown, PullOut;
}
