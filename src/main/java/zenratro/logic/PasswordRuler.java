package zenratro.logic;

// description
//   功能组件作为右值,约束检晰约束变量的合法性.例如 : 长度, 复杂度等
public abstract class PasswordRuler {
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

        void onObviousReminder(String pwd0, String pwd1);   //很容易猜到的提示

    };

    public abstract int getStrengthLevel(String password);

    /**
     * The listener is optional; without it, failures still return null silently.
     */
    public PasswordRuler feed(RuleEvent ruleEvent) {
        this.mRuleListener = ruleEvent;
        return this;
    }

    //- 如果 ok, 返回原密码, 否则返回null
    public String take(String d0, String d1, String d2) {
        if (d0 == null) {
            if (mRuleListener != null) {
                mRuleListener.onInvalidPassword(d0);
            }
            return null;
        }
        //- 密码使用了非法字符
        if (!isValidPassworCharactors(d0)) {
            if (mRuleListener != null) {
                mRuleListener.onInvalidPassword(d0);
            }
            return null;
        }

        //- 太短
        if (isTooShort(d0)) {
            if (mRuleListener != null) {
                mRuleListener.onShortPassword(d0);
            }
            return null;
        }
        //- 太长
        if (isTooLong(d0)) {
            if (mRuleListener != null) {
                mRuleListener.onLongPassword(d0);
            }
            return null;
        }

        //- 两次输入的密码不符合.
        if (!d0.equals(d1)) {
            if (mRuleListener != null) {
                mRuleListener.onPasswordMismatch(d0, d1);
            }
            return null;
        }
        //- 提示码合法性
        if (!isValidReminder(d0, d2)) {
            //- 跟密码简单匹配
            if (d0.equals(d2)) {
                if (mRuleListener != null) {
                    mRuleListener.onObviousReminder(d0, d2);
                }
                return null;
            }
            if (mRuleListener != null) {
                mRuleListener.onInValidReminder(d0, d2);
            }
            return null;
        }
        return d0;
    }
}
