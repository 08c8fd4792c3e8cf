/*
 * Declares an empty base class that the helper classes in this package extend.
 */
package com.py.commonlib;

public class pObj {
}
