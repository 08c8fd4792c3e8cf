/*
 * Holds ListGateway, an id and name pair set once by its constructor.
 */
package com.utils.resp;

public class ListGatewayRespPack {

    public static class ListGateway {
        public String Id;
        public String Name;

        public ListGateway(String tId, String tName) {
            Id = tId;
            Name = tName;
        }
    }
}
