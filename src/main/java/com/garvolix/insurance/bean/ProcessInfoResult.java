/*
 * Parses a JSON object with an optional message and two optional arrays, proc and docs, into one
 * ProcessInfoResult holding lists of ProcessInfo and Docs. Each array is read on its own, so
 * either may be absent or JSON null and its list then stays empty. Blank or "null" input returns
 * null, and any parse failure is rethrown via AppException.xml.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProcessInfoResult {
    /**
     * Both lists start empty and parse appends to them; the setters replace them wholesale.
     */
    private List<ProcessInfo> processInfos = new ArrayList<ProcessInfo>();
    private List<Docs> docs = new ArrayList<Docs>();
    private String message;

    public List<ProcessInfo> getProcessInfos() {
        return processInfos;
    }

    public List<Docs> getDocs() {
        return docs;
    }

    public void setDocs(List<Docs> docs) {
        this.docs = docs;
    }

    public void setProcessInfos(List<ProcessInfo> processInfos) {
        this.processInfos = processInfos;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static ProcessInfoResult parse(String jsonString) throws IOException, AppException {
        if (StringUtils.isEmpty(jsonString) || "null".equalsIgnoreCase(jsonString)) {
            return null;
        }
        ProcessInfoResult processInfoResult = new ProcessInfoResult();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // isNull is true for an absent key as well as for a JSON null, so message stays null
            // in both cases.
            if (!jsonObject.isNull("message")) {
                processInfoResult.setMessage(String.valueOf(jsonObject.get("message")));
            }
            if (!jsonObject.isNull("proc")) {
                JSONArray jsonArray = jsonObject.getJSONArray("proc");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    ProcessInfo processInfo = new ProcessInfo();
                    // Within an element both keys must be present, since get throws otherwise;
                    // that failure drops the whole result, not just this entry.
                    processInfo.setProcId(String.valueOf(obj.get("proc_id")));
                    processInfo.setProcName(String.valueOf(obj.get("proc_name")));
                    processInfoResult.getProcessInfos().add(processInfo);
                }
            }
            if (!jsonObject.isNull("docs")) {
                JSONArray jsonArray = jsonObject.getJSONArray("docs");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    Docs docs = new Docs();
                    // The same rule as for proc applies: docs_id and docs_name must exist in every
                    // element.
                    docs.setDocsId(String.valueOf(obj.get("docs_id")));
                    docs.setDocsName(String.valueOf(obj.get("docs_name")));
                    processInfoResult.getDocs().add(docs);
                }
            }
        } catch (Exception e) {
            throw AppException.xml(e);
        }
        return processInfoResult;
    }
}
