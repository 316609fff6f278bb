/*
 * Shares static values across the app: log tags, current user and course identifiers, the API base
 * URL and the ranking type.
 */
package com.brimeza.elapp.util;

import com.brimeza.elapp.R;

public class GlobalSpace {
    public static final String ERROR_TAG="BRIMEZA_ERROR";
    public static final String INFO_TAG="BRIMEZA_INFO";
    public static String UserID;
    public static String NewsId;
    public static String CourseId;
    public static String CourseStudyId;
    public static String CourseClassId;
    public static int CourseStudyType;

    /**
     * Returns an empty string until SaveContext has a context.
     */
    public static String getApiBaseUrl(){
        if(SaveContext.getContext()!=null)
        {
            return SaveContext.getContext().getResources().getString(R.string.api_url);
        }
        else {
            return "";
        }
    }

    /**
     * 学分排名的类型,0->单位排名,1->个人排名
     */
    private static int StudyTopType;

    public static  void   setStudyTopType(int val)
    {
        // Any nonzero value, such as 5 or -1, is stored as 1.
        if(val != 0){ val = 1; }

        StudyTopType = val;
    }

    public static int getStudyTopType() {
        return StudyTopType;
    }
}
