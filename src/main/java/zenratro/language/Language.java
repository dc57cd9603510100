/*
 * Describes one selectable language by its position, display name, locale and the name the backend
 * service records for it.
 */
package zenratro.language;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 语言信息类
 */
public class Language {
    public int index;
    public String name;         //名字
    public Locale locale;       //locale

    // 对应的后台服务录入的名字. 主要是在设置里面使用.
    public String name4Server;

    public Language(int index, String name, Locale locale, String name4Server){
        this.index = index;
        this.name = name;
        this.locale = locale;
        this.name4Server = name4Server;
    }

    /**
     * Two languages count as the same only by display name: true only when the other object is a
     * Language with a non-empty name equal to this one, while index, locale and name4Server are
     * ignored.
     */
    public boolean same(Object obj){
        if(!(obj instanceof Language)) return false;
        Language another = (Language)obj;
        if(TextUtils.isEmpty(another.name)){
            return false;
        }
        return another.name.equals(this.name);
    }
}
