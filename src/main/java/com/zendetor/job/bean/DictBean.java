package com.zendetor.job.bean;

import com.github.gzuliyujiang.wheelview.contract.TextProvider;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The server's dictionary: the sub-sites, the regions, the company labels and general settings.
 */
public class DictBean {
    private List<SITELIST> SITE_LIST;
    private List<REGIONLISTV2> REGION_LIST_V2;
    /**
     * Gson maps the COMPANY_LABEL_LIST key to this field; the other fields match their keys by
     * name, so renaming them breaks parsing.
     */
    @SerializedName("COMPANY_LABEL_LIST")
    private JsonObject cOMPANY_LABEL_LIST;
    private Config config;

    public List<SITELIST> getSITE_LIST() {
        return SITE_LIST;
    }

    public List<REGIONLISTV2> getREGION_LIST_V2() {
        return REGION_LIST_V2;
    }

    /** Label code to label text. */
    public JsonObject getcOMPANY_LABEL_LIST() {
        return cOMPANY_LABEL_LIST;
    }

    public Config getConfig() {
        return config;
    }

    /** The sub-site with this id, or null. */
    public SITELIST getSite(int id) {
        // If no sub-sites are loaded, the result is null, the same as no match.
        if (SITE_LIST == null) {
            return null;
        }
        for (SITELIST site : SITE_LIST) {
            // Compared as text: id 12 matches "12" but not "012", and a site with a null id never
            // matches.
            if (String.valueOf(id).equals(site.getId())) {
                // If ids repeat, the first matching site wins.
                return site;
            }
        }
        return null;
    }

    /** A sub-site (a city's branch of the site). */
    public static class SITELIST implements TextProvider {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public String provideText() {
            return name;
        }
    }

    /** A region a job or resume can be in. */
    public static class REGIONLISTV2 {
        private String label;
        private int value;

        public String getLabel() {
            return label;
        }

        public int getValue() {
            return value;
        }
    }

    /** General settings of the dictionary. */
    public static class Config {
        private String JOB_SITE_STR;

        /** The ids of the job seekers' sub-sites, comma-separated. */
        public String getJOB_SITE_STR() {
            return JOB_SITE_STR;
        }
    }
}
