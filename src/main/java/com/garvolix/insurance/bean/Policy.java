/*
 * Reads one policy from a JSON object into a Policy with string fields, an int reminder flag and a
 * double price. Blank input, or "null" in any case, returns null instead of an object. Malformed
 * JSON or a missing key surfaces as the exception built by AppException.xml.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;

import org.json.JSONObject;

public class Policy {

    private String id; // 保单ID
    private String ipNum; // 投保单号
    private String insId; // 保险公司ID
    private String insName; // 保险公司名称
    private String edTime; // 保单日期
    private int remind; // 是否设置提醒
    private double price; // 保费价格

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIpNum() {
        return ipNum;
    }

    public void setIpNum(String ipNum) {
        this.ipNum = ipNum;
    }

    public String getInsId() {
        return insId;
    }

    public void setInsId(String insId) {
        this.insId = insId;
    }

    public String getInsName() {
        return insName;
    }

    public void setInsName(String insName) {
        this.insName = insName;
    }

    public String getEdTime() {
        return edTime;
    }

    public void setEdTime(String edTime) {
        this.edTime = edTime;
    }

    public int getRemind() {
        return remind;
    }

    public void setRemind(int remind) {
        this.remind = remind;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * All seven keys are read with get, which throws on an absent key, so a partial object fails
     * as a whole and no half-filled Policy is returned.
     */
    public static Policy parse(String jsonString) throws IOException, AppException {
        if (StringUtils.isEmpty(jsonString) || "null".equalsIgnoreCase(jsonString)) {
            return null;
        }
        try {
            JSONObject objArray = new JSONObject(jsonString);
            Policy policy = new Policy();
            policy.setId(String.valueOf(objArray.get("id")));
            policy.setIpNum(String.valueOf(objArray.get("ip_num")));
            policy.setInsId(String.valueOf(objArray.get("ins_id")));
            policy.setInsName(String.valueOf(objArray.get("ins_name")));
            policy.setEdTime(String.valueOf(objArray.get("ed_time")));
            // remind and price are turned into strings first, so numeric and quoted values both go
            // through the same StringUtils conversion; price passes 0.0 as the second argument.
            policy.setRemind(StringUtils.toInt(String.valueOf(objArray.get("remind"))));
            policy.setPrice(StringUtils.toDouble(String.valueOf(objArray.get("price")), 0.0));
            return policy;
        } catch (Exception e) {
            throw AppException.xml(e);
        }
    }
}
