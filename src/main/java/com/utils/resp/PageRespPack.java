package com.utils.resp;

import java.util.List;

public class PageRespPack extends JsonReturnRespPack {
    public Page page;

    public static class Page {
        public int page;
        public int pageSize;
        public int totalCount;
        public int totalPage;
        public boolean isFirst;
        public boolean isLast;
        public List<Elements> elements;
    }

    public static class Elements {

    }
}
