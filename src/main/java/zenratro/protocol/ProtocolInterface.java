package zenratro.protocol;

import java.io.Serializable;

/**
 * 
 * 用于获取 java bean 对象的接口
 *
 * @param <T>
 */
public interface ProtocolInterface<T> extends Serializable {
    /**
     * May block and may throw. ProtocolTask calls it from Do().
     */
    public T provide() throws Exception;
}
