/*
 * Describes one member of a group-buy session: the entry id, image and title, plus the member's
 * icon and name. participationType tells the session's initiator apart from the other participants
 * by comparing it with the two string constants. There is no update logic; the values are only
 * stored and read back.
 */
package com.sina.sina973.returnmodel;

/**
 * 猫爪接口-拼场家族
 */
public class SpellAnchorBean extends BaseModel {


    /**
     * 用户参与拼场的类型-拼场发起者
     */
    public static final String SPELL_ANCHOR_PARTICIPATION_INITIATOR = "initiator";
    /**
     * 用户参与拼场的类型-拼场参与者
     */
    public static final String SPELL_ANCHOR_PARTICIPATION_PARTICIPATOR = "participator";

    private String absId;
    private String absImage;
    private String abstitle;
    private String authIcon;
    private String authName;
    /**
     * 用户参与拼场的类型，根据此参数区分身份
     *
     * @see #SPELL_ANCHOR_PARTICIPATION_INITIATOR
     * @see #SPELL_ANCHOR_PARTICIPATION_PARTICIPATOR
     */
    private String participationType;

    public String getAbsId() {
        return absId;
    }

    public String getAbsImage() {
        return absImage;
    }

    public String getAbstitle() {
        return abstitle;
    }

    public String getAuthIcon() {
        return authIcon;
    }

    public String getAuthName() {
        return authName;
    }

    public String getParticipationType() {
        return participationType;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    public void setAbsImage(String absImage) {
        this.absImage = absImage;
    }

    public void setAbstitle(String abstitle) {
        this.abstitle = abstitle;
    }

    public void setAuthIcon(String authIcon) {
        this.authIcon = authIcon;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    /**
     * The value is not checked against the two constants, so any other string, or null, is stored
     * as given and simply matches neither role.
     */
    public void setParticipationType(String participationType) {
        this.participationType = participationType;
    }
}
