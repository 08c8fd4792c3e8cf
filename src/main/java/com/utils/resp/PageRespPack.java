/*
 * Wraps one page of results of any element type, with its position and totals, in a JSON return
 * response.
 */
package com.utils.resp;

import java.util.List;

public class PageRespPack<E> extends JsonReturnRespPack {
    public Page<E> page;

    public static class Page<E> {
        public int page;
        public int pageSize;
        public int totalCount;
        public int totalPage;
        public boolean isFirst;
        public boolean isLast;
        public List<E> elements;
    }
}
