/*
 * Reads the id of a saved policy from a JSON reply into a SavePolicyResult; blank or exactly
 * "null" input returns null.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;

import org.json.JSONObject;

public class SavePolicyResult {

    private int ipId;

    public int getIpId() {
        return ipId;
    }

    public void setIpId(int ipId) {
        this.ipId = ipId;
    }

    public static SavePolicyResult parse(String jsonString) throws IOException, AppException {
        if (StringUtils.isEmpty(jsonString) || "null".equals(jsonString)) {
            return null;
        }
        SavePolicyResult savePolicyResult = new SavePolicyResult();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // When ip_id is absent or JSON null the field keeps its default of 0, so callers
            // cannot tell that case from an id of 0.
            if (!jsonObject.isNull("ip_id")) {
                savePolicyResult.setIpId(jsonObject.getInt("ip_id"));
            }
        } catch (Exception e) {
            throw AppException.xml(e);
        }
        return savePolicyResult;
    }
}
