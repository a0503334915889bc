/*
 * Holder that the serializer splits on colons to get each field's order and type.
 */
package com.cm.base.infoc.model;

/**
 * 表定义：表名及kfmt.dat中的整行 (table:field:type[:field:type...])
 */
public class FieldDefinition {

    public String name;

    public String line;
}
