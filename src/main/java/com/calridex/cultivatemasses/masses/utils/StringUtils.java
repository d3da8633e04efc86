package com.calridex.cultivatemasses.masses.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 把 value 从 inPattern 格式转成 outPattern；无法解析时原样返回
     */
    public static String formatDate(String value, String inPattern, String outPattern) {
        try {
            return new SimpleDateFormat(outPattern, Locale.CHINA)
                    .format(new SimpleDateFormat(inPattern, Locale.CHINA).parse(value));
        } catch (Exception e) {
            return value;
        }
    }
}
