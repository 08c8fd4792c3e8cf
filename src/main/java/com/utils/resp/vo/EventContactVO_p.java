/*
 * Wraps a list of event contact settings without event text.
 */
package com.utils.resp.vo;

import java.util.List;

public class EventContactVO_p {
    public List<EventContactData_ori> ecDataList;
}
