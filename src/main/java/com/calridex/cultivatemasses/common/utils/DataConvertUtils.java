package com.calridex.cultivatemasses.common.utils;

/**
 * Reads numbers and texts that the server may send as null, "", "null" or not a number, giving
 * the caller's default in those cases.
 */
public class DataConvertUtils {

    private static boolean isNull(String value) {
        return value == null || value.trim().isEmpty() || "null".equalsIgnoreCase(value.trim());
    }

    public static String StringIsNullConvert(String value, String defaultValue) {
        return isNull(value) ? defaultValue : value;
    }

    public static int IntIsNullConvert(String value, int defaultValue) {
        if (isNull(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            // "12.0" and the like still count as their whole part.
            try {
                return (int) Double.parseDouble(value.trim());
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public static double DoubleIsNullConvert(String value, double defaultValue) {
        if (isNull(value)) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
