package com.calridex.cultivatemasses.profession.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bank card numbers: the Luhn check, the issuing bank by the card's first six digits (the main
 * banks' common debit-card prefixes; an unknown prefix gives "" and the user types the bank), and
 * display forms.
 */
public class GetBank {

    private static final Map<String, String> BANKS = new LinkedHashMap<>();

    static {
        put("中国工商银行", "622202", "622208", "622200", "622203", "621226", "621225", "621281", "620200", "427020", "955880");
        put("中国农业银行", "622848", "622845", "622846", "622841", "622823", "622849", "621282", "103000");
        put("中国建设银行", "621700", "436742", "622700", "622280", "622707", "621284", "553242");
        put("中国银行", "621661", "621663", "621660", "621283", "621785", "621786", "456351", "601382", "622760");
        put("交通银行", "622260", "622262", "622258", "622261", "621069");
        put("招商银行", "622588", "622609", "622575", "622580", "621286", "621483", "621485", "410062");
        put("中国邮政储蓄银行", "621799", "622188", "622150", "622151", "621098", "621095", "620062");
        put("中信银行", "622690", "622691", "622696", "621768", "621771", "433670");
        put("中国光大银行", "622660", "622662", "622663", "622666", "621489", "620518");
        put("中国民生银行", "622622", "622615", "622617", "622618", "621691");
        put("兴业银行", "622909", "622908", "438588", "966666");
        put("上海浦东发展银行", "622521", "622522", "622523", "621792", "621793");
        put("华夏银行", "622630", "622631", "622632", "622633", "621222");
        put("广发银行", "622568", "622556", "621462", "685800");
        put("平安银行", "622155", "622156", "622298", "621626", "623058");
    }

    private static void put(String bank, String... prefixes) {
        for (String prefix : prefixes) {
            BANKS.put(prefix, bank);
        }
    }

    /**
     * True for 15 to 19 digits whose last digit is the Luhn check digit of the others.
     */
    public static boolean checkBankCard(String cardId) {
        if (cardId == null || !cardId.matches("\\d{15,19}")) {
            return false;
        }
        int sum = 0;
        boolean twice = false;
        for (int i = cardId.length() - 1; i >= 0; i--) {
            int d = cardId.charAt(i) - '0';
            if (twice) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            twice = !twice;
        }
        return sum % 10 == 0;
    }

    /**
     * The issuing bank's name, or "" when the prefix is not known.
     */
    public static String getname(String cardId) {
        if (cardId == null || cardId.length() < 6) {
            return "";
        }
        String bank = BANKS.get(cardId.substring(0, 6));
        return bank == null ? "" : bank;
    }

    /**
     * Groups the digits by four for input: "6222021234567890123" gives
     * "6222 0212 3456 7890 123". Anything but digits is dropped.
     */
    public static String addSpeaceByCredit(String content) {
        String digits = content == null ? "" : content.replaceAll("\\D", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    /**
     * The number as shown to others: only the last four digits stay, "**** **** **** 0123".
     */
    public static String EncryptionBankCard(String cardId) {
        if (cardId == null) {
            return "";
        }
        String digits = cardId.replaceAll("\\s", "");
        if (digits.length() <= 4) {
            return digits;
        }
        return "**** **** **** " + digits.substring(digits.length() - 4);
    }
}
