/*
 * Formats byte counts as short readable sizes using 1024-based units.
 */
package com.util.game.tt.utils;

import java.text.DecimalFormat;

public class StringUtils
{
    private static final long K = 1024;
    private static final long M = K * K;
    private static final long G = M * K;
    private static final long T = G * K;

    /**
     * Dividers are tried from largest down and the first one not above size picks the unit, e.g.
     * 1536 skips T, G and M, matches K and gives "1.5 KB". Anything below 1, negatives included,
     * gives "0 B".
     */
    public static String bytesToHuman(long size)
    {
        long[] dividers = new long[] {T, G, M, K, 1};
        String[] units = new String[] {"TB", "GB", "MB", "KB", "B"};
        if (size < 1)
            return "0 " + units[4];

        String result = null;
        for (int i = 0; i < dividers.length; i++)
        {
            long divider = dividers[i];
            if (size >= divider)
            {
                result = format(size, divider, units[i]);
                break;
            }
        }
        return result;
    }

    private static String format(long value, long divider, String unit)
    {
        // DecimalFormat "#.##" keeps at most two decimals and drops trailing zeros, so 2048 gives
        // "2 KB".
        double result = divider > 1 ? (double) value / (double) divider : (double) value;
        return new DecimalFormat("#.##").format(result) + " " + unit;
    }
}
