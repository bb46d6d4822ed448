package com.zendetor.job.bean;

/**
 * The body of a custom chat message: its type, and for a video call the call's details.
 */
public class IMChatConvBean {
    private String type;
    private VideoCallBean videoCallBean;

    public String getType() {
        return type;
    }

    /**
     * Type and videoCallBean are settable, so a message body can be built locally before sending.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setVideoCallBean(VideoCallBean videoCallBean) {
        this.videoCallBean = videoCallBean;
    }

    public static class VideoCallBean {
    }
}
