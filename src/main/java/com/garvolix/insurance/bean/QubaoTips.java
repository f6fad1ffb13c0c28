/*
 * Reads a version number and content text from a JSON object into a QubaoTips; blank or "null"
 * input gives null.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;

import org.json.JSONObject;

public class QubaoTips {
    private int version;
    private String content;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public static QubaoTips parse(String jsonString) throws IOException, AppException {
        if (StringUtils.isEmpty(jsonString) || "null".equalsIgnoreCase(jsonString)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            QubaoTips qubaoTips = new QubaoTips();
            // getInt and getString throw when the key is missing or the value cannot be converted,
            // and the catch turns that into the AppException.xml error, so no partly set object is
            // returned.
            qubaoTips.setVersion(jsonObject.getInt("version"));
            qubaoTips.setContent(jsonObject.getString("content"));
            return qubaoTips;
        } catch (Exception e) {
            throw AppException.xml(e);
        }
    }
}
