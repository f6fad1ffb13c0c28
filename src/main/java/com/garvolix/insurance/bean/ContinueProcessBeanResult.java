/*
 * Parses the documents of an unfinished claim into Docs objects.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The documents of the member's unfinished claim, each with the state the member saved.
 */
public class ContinueProcessBeanResult {
    private List<Docs> docs = new ArrayList<Docs>();

    public List<Docs> getDocs() {
        return docs;
    }

    /**
     * Parses an object whose optional docs key holds [{docs_id, docs_name, checked (0/1)}]. Never
     * returns null: no data gives an empty list.
     */
    public static ContinueProcessBeanResult parse(String jsonString) throws IOException, AppException {
        ContinueProcessBeanResult result = new ContinueProcessBeanResult();
        if (StringUtils.isEmpty(jsonString) || "null".equalsIgnoreCase(jsonString)) {
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // isNull is true both for a missing key and for JSON null, so either gives an empty
            // list.
            if (!jsonObject.isNull("docs")) {
                JSONArray jsonArray = jsonObject.getJSONArray("docs");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    Docs doc = new Docs();
                    // String.valueOf keeps numeric ids as text, so 12 becomes "12".
                    doc.setDocsId(String.valueOf(obj.get("docs_id")));
                    doc.setDocsName(String.valueOf(obj.get("docs_name")));
                    // Any nonzero value counts as checked: 2 gives true. A missing key throws.
                    doc.setChecked(obj.getInt("checked") != 0);
                    result.getDocs().add(doc);
                }
            }
        } catch (Exception e) {
            // Any failure is rethrown as an xml AppException, and the documents read so far are
            // dropped.
            throw AppException.xml(e);
        }
        return result;
    }
}
