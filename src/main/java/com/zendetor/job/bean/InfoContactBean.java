package com.zendetor.job.bean;

/**
 * How to phone a job's recruiter: the number (or a protected one with its expiry), the company and the person.
 */
public class InfoContactBean {
    private ContactBean.TypeBean contact;
    private Company company;
    private User user;

    public ContactBean.TypeBean getContact() {
        return contact;
    }

    public Company getCompany() {
        return company;
    }

    public User getUser() {
        return user;
    }

    /**
     * Only a holder for TypeBean; it has no fields of its own.
     */
    public static class ContactBean {
        /** The number: protect 0 is the real number (full_tel), else tel is a protected number valid for expire seconds. */
        public static class TypeBean {
            private int protect;
            private String full_tel;
            private String tel;
            private int expire_type;
            /**
             * A long count of seconds; expire_type is an int whose values nothing here names.
             */
            private long expire;

            /**
             * An int, so a missing value reads 0 and the real number is used.
             */
            public int getProtect() {
                return protect;
            }

            public String getFull_tel() {
                return full_tel;
            }

            public String getTel() {
                return tel;
            }

            public int getExpire_type() {
                return expire_type;
            }

            public long getExpire() {
                return expire;
            }
        }
    }

    public static class Company {
        private String name;
        private String contact;

        public String getName() {
            return name;
        }

        public String getContact() {
            return contact;
        }
    }

    public static class User {
        private String name;

        public String getName() {
            return name;
        }
    }
}
