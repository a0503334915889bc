/*
 * Turns report events into framed binary packets for upload through one shared instance that holds
 * the field dictionary, the public field definition and the common values. loadCommonFields
 * prepares the public field and common values once initialized is set. encodeByName serializes an
 * event through its dictionary entry, while encodeByType hand-writes fixed record layouts. Both
 * hand the body to wrapPacket, which prepends the common-field bytes, checksums the result with
 * CRC32 and adds a length, format, version and checksum header.
 */
package com.cm.base.infoc.base;

import android.content.ContentValues;

import com.cm.base.infoc.CommonFields;
import com.cm.base.infoc.util.ByteConverter;
import com.cm.base.infoc.util.InfocLogger;
import com.cm.base.infoc.util.NamedMap;
import com.cm.base.infoc.util.PacketSerializer;
import com.cm.base.infoc.model.FieldDefinition;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;

public class DataParseHandler {

    /**
     * 公共字段名称
     */
    public String publicName;

    /**
     * 字段管理器
     */
    NamedMap<String, FieldDefinition> fieldDict;

    /**
     * 数据格式版本号
     */
    public int version;

    /**
     * 公共字段定义
     */
    private FieldDefinition publicField;

    /**
     * 是否已初始化
     */
    public boolean initialized;

    /**
     * 公用参数集合
     */
    public ContentValues extraValues;

    /**
     * 静态实例
     */
    private static DataParseHandler instance;

    /**
     * 实例化
     * @return
     */
    public static DataParseHandler getInstance() {
        // Double-checked locking: the outer test avoids locking once the instance exists, and the
        // inner one stops two racing threads from each building one.
        if (instance == null) {
            synchronized (DataParseHandler.class) {
                if (instance == null) {
                    instance = new DataParseHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    private DataParseHandler() {
    }

    /**
     * 加载公共字段
     */
    public final void loadCommonFields() {
        // Every entry point shares this guard: before initialized is set, it throws when debug
        // logging is on and otherwise warns and gives up.
        if (!initialized) {
            if (InfocLogger.debugEnabled) {
                throw new RuntimeException("init fail ,please check !");
            } else {
                InfocLogger.warn("DataParseHandler ,initJsonData fail");
                return;
            }
        }
        // With no dictionary, publicField stays null and wrapPacket falls back to the preset
        // common bytes.
        if (fieldDict != null) {
            publicField = fieldDict.get(publicName);//初始化公共字段
            if (publicField == null) {
                InfocLogger.error("公共字段获取为空，请检查时是否放入.dat文件，或者init时传入的publicName是否正确，如果只使用分析功能，不上报数据，可以忽略该条日志");
            }
            CommonFields.getInstance().load();//公共字段
        }

        // extraValues must already be non-null here, and common values replace any entries with
        // the same key.
        if (CommonFields.isEnabled()) {
            extraValues.putAll(CommonFields.getInstance().getValues());
        }
    }
    /**
     * 打包二进制数据包
     * @param data
     * @return
     * @throws IOException
     */
    private byte[] wrapPacket(byte[] data) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] commonByte;
        if (publicField == null) {
            InfocLogger.debug("未解析成功.dat文件公共字段，将加载预置字段");
            commonByte = PacketSerializer.serializeDefaults();
        } else {
            // Upload time in whole seconds and the session id are rewritten into extraValues for
            // every packet, replacing the previous call's values.
            if (CommonFields.isEnabled()) {
                extraValues.put("_uptime", (int) (System
                        .currentTimeMillis() / 1000));// 秒级别（时间戳）
                extraValues.put("_sessionid", SessionManager.getInstance().sessionId);
            }
            commonByte = PacketSerializer.serialize(publicField, extraValues);
        }

        // No common section means no packet, so the caller gets null.
        if (commonByte == null) {
            InfocLogger.error("公共字段为空，不能上报");
            return null;
        }

        bos.write(commonByte);

        bos.write(data);

        bos.flush();
        // headSize is the size of the whole body, which is the common bytes plus the event data.
        int headSize = bos.size();
        byte[] body = bos.toByteArray();
        bos.close();

        // The checksum covers only the body and not the header. If updating it throws, a zero
        // checksum is written instead of dropping the packet.
        CRC32 c32 = new CRC32();
        try {
            c32.update(body);
        } catch (Exception e) {
            InfocLogger.debug(e);
            c32 = null;
        }

        bos = new ByteArrayOutputStream();

        // Total packet length is 13 header bytes (short length, byte format, int version, short
        // algorithm, int checksum) plus the body, so a 100-byte body gives 113.
        bos.write(ByteConverter.toBytes((short) (2 + 1 + 4 + 2 + 4 + headSize)));// 数据部分的长度

        bos.write(ByteConverter.toBytes((byte) 1));// 数据格式版本号

        bos.write(ByteConverter.toBytes(version));// 服务端的接收集合

        bos.write(ByteConverter.toBytes((short) 2));// 数据部分算法，默认为2（即为CRC32）,

        if (c32 != null) {
            // getValue returns the unsigned 32-bit CRC in a long, and the int cast keeps those
            // same 32 bits for the four-byte slot.
            bos.write(ByteConverter.toBytes((int) c32.getValue()));// 数据部分
        } else {
            bos.write(ByteConverter.toBytes(0));
        }

        bos.write(body);

        bos.flush();

        byte[] buffer = bos.toByteArray();
        bos.close();
        return buffer;
    }

    /**
     * 通过字段名称序列化
     * @param expName
     * @param extraValues
     * @return
     */
    public final byte[] encodeByName(String expName, ContentValues extraValues) {
        if (!initialized) {
            if (InfocLogger.debugEnabled) {
                throw new RuntimeException("init fail ,请确保初始化后调用上报接口 !");
            } else {
                InfocLogger.warn("DataParseHandler ,initJsonData fail");
                return null;
            }
        }
        try {
            if (fieldDict == null) {
                InfocLogger.error("未检查到kfmt.dat文件，不可上报数据，"
                        + expName);
                return null;
            }
            // The parameter extraValues shadows the field: the event's own values are serialized
            // against its definition here, while wrapPacket reads the field for the common
            // section.
            FieldDefinition fd = fieldDict.get(expName);
            if (fd == null) {
                InfocLogger.error("埋点表中未找到" + expName);
                return null;
            }
            byte[] body = PacketSerializer
                    .serialize(fd, extraValues);
            if (body == null) {
                InfocLogger.error(fd.name + "序列化失败");
                return null;
            }
            return wrapPacket(body);
        } catch (IOException e) {
            // An IOException from serializing or wrapping is logged, and the method returns null.
            InfocLogger.debug(e);
        }
        return null;
    }

    /**
     * 通过字段类型序列化
     * @param type
     * @param extra
     * @return
     */
    public final byte[] encodeByType(int type, ContentValues extra) {
        if (!initialized) {
            if (InfocLogger.debugEnabled) {
                throw new RuntimeException("init fail ,请确保初始化后调用上报接口 !");
            } else {
                InfocLogger.warn("DataParseHandler ,initJsonData fail");
                return null;
            }
        }
        byte[] body;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                //打包字节码
            bos.write(ByteConverter.toBytes((short) type));
            switch (type) {
                // A missing key makes ContentValues return null, so unboxing throws
                // NullPointerException, which the catch below logs before the call returns null.
                // Types 83 and 84 share one layout.
                case 85:
                    bos.write(ByteConverter.toBytes(extra.getAsInteger("err_code").intValue()));
                    PacketSerializer.writeString(bos, extra.getAsString("msg"));
                    break;
                case 84:
                    PacketSerializer.writeString(bos, extra.getAsString("extra"));
                    break;
                case 83:
                    PacketSerializer.writeString(bos, extra.getAsString("extra"));
                    break;
                case 86:
                    PacketSerializer.writeString(bos, extra.getAsString("activity_name"));
                    bos.write(ByteConverter.toBytes(extra.getAsLong("resume_time").longValue()));
                    bos.write(ByteConverter.toBytes(extra.getAsLong("pause_time").longValue()));
                    break;
                case 87:
                    bos.write(ByteConverter.toBytes(extra.getAsInteger("dataid").intValue()));
                    PacketSerializer.writeString(bos, extra.getAsString("expid"));
                    PacketSerializer.writeString(bos, extra.getAsString("event"));
                    PacketSerializer.writeString(bos, extra.getAsString("msg"));
                    break;
                default:
                    break;
            }
            bos.flush();
            bos.close();
            body = bos.toByteArray();
            if (body == null) {
                InfocLogger.error(type + "序列化失败");
                return null;
            }
            // 打包数据
            return wrapPacket(body);
        } catch (Exception e) {
            InfocLogger.debug(e);
        }
        return null;
    }
}
