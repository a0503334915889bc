/*
 * Entry point of the stats library. init fills the shared DataParseHandler with the field
 * dictionary and names, turns on the common fields, and builds a MessageQueue whose consumer posts
 * each packet. report encodes a table's values through that handler, then either sends the packet
 * on a fresh thread or queues it. init must run before report, because the queue and the server
 * address are only set there.
 */
package com.cm.base.infoc.base;

import android.content.ContentValues;
import android.content.Context;

import com.cm.base.infoc.CommonFields;
import com.cm.base.infoc.util.InfocLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上报入口：初始化编码器和发送队列，编码并发送各表的数据
 */
public final class InfocClient {

    private static String serverUrl;

    private static MessageQueue<byte[]> queue;

    /**
     * 初始化
     * @param publicName 公共表名
     * @param version 数据格式版本号
     * @param url 上报服务器地址
     */
    public static synchronized void init(Context context, String publicName, int version, String url) {
        DataParseHandler handler = DataParseHandler.getInstance();
        handler.fieldDict = new FieldDictLoader(context).fields;
        handler.publicName = publicName;
        handler.version = version;
        handler.extraValues = new ContentValues();
        handler.initialized = true;
        // Stored as the application context, so the static reference never holds an activity.
        CommonFields.enable(context.getApplicationContext());
        handler.loadCommonFields();

        serverUrl = url;
        MessageQueue.MessageQueueBuilder<byte[]> builder = new MessageQueue.MessageQueueBuilder<byte[]>();
        builder.callback = new MessageQueue.Consumer<byte[]>() {
            @Override
            public void consume(byte[] packet) {
                send(packet);
            }
        };
        queue = builder.build();
    }

    /**
     * 编码一张表的数据，now为true时立即发送，否则放入队列
     */
    public static void report(String table, ContentValues values, boolean now) {
        // A null packet, which the handler gives for an unknown table or before init, is dropped
        // without a log.
        final byte[] packet = DataParseHandler.getInstance().encodeByName(table, values);
        if (packet == null) {
            return;
        }
        if (now) {
            // send blocks on the network, so an immediate report gets its own thread instead of
            // running on the caller's.
            new Thread() {
                public void run() {
                    send(packet);
                }
            }.start();
        } else {
            queue.enqueue(packet);
        }
    }

    static void send(byte[] packet) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = connection.getOutputStream();
            out.write(packet);
            out.close();
            // A non-200 answer or an I/O error is only logged; send does not resend, so that
            // packet is lost.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                InfocLogger.warn("上报失败: HTTP " + connection.getResponseCode());
            }
            connection.disconnect();
        } catch (IOException e) {
            InfocLogger.warn("上报失败: " + e);
        }
    }
}
