/*
 * Serializable base holding creation and update stamps as strings for subclasses.
 */
package com.utils.resp.vo;

import java.io.Serializable;

public class BaseVO implements Serializable {

    private static final long serialVersionUID = -9185599038085543664L;

    public String createAt;
    public String updateAt;
}
