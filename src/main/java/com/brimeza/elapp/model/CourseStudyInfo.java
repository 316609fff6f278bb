/*
 * Plain data holder for one course resource: its name, course id, resource id, URL, and two second
 * counts for playback and study time. Each field has a getter and setter, with no checks.
 */
package com.brimeza.elapp.model;

/**
 * CourseStudyInfo : 课程资源
 */
public class CourseStudyInfo {
    private String CWName; // 资源名称
    private String CSId; // 课程 id
    private String CSIId; // 课程资源 guid
    private String CWUrl; // 资源 Url 地址
    private int CWPlayedSec; // 资源已经播放过的秒数
    private int CWStudySec; // 资源学习的时间

    public String getCSId() {
        return CSId;
    }

    public void setCSId(String cSId) {
        CSId = cSId;
    }

    public String getCSIId() {
        return CSIId;
    }

    public void setCSIId(String cSIId) {
        CSIId = cSIId;
    }

    public String getCWName() {
        return CWName;
    }

    public void setCWName(String cWName) {
        CWName = cWName;
    }

    public String getCWUrl() {
        return CWUrl;
    }

    public void setCWUrl(String cWUrl) {
        CWUrl = cWUrl;
    }

    public int getCWPlayedSec() {
        return CWPlayedSec;
    }

    public void setCWPlayedSec(int cWPlayedSec) {
        CWPlayedSec = cWPlayedSec;
    }

    public int getCWStudySec() {
        return CWStudySec;
    }

    public void setCWStudySec(int cWStudySec) {
        CWStudySec = cWStudySec;
    }

    /**
     * Returns only the name, so anything that shows the object through toString shows the resource
     * name, or null when none was set.
     */
    @Override
    public String toString() {
        return CWName;
    }

}
