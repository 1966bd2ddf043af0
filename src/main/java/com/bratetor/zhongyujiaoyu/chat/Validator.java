package com.bratetor.zhongyujiaoyu.chat;

import java.util.regex.Pattern;

/**
 * Input checks of the forms; phone numbers are checked by ImUserProfileHelper.isValidPhone.
 */
public class Validator {
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,16}$");
    private static final Pattern TEXT = Pattern.compile("^[\\p{L}\\p{N}\\s,.;:!?()\\-、，。；：！？（）·]*$");

    /** 6 to 16 characters, no spaces (log-in asks for at least 6). */
    public static boolean isPassword(String password) {
        return PASSWORD.matcher(password).matches();
    }

    /** Letters, digits, spaces and common punctuation only. */
    public static boolean isValidText(String text) {
        return TEXT.matcher(text).matches();
    }
}
