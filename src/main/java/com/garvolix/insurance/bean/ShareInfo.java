/*
 * Pulls the share text stored under the "sina" key of a JSON object into a ShareInfo; blank or
 * "null" input returns null.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;

import org.json.JSONObject;

public class ShareInfo {

    // 分享内容
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public static ShareInfo parse(String jsonString) throws IOException, AppException {
        if (StringUtils.isEmpty(jsonString) || "null".equalsIgnoreCase(jsonString)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            ShareInfo shareInfo = new ShareInfo();
            // An absent or JSON null sina key still yields a ShareInfo, just with null content, so
            // callers must check the content and not only the object.
            if (!jsonObject.isNull("sina")) {
                shareInfo.setContent(jsonObject.getString("sina"));
            }
            return shareInfo;
        } catch (Exception e) {
            throw AppException.xml(e);
        }
    }
}
