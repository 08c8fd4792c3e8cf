/*
 * Declares an empty response type with no fields or behavior of its own.
 */
package com.utils.resp;

public class RespPack {

}
