/*
 * Four constants naming the sides of a rectangle: Left, Right, Top and Bottom.
 */
package com.bravonor.wealth.enums;

public enum DragEdge {
    Left, Right, Top, Bottom
}
