/*
 * Two-value enum holding either Single or Multiple.
 */
package com.bravonor.wealth.enums;

public enum Mode {
    Single,
    Multiple;
}
