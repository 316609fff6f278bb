/*
 * Holds one user's study record for course resources: the record ids, the resource currently being
 * studied in CWStudyState, the list of all resources in CWStudyList and an error message. Each
 * resource is a CWStudyClass carrying its name, ids, position number, URL, type, progress seconds
 * and two int flags for play order. Nothing is validated or derived; fields keep whatever was set.
 */
package com.brimeza.elapp.model;

import java.util.List;

/**
 * 课程资源学习信息
 */
public class MStudy {
    private String StudyId; // id
    private String StudyGUID; // 资源学习编号
    private String UserId; // 用户 id
    /**
     * Public, and also reachable through its getter and setter; both routes read and write this
     * same field.
     */
    public CWStudyClass CWStudyState; // 当前资源的学习状态
    private List<CWStudyClass> CWStudyList; // 资源学习列表
    private String Error; // 错误消息

    public String getStudyId() {
        return StudyId;
    }

    public void setStudyId(String studyId) {
        StudyId = studyId;
    }

    public String getStudyGUID() {
        return StudyGUID;
    }

    public void setStudyGUID(String studyGUID) {
        StudyGUID = studyGUID;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getError() {
        return Error;
    }

    public void setError(String error) {
        Error = error;
    }

    /**
     * Returns the stored list itself, so changes made through it change this record.
     */
    public List<CWStudyClass> getCWStudyList() {
        return CWStudyList;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setCWStudyList(List<CWStudyClass> cWStudyList) {
        CWStudyList = cWStudyList;
    }

    public CWStudyClass getCWStudyState() {
        return CWStudyState;
    }

    public void setCWStudyState(CWStudyClass cWStudyState) {
        CWStudyState = cWStudyState;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing MStudy and must be
     * created through one, as in study.new CWStudyClass().
     */
    public class CWStudyClass {
        private String CWName; // 课程资源名称
        private String CSId; // 课程 id
        private String CSIId; // 课程资源 Guid
        private int CCNo; // 课程列表中的号码
        private String CWUrl; // 课程资源链接地址
        private int CWType; // 资源类型
        private int CWPlayedSec; // 资源播放已经完成的秒数
        private int CWStudySec; // 当前资源已经学习的时间

        private int CWIsSFP; // 课程是否有顺序播放要求
        private int CGoOnPlay; // 课程下一节是否能直接开始播放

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

        public int getCCNo() {
            return CCNo;
        }

        public void setCCNo(int cCNo) {
            CCNo = cCNo;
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

        public int getCWType() {
            return CWType;
        }

        public void setCWType(int cWType) {
            CWType = cWType;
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
         * Like CGoOnPlay, a raw int with no range check; whichever values are set are returned
         * unchanged.
         */
        public int getCWIsSFP() {
            return CWIsSFP;
        }

        public void setCWIsSFP(int cWIsSFP) {
            CWIsSFP = cWIsSFP;
        }

        public int getCGoOnPlay() {
            return CGoOnPlay;
        }

        public void setCGoOnPlay(int cGoOnPlay) {
            CGoOnPlay = cGoOnPlay;
        }
    }
}
