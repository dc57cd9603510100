/*
 * Decides whether a failed request may be sent again. Each call to retry either pauses
 * retryWaitTime ms and returns, so the caller resends, or rethrows the failure once maxNumRetries
 * calls have been granted. The count lives in the instance, so a request needs its own clone.
 */
package com.jalsavex.smart.network.retry;

import com.jalsavex.smart.network.exception.PerformException;

/**
 * 请求重试规则：最多重试maxNumRetries次，每次重试前等待retryWaitTime毫秒。
 * 每个请求使用自己的副本（{@link #clone()}），已重试次数记在副本中。
 */
public class RetryPolicy implements Cloneable {

    /**
     * 不重试
     */
    public static final RetryPolicy NONE = new RetryPolicy(0, 0);

    private int maxNumRetries;
    private int retryWaitTime;
    /**
     * Only retry raises this, and clone starts the copy at 0.
     */
    private int currentRetryCount = 0;

    public RetryPolicy(int maxNumRetries, int retryWaitTime) {
        this.maxNumRetries = maxNumRetries;
        this.retryWaitTime = retryWaitTime;
    }

    public void setMaxNumRetries(int maxNumRetries) {
        this.maxNumRetries = maxNumRetries;
    }

    public int getMaxNumRetries() {
        return maxNumRetries;
    }

    public void setRetryWaitTime(int retryWaitTime) {
        this.retryWaitTime = retryWaitTime;
    }

    public int getRetryWaitTime() {
        return retryWaitTime;
    }

    public int getCurrentRetryCount() {
        return currentRetryCount;
    }

    /**
     * 正常返回表示可以重发请求；次数用完时抛出传入的异常
     *
     * @param exception 本次失败的原因
     * @throws PerformException 不再重试时抛出
     */
    public void retry(PerformException exception) throws PerformException {
        // Checked before counting: with maxNumRetries 2 the first two calls return and the third
        // throws. With 0, as in NONE, the first call throws and the count stays 0.
        if (currentRetryCount >= maxNumRetries) {
            throw exception;
        }
        currentRetryCount++;
        if (retryWaitTime > 0) {
            try {
                Thread.sleep(retryWaitTime);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and gives up with the original failure instead of
                // retrying.
                Thread.currentThread().interrupt();
                throw exception;
            }
        }
    }

    /**
     * 复制规则，已重试次数从0开始
     */
    @Override
    public RetryPolicy clone() {
        return new RetryPolicy(maxNumRetries, retryWaitTime);
    }
}
