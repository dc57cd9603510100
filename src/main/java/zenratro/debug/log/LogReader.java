/*
 * Reads a text file in fixed-size byte pages without loading it whole. offsetCache maps a page
 * index to the byte offset where that page starts. Every readPage records the start of the
 * following page after trimming a cut-off UTF-8 character and, with a divider set, a partial last
 * line. getPageCount uses those recorded offsets to add pages that trimming has pushed past the
 * first estimate. Pages therefore need to be read in order for their offsets to follow the trims;
 * an unrecorded page falls back to page times pageSize.
 */
package zenratro.debug.log;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import zenratro.debug.LibDebug;

public class LogReader {
    /**
     * Static, so every reader shares one page size.
     */
    private static int pageSize = 1024; // 1K
    private File file;
    private boolean isColorful = true;
    //在Android平台，它默认为系统的本地字符集(通常是UTF-8)；在标准Java中，它默认是ANSI(ASCII加上对应于本地字符集的非ASCII部分)。
    private String charset = "UTF-8";
    private String lineDivider; // null represents no line divider
    private LineBuilder lineBuilder;


    @SuppressLint("UseSparseArrays")
    private HashMap<Long, Long> offsetCache = new HashMap<>();
    /**
     * -1 means the estimate from the file length has not been computed yet.
     */
    private long pageCount = -1;
    /**
     * Holds the two bytes consumed by detectCharset so the next readPage can place them back at
     * the front of its buffer.
     */
    private int[] bomBytes;

    /**
     * Set who file will be read.
     */
    public void setFile(File file) {
        this.file = file;
    }

    /**
     * 是否彩色显示
     */
    public void setColorful(boolean isColorful) {
        this.isColorful = isColorful;
    }

    /**
     * Set the reading file charset.
     * @param charset the read charset.
     */
    public void setCharset(String charset) {
        this.charset = charset;
    }

    /**
     * Set the line divider.
     */
    public void setLineDivider(String lineDivider) {
        this.lineDivider = lineDivider;
    }

    public void setLineBuilder(LineBuilder lineBuilder) {
        this.lineBuilder = lineBuilder;
    }

    /**
     * Return the page count of the read file.
     */
    public long getPageCount() {
        // With no file set, there are zero pages.
        if (file == null) {
            return 0;
        }

        if (pageCount < 0) {
            pageCount = file.length() / pageSize;
            if (file.length() % pageSize > 0) {
                pageCount++; // 比如1599, / 1024, 结果是 1, 除不尽， page加1
            }
        }
        // Looks up the start recorded for the page just past the counted ones. Example: a
        // 2048-byte file estimates 2 pages. If trimming moved page 2's start to 2040, then 2040 +
        // 2 < 2048, so the count becomes 3.
        Long nextOffset = offsetCache.get(pageCount);
        if (nextOffset != null && nextOffset + (lineDivider == null ? 0 : lineDivider.getBytes().length) < file.length()) {
            pageCount++; // trimmed pages have not yet reached the end of the file
        }
        return pageCount;
    }

    /*
     * 格式, pageSize = 1024 (1k)
     * 每页切割后可能有三种情况, 1、刚好是完整一行文字；2、切割不完整文字；3、切割不完整页面(为1024的整数倍)
     *
     * 默认编码UTF-8(变长编码)
     * 1字节编码（0开头，***如：0100 1101 -> ?M）
     * n字节编码（若首字节第一位为1，计数1，若第二位为0，则停止计数）
     * 比如1110 1111(3字节编码，待续), C0(2字节编码，待续), A5（待续）
     * 三字节： E4 B8 AD ->  0100 0000 0000 1110 0100 1011 1000 ->  0110 1101 -> ?(中)
     *
     * 解决办法，
     * 对于这种长编码而言，需要在读取的情况下检测是否越界，如果越界，就去掉当前页面的截断的“非整字符“页面，否则就会导致乱码
     *
     * 页面还可能之间可能包含"\r\n", 其截断可能有三种情况：1、在页面之间会包含；2、在页面内部；3、在页面一端或者两端，形成半个\r\n
     */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public String readPage(int page) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The field defaults to "UTF-8", so detection runs only after setCharset was given
            // null or an empty string.
            String charset = getMyCharset(in);
            this.charset = charset;

            // Uses the trimmed start recorded by earlier reads when there is one, otherwise page *
            // pageSize.
            long offset = getPageOffset(page); // 页面偏移位置
            in.skip(offset);

            byte[] buffer = new byte[pageSize];
            int readCount;
            // Replays the two detection bytes into the buffer. Clearing bomBytes afterwards limits
            // this to the first read following detection.
            if (bomBytes != null) {
                buffer[0] = (byte) bomBytes[0];
                buffer[1] = (byte) bomBytes[1];
                int mustReadCount = pageSize - 2; // 待读取的数量
                int cnt = in.read(buffer, 2, mustReadCount);
                bomBytes = null;
                readCount = cnt + 2;
            }
            else {
                readCount = in.read(buffer);
            }

            // Zeroes a trailing incomplete UTF-8 character and returns its byte count, so the
            // decode below excludes it.
            int nbyteRemove = getUTF8CodeOutOfRange(page, offset, buffer);
            // 校正编码格式后的读取数量
            String string = new String(buffer, 0, readCount - nbyteRemove, charset);
            if (lineDivider != null) {
                // Appends following pages until a divider appears past index 0. If a following
                // page has no bytes, the negative length makes the String constructor throw, and
                // the catch returns null.
                for (int i = 1; string.lastIndexOf(lineDivider) <= 0; i++) {
                    int nextPage = page + i;
                    long nextOffset = getPageOffset(nextPage);
                    ((FileInputStream) in).getChannel().position(nextOffset);
                    readCount = in.read(buffer);
                    nbyteRemove = getUTF8CodeOutOfRange(nextPage, nextOffset, buffer);
                    String nextString = new String(buffer, 0, readCount - nbyteRemove, charset);
                    string += nextString;
                }
                // Cuts at the last divider and records where the next page begins.
                string = stripLineDivider(page, offset, string);
            }

            if (lineBuilder != null) {
                string = lineBuilder.onLineBuild(string);
            }

            if (isColorful) {
                //TODO: 如果是彩色的，处理彩色文字
            }
            return string;
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private long getPageOffset(long page) {
        Long offset = offsetCache.get(page);
        if (offset != null) {
            return offset;
        }
        // Example: page 3 with 1024-byte pages starts at 3072 until a read records a trimmed
        // offset.
        offset = page * pageSize;
        offsetCache.put(page, offset);
        return offset;
    }

    /**
     * Scans backward from the buffer end for the lead byte of the last character. Zero bytes,
     * whether left zeroed by an earlier trim or unfilled after a short read, are counted in n and
     * excluded from the tail length.
     */
    private int getUTF8CodeOutOfRange(long page, long offset, byte[] buffer) {
        if ("UTF-8".equals(charset)) {
            int len = buffer.length;
            int p = 1;
            int n = 0;
            int readByte;
            int tailLen; // 末尾可能被截断的字符的字节数
            while (true) {
                if (p >= len) {
                    tailLen = 0;
                    // Buffer bytes widen to the range -128..127, so 0x80 can only mean that no
                    // lead byte was found; such a page is treated as uncut.
                    readByte = 0x80; // 没有找到首字节
                    break;
                }
                readByte = buffer[len - p];
                if (readByte == 0) { // 已经处理过了，补0处理
                    n++;
                } else if ((readByte & 0x80) != 0x80 || (readByte & 0x40) != 0) {
                    tailLen = p - n;
                    break;
                }
                p++;
            }

            if (readByte == 0x80) {
                offsetCache.put(page + 1, offset + pageSize);
                return 0; // no replace size
            }

            int expPairLen = 0;
            // Counts leading 1 bits of the lead byte. For example, E4 gives 3, and an ASCII byte
            // gives 0, which the check below treats as 1.
            for (int i = 0; (readByte << i & 0x80) != 0; i++) {
                expPairLen++;
            }

            // Example: if the buffer ends with E4 B8, the scan stops at E4 with tailLen 2 against
            // an expected 3. Those 2 bytes are zeroed and the next page starts 2 bytes earlier.
            if ((expPairLen == 0 ? 1 : expPairLen) == tailLen) {
                // 首字节与剩余部分刚好吻合，不用设置截断编码
                offsetCache.put(page + 1, offset + pageSize);
                return 0;
            }

            for (int i = 1; i <= tailLen; i++) {
                buffer[len - i] = 0;
            }

            offsetCache.put(page + 1, offset + pageSize - tailLen);
            return tailLen;
        }

        // Non-UTF-8 charsets are never trimmed.
        offsetCache.put(page + 1, offset + pageSize);
        return 0;
    }



    private String stripLineDivider(long page, long offset, String string) {
        if (lineDivider == null) {
            return string;
        }

        long dividerSizeBytes = 0;
        String rest = string;
        // A leading divider belongs to this page's byte range but is dropped from the text. Its
        // byte length still counts toward the next offset.
        if (string.startsWith(lineDivider)) {
            dividerSizeBytes = lineDivider.getBytes().length;
            rest = string.substring(lineDivider.length());
        }
        int lastDividerIndex = rest.lastIndexOf(lineDivider);
        if (lastDividerIndex < 0) {
            return string;
        }
        String mstring = rest.substring(0, lastDividerIndex);
        int bytesize = mstring.getBytes().length;
        // Example: offset 0 and text "ab\r\ncd" yield "ab" and a next offset of 2. The next page
        // then starts on the divider and strips it as leading. Byte sizes use the platform default
        // charset.
        offsetCache.put(page + 1, offset + dividerSizeBytes + bytesize);
        return mstring;
    }

    /**
     * 找出文件的编码方式
     * @param in
     *            文件输入流
     * @return 编码方式
     */
    private String getMyCharset(InputStream in) {
        // A non-empty charset always wins over detection.
        if (!TextUtils.isEmpty(charset)) {
            return charset;
        }

        this.charset = detectCharset(in);
        if (LibDebug.isLogOn)
            Log.i("LogReader", "getMyCharset(in) mCharset = " + charset);
        return this.charset;
    }

    private String detectCharset(InputStream in) {
        String str = "UTF-8";
        try {
            // 预读两个字节
            int code = 0;
            bomBytes = new int[2];
            bomBytes[0] = in.read();
            bomBytes[1] = in.read();
            // The first two bytes form one number. For example, EF BB gives 0xefbb. A file shorter
            // than two bytes falls to the default case.
            code = (bomBytes[0] << 8) + bomBytes[1];

            /*
             * 正确的识别为UTF8: xEF xBB xBF 错误的识别为UTF8: x3F x3F x3F
             */
            // 单就这段代码的健壮性而言，在UTF-8文件开头没有BOM以及文本非常少的情况下，很容易出现误判。
            // 不保证都能准确识别出文本编码，这个代码是不完善的。

            switch (code) {
                case 0xefbb:
                    str = "UTF-8";
                    break;
                case 0xfffe:
                    str = "Unicode";
                    break;
                case 0xfeff:
                    str = "Unicode big endian";
                    break;
                default:
                    // Any pair of bytes other than these three is labeled "ANSI". The name is
                    // passed unchanged to the String constructor in readPage.
                    str = "ANSI";
            }
        } catch (Exception ex) {
            str = "UTF-8";
        }

        return str;
    }

    /**
     * Hook that receives the whole text of a page after divider handling and returns the text to
     * show.
     */
    public interface LineBuilder {

        String onLineBuild(String line);
    }

}
