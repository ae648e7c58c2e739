/*
 * Pairs a user id with a practice email address for an invite; no Gson annotations are present, so
 * any JSON keys are the Java field names.
 */
package com.renroria.android.network.retrofit.model;

public class PracticeInvite {
    private String practiceInviteId;
    private String userId;
    private String practiceEmailAddress;

    public PracticeInvite() {}

    /**
     * The int user id is stored as its decimal string, e.g. 42 becomes "42"; the invite id is left
     * null.
     */
    public PracticeInvite(int userId, String practiceEmailAddress) {
        this();
        this.setUserId(userId + "");
        this.setPracticeEmailAddress(practiceEmailAddress);
    }

    public String getPracticeInviteId() {
        return practiceInviteId;
    }

    public void setPracticeInviteId(String practiceInviteId) {
        this.practiceInviteId = practiceInviteId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPracticeEmailAddress() {
        return practiceEmailAddress;
    }

    public void setPracticeEmailAddress(String practiceEmailAddress) {
        this.practiceEmailAddress = practiceEmailAddress;
    }
}
