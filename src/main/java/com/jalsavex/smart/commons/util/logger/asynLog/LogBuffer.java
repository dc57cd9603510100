/*
 * Collects log lines into one StringBuilder for batched saving. It rewrites each line's timestamp
 * as the line is appended and counts entries separately from the character length.
 */
package com.jalsavex.smart.commons.util.logger.asynLog;

import com.jalsavex.smart.commons.util.looperthread.outinterface.IBuffer;

/**
 * 自定义的打印字符缓冲实现类
 */
public class LogBuffer implements IBuffer<String> {

    private StringBuilder builder;
    private int count;

    public LogBuffer() {
        count = 0;
        builder = new StringBuilder();
    }

    @Override
    public IBuffer<String> newEmptyInstance() {
        return new LogBuffer();
    }

    @Override
    public boolean append(String other) {
        // Each entry passes through getAfterFormatTime first, so the stored text holds a readable
        // time instead of raw millis. append always reports success.
        String afterFormatTime = LogUtil.getAfterFormatTime(other);
        builder.append(afterFormatTime);
        ++count;
        return true;
    }

    @Override
    public int size() {
        return count;
    }

    @Override
    public boolean biggerThan(int maxSize) {
        // Measured in characters of the joined text, not in number of entries.
        return builder.length() > maxSize;
    }

    @Override
    public boolean clear() {
        builder.delete(0, builder.length());
        count = 0;
        return true;
    }

    @Override
    public boolean isEmpty() {
        return builder.length() == 0;
    }

    @Override
    public Object getOriginalStorage() {
        return builder;
    }

    @Override
    public String toString() {
        return builder.toString();
    }


    @Override
    public String getValue(int index) {
        return null;
    }
}
