package com.zendetor.job.bean;

/**
 * A skill offered to add to the resume.
 */
public class ResumeSkillAddBean {
    /**
     * No constructor or setter assigns name, so it stays null unless filled reflectively.
     */
    private String name;

    public String getName() {
        return name;
    }
}
