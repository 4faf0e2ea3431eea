package com.zensaren.movies.bean.response;

import java.util.ArrayList;
import java.util.List;

/**
 * The sign-in calendar: days signed in a row, the user's coins and the days of the cycle with the
 * coins each gives.
 */
public class SignListResponse {

    private int days;
    private String user_money;
    private List<SigninBean> signin;

    public int getDays() {
        return days;
    }

    public String getUser_money() {
        // A missing balance reads as "0" rather than "", so it always shows as a number.
        return user_money == null ? "0" : user_money;
    }

    public List<SigninBean> getSignin() {
        // Never null: a missing cycle reads as an empty list.
        return signin == null ? new ArrayList<>() : signin;
    }

    /**
     * One day of the cycle; sign is set by the screen for the days already signed.
     */
    public static class SigninBean {
        private int day;
        private int coin;
        /**
         * False after parsing unless the reply has a sign key.
         */
        private boolean sign;

        public int getDay() {
            return day;
        }

        public int getCoin() {
            return coin;
        }

        public boolean isSign() {
            return sign;
        }

        public void setSign(boolean sign) {
            this.sign = sign;
        }
    }
}
