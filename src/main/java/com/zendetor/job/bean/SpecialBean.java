package com.zendetor.job.bean;

import java.util.List;

/**
 * A page of the home topics, led by the featured topic.
 */
public class SpecialBean {
    /**
     * The featured topic is kept apart from items. Either may be null when absent.
     */
    private SpecialFirstBean topic;
    private List<Items> items;

    public SpecialFirstBean getTopic() {
        return topic;
    }

    public List<Items> getItems() {
        return items;
    }

    public static class Items {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
