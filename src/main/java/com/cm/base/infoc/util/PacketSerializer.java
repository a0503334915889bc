/*
 * Turns a colon-separated table definition and a ContentValues into a packet body. Fields are
 * written in definition order, numbers big-endian at their declared width and strings after a
 * two-byte length. serializeDefaults runs the same routine on the fixed public definition and the
 * CommonFields map.
 */
package com.cm.base.infoc.util;

import android.content.ContentValues;

import com.cm.base.infoc.CommonFields;
import com.cm.base.infoc.model.FieldDefinition;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 按表定义序列化字段值
 */
public class PacketSerializer {

    /**
     * kfmt.dat中无公共表时使用的预置公共字段
     */
    private static final String DEFAULT_PUBLIC_LINE = "public:ver:int:osver:string:model:string:lang:string";

    /**
     * 按定义行中字段的顺序和类型写出各值，缺失的值写0或空串；定义行无法解析时返回null
     */
    public static byte[] serialize(FieldDefinition fd, ContentValues values) throws IOException {
        String[] parts = fd.line.split(":");
        // A valid line is a name plus key and type pairs, so it has an odd count. "t:a:int" gives
        // 3 parts and passes, while "t:a" gives 2 and fails. A line holding only the name gives an
        // empty body.
        if (parts.length % 2 != 1) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        for (int i = 1; i < parts.length; i += 2) {
            String key = parts[i];
            String type = parts[i + 1];
            if ("string".equals(type)) {
                String value = values.getAsString(key);
                writeString(bos, value == null ? "" : value);
                continue;
            }
            Long value = values.getAsLong(key);
            // Numbers are read as long and then narrowed, so a value too wide for its type keeps
            // only its low bytes: 300 written as byte becomes 44.
            long number = value == null ? 0 : value;
            if ("byte".equals(type)) {
                bos.write(ByteConverter.toBytes((byte) number));
            } else if ("short".equals(type)) {
                bos.write(ByteConverter.toBytes((short) number));
            } else if ("int".equals(type)) {
                bos.write(ByteConverter.toBytes((int) number));
            } else if ("long".equals(type)) {
                bos.write(ByteConverter.toBytes(number));
            } else {
                // An unknown type name discards everything written so far.
                return null;
            }
        }
        return bos.toByteArray();
    }

    public static byte[] serializeDefaults() throws IOException {
        FieldDefinition fd = new FieldDefinition();
        fd.line = DEFAULT_PUBLIC_LINE;
        // Reads whatever CommonFields.load last put in the shared map; before any load, every
        // field comes out as 0 or an empty string.
        return serialize(fd, CommonFields.getInstance().getValues());
    }

    /**
     * 写出UTF-8字符串：两字节长度在前
     */
    public static void writeString(OutputStream out, String value) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        out.write(ByteConverter.toBytes((short) bytes.length));
        out.write(bytes);
    }
}
