/*
 * Reads the kfmt.dat asset line by line into a dictionary of field definitions. Each entry is
 * keyed by the text before the line's first colon and keeps the whole line. If opening or reading
 * the asset fails, fields ends up null instead of partly filled.
 */
package com.cm.base.infoc.base;

import android.content.Context;
import android.text.TextUtils;

import com.cm.base.infoc.util.InfocLogger;
import com.cm.base.infoc.util.NamedMap;
import com.cm.base.infoc.model.FieldDefinition;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 字段管理器
 *
 */
public final class FieldDictLoader {

    /**
     * 字段类型集合
     */
    NamedMap<String, FieldDefinition> fields;

    /**
     * 构造方法
     * @param context
     */
    public FieldDictLoader(Context context){
        InputStream fis = null;
        BufferedReader br = null;
        try {
            fis = context.getAssets().open("kfmt.dat");
            br = new BufferedReader(new InputStreamReader(fis));
            parseLines(br);
        } catch (IOException e) {
            fields = null;
        } finally {
            try {
                if (br != null)
                    br.close();
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                InfocLogger.debug(e);
            }
        }
    }

    /**
     * 逐行解析字段定义
     * @param br
     * @throws IOException
     */
    private void parseLines(BufferedReader br) throws IOException {
        fields = new NamedMap<String, FieldDefinition>();
        String line;
        while ((line = br.readLine()) != null) {
            // Empty lines and lines without a colon are logged and skipped rather than aborting
            // the load.
            if (TextUtils.isEmpty(line) || !line.contains(":")) {
                InfocLogger.error("kfmt.dat 文件可能被篡改，请检查");
                continue;
            }
            // A line "abc:rest" gives the key "abc", and any later colons stay inside the stored
            // line.
            String key = line.substring(0, line.indexOf(":"));
            FieldDefinition field = new FieldDefinition();
            field.name = key;
            field.line = line;
            fields.put(key, field);
        }
    }
}
