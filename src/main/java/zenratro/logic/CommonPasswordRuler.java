/*
 * Concrete password rules: a length of 8 to 50 characters, at least one digit, letter or listed
 * symbol, and a reminder that differs from the password and is at most 100 characters.
 */
package zenratro.logic;

import zenratro.utils.StringUtils;

public class CommonPasswordRuler extends PasswordRuler {
    @Override
    public boolean isTooShort(String pwd) {
        return StringUtils.length(pwd) < 8;
    }

    @Override
    public boolean isTooLong(String pwd) {
        return StringUtils.length(pwd) > 50;
    }

    @Override
    public boolean isValidPassworCharactors(String pwd) {
        int pwdCnt = 0;
        if (pwd.matches(".*\\d+.*")) // 数字
            ++pwdCnt;
        if (pwd.matches(".*[a-zA-Z]+.*")) // 英文
            ++pwdCnt;
        if (pwd.matches(".*[~!@#$%^&*()_+|<>,.?/:;'\\[\\]{}\"]+.*")) // 特殊字符
            ++pwdCnt;
        // A single class suffices: "12345678" passes, while eight spaces match no class and fail.
        return pwdCnt >= 1;
    }

    @Override
    public boolean isValidReminder(String pwd, String reminder) {
        if(pwd.equals(reminder)) return false;
        return reminder.length() <= 100;
    }

    @Override
    public int getStrengthLevel(String password) {
        return 0;
    }
}
