package com.ls2021.androidpeiyin.util.entity;

/**
 * 配音记录
 */
public class HistoryEntity {
    private int id;
    private int isEnable;
    private String resultAudioUrl;
    private String makeSpeed;
    private String zhuboId;
    private String makeVolume;
    private String makeIntonation;
    private String makeMusicUrl;
    private String userId;
    private String userPhone;
    private String remark;
    private String reserve;
    private String makeMusicVolume;
    private String makeContent;
    private String createTime;

    public void setId(int id) {
        this.id = id;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    public String getResultAudioUrl() {
        return resultAudioUrl;
    }

    public void setResultAudioUrl(String resultAudioUrl) {
        this.resultAudioUrl = resultAudioUrl;
    }

    public void setMakeSpeed(String makeSpeed) {
        this.makeSpeed = makeSpeed;
    }

    public void setZhuboId(String zhuboId) {
        this.zhuboId = zhuboId;
    }

    public void setMakeVolume(String makeVolume) {
        this.makeVolume = makeVolume;
    }

    public void setMakeIntonation(String makeIntonation) {
        this.makeIntonation = makeIntonation;
    }

    public void setMakeMusicUrl(String makeMusicUrl) {
        this.makeMusicUrl = makeMusicUrl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    public void setMakeMusicVolume(String makeMusicVolume) {
        this.makeMusicVolume = makeMusicVolume;
    }

    public String getMakeContent() {
        return makeContent;
    }

    public void setMakeContent(String makeContent) {
        this.makeContent = makeContent;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
