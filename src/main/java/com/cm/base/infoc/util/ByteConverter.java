/*
 * Each overload returns a new array as wide as the type, most significant byte first: the int 258
 * gives 00 00 01 02.
 */
package com.cm.base.infoc.util;

import java.nio.ByteBuffer;

/**
 * 基本类型转字节，统一为大端序
 */
public class ByteConverter {

    public static byte[] toBytes(byte value) {
        return new byte[] {value};
    }

    public static byte[] toBytes(short value) {
        return ByteBuffer.allocate(2).putShort(value).array();
    }

    public static byte[] toBytes(int value) {
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    public static byte[] toBytes(long value) {
        return ByteBuffer.allocate(8).putLong(value).array();
    }
}
