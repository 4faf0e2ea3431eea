package com.zensaren.movies.bean.response;

import java.util.ArrayList;
import java.util.List;

/**
 * The exchange centre: the user's coins and what they can be exchanged for.
 */
public class ExchangeListResponse {

    private String user_money;
    private List<ListDTO> list;

    /**
     * Kept as the string the server sends. "0" when missing.
     */
    public String getUser_money() {
        return user_money == null ? "0" : user_money;
    }

    /**
     * A missing list gives a new empty list on each call, so items added to it are not kept.
     */
    public List<ListDTO> getList() {
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * One item: its name, icon and price in coins.
     */
    public static class ListDTO {
        private int id;
        private String name;
        private String pic;
        /**
         * The price in coins.
         */
        private int gold_number;

        public int getId() {
            return id;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public String getPic() {
            return pic == null ? "" : pic;
        }

        public int getGold_number() {
            return gold_number;
        }
    }
}
