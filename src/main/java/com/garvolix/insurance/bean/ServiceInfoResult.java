/*
 * Parses a JSON array of arrays into a list of lists of ServiceInfo, keeping the grouping and
 * order of the input. Each inner object's form decides whether a value or a description is read,
 * and optional keys are copied only when present and not JSON null. The static parse returns this
 * nested list directly rather than a ServiceInfoResult, so it does not fill the serviceInfos
 * field. Blank or "null" input returns null, and any failure is rethrown via AppException.xml.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceInfoResult {

    private List<ServiceInfo> serviceInfos = new ArrayList<ServiceInfo>();

    public List<ServiceInfo> getServiceInfos() {
        return serviceInfos;
    }

    public void setServiceInfos(List<ServiceInfo> serviceInfos) {
        this.serviceInfos = serviceInfos;
    }

    public static List<List<ServiceInfo>> parse(String jsonString) throws IOException, AppException {
        if (StringUtils.isEmpty(jsonString) || "null".equalsIgnoreCase(jsonString)) {
            return null;
        }
        List<List<ServiceInfo>> result = new ArrayList<List<ServiceInfo>>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                List<ServiceInfo> resultPart = new ArrayList<ServiceInfo>();
                // Every outer element must itself be an array; getJSONArray throws otherwise and
                // the whole parse fails.
                JSONArray objArray = jsonArray.getJSONArray(i);
                for (int k = 0; k < objArray.length(); k++) {
                    JSONObject obj = objArray.getJSONObject(k);
                    ServiceInfo serviceInfo = new ServiceInfo();
                    serviceInfo.setCompanyId(String.valueOf(obj.get("company_id")));
                    serviceInfo.setName(String.valueOf(obj.get("name")));
                    // form goes through StringUtils.toInt with 1 as the second argument before the
                    // branch below tests it.
                    serviceInfo.setForm(StringUtils.toInt(String.valueOf(obj.get("form")), 1));
                    // forms 1 and 3 carry a value, the others an optional description
                    if (serviceInfo.getForm() == 1
                            || serviceInfo.getForm() == 3) {
                        serviceInfo.setValue(String.valueOf(obj.get("value")));
                    } else {
                        if (!obj.isNull("description")) {
                            serviceInfo.setDescription(String.valueOf(obj.get("description")));
                        }
                    }
                    // recommond is read with get, so it is required in every object, whereas
                    // simply, simly and intro are optional.
                    serviceInfo.setRecommond(String.valueOf(obj.get("recommond")));
                    if (!obj.isNull("simply")) {
                        serviceInfo.setSimply(String.valueOf(obj.get("simply")));
                    }
                    if (!obj.isNull("simly")) {
                        serviceInfo.setSimly(String.valueOf(obj.get("simly")));
                    }
                    if (!obj.isNull("intro")) {
                        serviceInfo.setIntro(String.valueOf(obj.get("intro")));
                    }
                    resultPart.add(serviceInfo);
                }
                result.add(resultPart);
            }
        } catch (Exception e) {
            throw AppException.xml(e);
        }
        return result;
    }

}
