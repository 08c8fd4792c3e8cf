/*
 * Adds no fields or methods to BaseVO.
 */
package com.utils.resp;

import com.utils.resp.vo.BaseVO;

public class BaseRespPack extends BaseVO {
}
