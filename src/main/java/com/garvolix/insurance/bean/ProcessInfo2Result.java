/*
 * Parses the steps through ProcessInfoResult and keeps only its step list, so a maintainer
 * changing the proc format changes one parser.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The navigation steps of an accident type and responsibility, without documents.
 */
public class ProcessInfo2Result {
    private List<ProcessInfo> processInfos = new ArrayList<ProcessInfo>();

    public List<ProcessInfo> getProcessInfos() {
        return processInfos;
    }

    /**
     * Reads the proc key as ProcessInfoResult does. Returns null for empty or "null" input in any
     * case.
     */
    public static ProcessInfo2Result parse(String jsonString) throws IOException, AppException {
        // ProcessInfoResult does the reading, so its errors pass through unchanged.
        ProcessInfoResult steps = ProcessInfoResult.parse(jsonString);
        // Null from ProcessInfoResult passes through as null.
        if (steps == null) {
            return null;
        }
        ProcessInfo2Result result = new ProcessInfo2Result();
        // The step list is taken as ProcessInfoResult returns it.
        result.processInfos = steps.getProcessInfos();
        return result;
    }
}
