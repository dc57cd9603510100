/*
 * Encodes each parameter into a ByteArrayOutputStream as it is added, so length and writeTo both
 * read the same finished bytes and an empty form has length 0.
 */
package com.jalsavex.smart.network.mine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * application/x-www-form-urlencoded 表单请求体，参数按添加顺序以UTF-8编码
 */
public class TypedFormUrlEncoded implements TypedOutput {

    private final ByteArrayOutputStream content = new ByteArrayOutputStream();

    /**
     * 添加一个表单参数
     */
    public TypedFormUrlEncoded addStringParam(String name, String value) {
        if (name == null) {
            throw new NullPointerException("name");
        }
        if (value == null) {
            throw new NullPointerException("value");
        }
        // The separator goes only between pairs: adding a=1 and then b=2 gives a=1&b=2.
        if (content.size() > 0) {
            content.write('&');
        }
        try {
            // URLEncoder turns spaces into + and reserved characters into %XX; for example, name
            // 'a b' with value 'x&y' becomes a+b=x%26y.
            String encoded = URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
            content.write(encoded.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return this;
    }

    @Override
    public String mimeType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    @Override
    public long length() {
        return content.size();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(content.toByteArray());
    }
}
