/*
 * Formats a millisecond duration as minutes and seconds, each padded to at least two digits.
 */
package com.MelroLia.XuanYeuThuongBatHu.MyModuleData;

public class TimeFormatter {

    private static String twoDigits(int num) {
        if (num < 0) throw new IllegalArgumentException("num should not be negative");

        int digits = 1;

        // Counts decimal digits, for example 7 gives 1 and 42 gives 2, so at most one leading zero
        // is added.
        for (int n = num; n >= 10; n /= 10) {
            ++digits;
        }

        StringBuilder sb = new StringBuilder(2);

        for (int i = 0; i < 2 - digits; i++) {
            sb.append("0");
        }

        sb.append(num);

        return sb.toString();
    }

    /**
     * @param durationMillis in milliseconds
     */
    public static String formatDuration(long durationMillis) {
        // Partial seconds are dropped: 125900 ms becomes 125 s, which prints as "02:05". Minutes
        // are not capped: 6000000 ms prints as "100:00".
        int totalSeconds = (int) (durationMillis / 1000);
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;

        return twoDigits(minutes) + ":" + twoDigits(seconds);
    }
}
