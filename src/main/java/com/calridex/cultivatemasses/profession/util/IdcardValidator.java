package com.calridex.cultivatemasses.profession.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks a mainland resident ID card number: the 18-digit form (region, birth date, sequence and
 * the ISO 7064 MOD 11-2 check character) and the old 15-digit form (region, birth date 19yy).
 */
public class IdcardValidator {

    /** Weights of the first 17 digits for the check character. */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** Check character by the weighted sum modulo 11. */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    /** First two digits: the province-level region codes. */
    private static final int[] PROVINCES = {11, 12, 13, 14, 15, 21, 22, 23, 31, 32, 33, 34, 35, 36, 37,
            41, 42, 43, 44, 45, 46, 50, 51, 52, 53, 54, 61, 62, 63, 64, 65, 71, 81, 82, 91};

    /**
     * @return true for a valid 15- or 18-digit number (a lower-case x check character counts)
     */
    public boolean isValidatedAllIdcard(String idcard) {
        if (idcard == null) {
            return false;
        }
        String id = idcard.trim();
        if (id.length() == 15) {
            return isValidate15Idcard(id);
        }
        return isValidate18Idcard(id);
    }

    public boolean isValidate18Idcard(String id) {
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        if (!isProvince(id.substring(0, 2)) || !isDate(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == CHECK_CODES[sum % 11];
    }

    public boolean isValidate15Idcard(String id) {
        return id != null && id.matches("\\d{15}") && isProvince(id.substring(0, 2))
                && isDate("19" + id.substring(6, 12));
    }

    private boolean isProvince(String code) {
        int value = Integer.parseInt(code);
        for (int p : PROVINCES) {
            if (p == value) {
                return true;
            }
        }
        return false;
    }

    /** yyyyMMdd, a real calendar day between 1900-01-01 and today. */
    private boolean isDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            return !date.after(new Date()) && Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900;
        } catch (ParseException e) {
            return false;
        }
    }
}
