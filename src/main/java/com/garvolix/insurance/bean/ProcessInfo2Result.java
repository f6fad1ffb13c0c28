package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The navigation steps of an accident type and responsibility, without documents.
 */
public class ProcessInfo2Result {
    private List<ProcessInfo> processInfos = new ArrayList<ProcessInfo>();

    public List<ProcessInfo> getProcessInfos() {
        return processInfos;
    }

    /**
     * Parses an object whose optional proc key holds [{proc_id, proc_name}]. Returns null for
     * empty or "null" input in any case.
     */
    public static ProcessInfo2Result parse(String jsonString) throws IOException, AppException {
        if (StringUtils.isEmpty(jsonString) || "null".equalsIgnoreCase(jsonString)) {
            return null;
        }
        ProcessInfo2Result result = new ProcessInfo2Result();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (!jsonObject.isNull("proc")) {
                JSONArray jsonArray = jsonObject.getJSONArray("proc");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    ProcessInfo processInfo = new ProcessInfo();
                    processInfo.setProcId(String.valueOf(obj.get("proc_id")));
                    processInfo.setProcName(String.valueOf(obj.get("proc_name")));
                    result.getProcessInfos().add(processInfo);
                }
            }
        } catch (Exception e) {
            throw AppException.xml(e);
        }
        return result;
    }
}
