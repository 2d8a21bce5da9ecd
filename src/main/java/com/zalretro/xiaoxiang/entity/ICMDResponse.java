/*
 * Callback that receives a command entity together with an integer code.
 */
package com.zalretro.xiaoxiang.entity;

public interface ICMDResponse {
    void response(BMSCommandEntity cmdEntity, int code);
}
