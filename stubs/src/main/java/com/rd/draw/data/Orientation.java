/*
 * Stand-in for PageIndicatorView (com.rd, romandanylyk) com.rd.draw.data.Orientation: dots in a row or a column.
 */
package com.rd.draw.data;

public enum Orientation {
    HORIZONTAL, VERTICAL
}
