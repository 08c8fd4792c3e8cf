package com.jalbevel.gtlib;

import com.py.commonlib.pObj;

/**
 * Empty common base for the gtlib classes, joined onto pObj. It adds no state or behaviour.
 */
public class GtObj extends pObj {
}
