/*
 * Read-only summary for the company account. The adviser card nests one more level for its QR code
 * image, so reaching that URL takes three getters, and any of them may return null.
 */
package com.zendetor.job.bean;

/**
 * The company account's summary: unread resumes, its company id and its personal adviser.
 */
public class CompanyInfoBean {
    /**
     * An int, so an absent count reads as 0, the same as no unread resumes.
     */
    private int not_view_resumes;
    private AdminCard adminCard;
    private int company_id;

    public int getNot_view_resumes() {
        return not_view_resumes;
    }

    public AdminCard getAdminCard() {
        return adminCard;
    }

    public int getCompany_id() {
        return company_id;
    }

    public static class AdminCard {
        private String name;
        private String phone;
        private Image wx_qrcode_image;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public Image getWx_qrcode_image() {
            return wx_qrcode_image;
        }
    }

    public static class Image {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
