/*
 * Grid sizing for the live view.
 */
package com.mm.dss.monitor.utils;

/**
 * Live-view grid sizes.
 */
public class MapUtils {
    /** Cells per page for that many channels: the smallest square grid holding them (1, 4, 9, 16, ...). */
    public static int change(int channels) {
        int side = 1;
        // For 5 channels, side grows to 3, giving 9; 0 or fewer channels give 1.
        while (side * side < channels) {
            side++;
        }
        return side * side;
    }
}
