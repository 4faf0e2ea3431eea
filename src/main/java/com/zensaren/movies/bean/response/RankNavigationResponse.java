/*
 * Carries a list of strings and a list of TypeBean entries. Each list getter returns the stored
 * list itself, or a new empty list that is not kept when the field is null.
 */
package com.zensaren.movies.bean.response;

import java.util.ArrayList;
import java.util.List;

public class RankNavigationResponse {
    private List<String> rank;
    private List<TypeBean> type;

    public List<String> getRank() {
        return rank == null ? new ArrayList<>() : rank;
    }

    public List<TypeBean> getType() {
        return type == null ? new ArrayList<>() : type;
    }

    public void setArea(List<TypeBean> type) {
        this.type = type;
    }

    public void setRank(List<String> rank) {
        this.rank = rank;
    }

    /**
     * An int id, which reads 0 when unset, paired with a name that reads as "" when null.
     */
    public static class TypeBean {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
