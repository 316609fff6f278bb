/*
 * Keeps a static registry of contexts so every registered Activity and Service can be shut down
 * together.
 */
package com.brimeza.elapp.util;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ComponentListUtil{
    private static List<Context> contextList=new ArrayList<Context>();

    public static void addContext(Context context){
        contextList.add(context);
    }

    /**
     * Finishes activities, stops services, skips other context types, then empties the list so
     * later adds start fresh.
     */
    public static void finishAll(){
        for(Context context:contextList){
            if (context instanceof Activity){
                ((Activity)context).finish();
            }else if (context instanceof Service){
                ((Service)context).stopSelf();
            }
        }
        contextList.clear();
    }
}
