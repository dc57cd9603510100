/*
 * Lets subclasses define the individual checks while take() applies them in a fixed order:
 * characters, too short, too long, match with the repeat entry, then the reminder. The first
 * failing check is reported to the listener set through feed(), and take() returns null; only a
 * password that passes every check is returned. Because characters are checked before length, an
 * empty string is reported as invalid rather than short.
 */
package zenratro.logic;

// description
//   功能组件作为右值,约束检晰约束变量的合法性.例如 : 长度, 复杂度等
public abstract class PasswordRuler {
    /**
     * May stay null; every callback is guarded, so take() works without a listener.
     */
    protected RuleEvent mRuleListener;

    public abstract boolean isTooShort(String pwd);

    public abstract boolean isTooLong(String pwd);

    public abstract boolean isValidPassworCharactors(String pwd);

    public abstract boolean isValidReminder(String pwd, String reminder);

    public interface RuleEvent {
        void onInvalidPassword(String pwd);     //密码不合法

        void onShortPassword(String pwd);       //密码不合法.太短

        void onLongPassword(String pwd);        //密码不合法.太长

        void onPasswordMismatch(String pwd1, String pwd2);  //密码不匹配

        void onInValidReminder(String pwd, String reminder);  //提示不合法.

        void onObviousReminder(String pwd, String reminder);   //很容易猜到的提示

    };

    public abstract int getStrengthLevel(String password);

    /**
     * Returns this so that a ruler can be fed and then used in one chain, such as
     * ruler.feed(l).take(p, r, m).
     */
    public PasswordRuler feed(RuleEvent ruleEvent) {
        this.mRuleListener = ruleEvent;
        return this;
    }

    //- 如果 ok, 返回原密码, 否则返回null
    public String take(String pwd, String repeatPwd, String reminder) {
        // A null password is reported as invalid, and the subclass checks never see null.
        if (pwd == null) {
            if (mRuleListener != null) {
                mRuleListener.onInvalidPassword(pwd);
            }
            return null;
        }
        //- 密码使用了非法字符
        if (!isValidPassworCharactors(pwd)) {
            if (mRuleListener != null) {
                mRuleListener.onInvalidPassword(pwd);
            }
            return null;
        }

        //- 太短
        if (isTooShort(pwd)) {
            if (mRuleListener != null) {
                mRuleListener.onShortPassword(pwd);
            }
            return null;
        }
        //- 太长
        if (isTooLong(pwd)) {
            if (mRuleListener != null) {
                mRuleListener.onLongPassword(pwd);
            }
            return null;
        }

        //- 两次输入的密码不符合.
        if (!pwd.equals(repeatPwd)) {
            if (mRuleListener != null) {
                mRuleListener.onPasswordMismatch(pwd, repeatPwd);
            }
            return null;
        }
        //- 提示码合法性
        if (!isValidReminder(pwd, reminder)) {
            //- 跟密码简单匹配
            if (pwd.equals(reminder)) {
                if (mRuleListener != null) {
                    mRuleListener.onObviousReminder(pwd, reminder);
                }
                return null;
            }
            if (mRuleListener != null) {
                mRuleListener.onInValidReminder(pwd, reminder);
            }
            return null;
        }
        return pwd;
    }
}
