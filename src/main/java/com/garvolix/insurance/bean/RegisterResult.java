/*
 * Extracts an optional member id and message from a registration JSON reply into a RegisterResult.
 * Blank input or exactly "null" gives null, and malformed JSON is rethrown via AppException.xml.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;

import org.json.JSONObject;

public class RegisterResult {

    // member's id
    private String memberId;
    // message
    private String message;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static RegisterResult parse(String jsonString) throws IOException, AppException {
        if (StringUtils.isEmpty(jsonString) || "null".equals(jsonString)) {
            return null;
        }
        RegisterResult registerResult = new RegisterResult();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // has only checks presence, so a key holding JSON null still reaches getString; an
            // absent key leaves its field null.
            if (jsonObject.has("member_id")) {
                registerResult.setMemberId(jsonObject.getString("member_id"));
            }
            // The reply key read here is "messenge", so a reply that spells it "message" leaves
            // the message unset.
            if (jsonObject.has("messenge")) {
                registerResult.setMessage(jsonObject.getString("messenge"));
            }
        } catch (Exception e) {
            throw AppException.xml(e);
        }
        return registerResult;
    }
}
