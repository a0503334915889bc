package com.cm.base.infoc.util;

import java.util.HashMap;

/**
 * 按表名索引的字段字典
 */
public class NamedMap<K, V> extends HashMap<K, V> {
}
