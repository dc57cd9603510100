package zenratro.language;

import java.util.Locale;

/**
 * 语言变化观察接口
 * 如果需要观察语言的变化, 需要继承此类
 */
public interface ILanguageObserver {
    /**
     * 语言变化通知函数
     * 通知接口不保证一定是在主线程里面调用的. 请注意用法
     * @param locale  目前语言的信息.
     */
    void onLanguageChanged(Locale locale);
}
