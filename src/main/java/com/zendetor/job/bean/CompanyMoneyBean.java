package com.zendetor.job.bean;

import java.util.List;

/**
 * The company's e-money balance and a page of its records, newest first.
 */
public class CompanyMoneyBean {
    /**
     * Text, not a number; parse it before any arithmetic.
     */
    private String e_money;
    private List<Record> items;

    public String getE_money() {
        return e_money;
    }

    public List<Record> getItems() {
        return items;
    }

    /** One record: what it was for, the amount ("+600", "-70") and when. */
    public static class Record {
        private String title;
        /**
         * Signed text: Integer.parseInt("+600") gives 600 and "-70" gives -70.
         */
        private String amount;
        private String created_at;

        public String getTitle() {
            return title;
        }

        public String getAmount() {
            return amount;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
