/*
 * Pairs a key with a value; both are kept as public Object fields.
 */
package com.zalretro.xiaoxiang.entity;

public class KeyValEntity {
    public Object key;
    public Object val;
    public <E> KeyValEntity(E key, E val){
        this.key = key;
        this.val = val;
    }
}
