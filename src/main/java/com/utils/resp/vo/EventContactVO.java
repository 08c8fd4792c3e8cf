/*
 * Wraps a list of event contact settings that include event text.
 */
package com.utils.resp.vo;

import java.util.List;

public class EventContactVO {

    public List<EventContactData> ecDataList;
}
