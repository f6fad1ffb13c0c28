/*
 * Turns a JSON array of car model objects into a ModelResult whose list holds one Model per
 * element, in array order. Blank input, or the text "null" in any case, yields an empty result
 * rather than null. Any parse or field error is rethrown through AppException.xml.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModelResult {

    /**
     * Starts as an empty list, so parse can append to it directly and callers only see null if
     * setModels is given one.
     */
    private List<Model> models = new ArrayList<Model>();

    public List<Model> getModels() {
        return models;
    }

    public void setModels(List<Model> models) {
        this.models = models;
    }

    public static ModelResult parse(String jsonString) throws IOException, AppException {
        ModelResult modelResult = new ModelResult();
        if (StringUtils.isEmpty(jsonString) || "null".equalsIgnoreCase(jsonString)) {
            return modelResult;
        }
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objArray = jsonArray.getJSONObject(i);
                Model model = new Model();
                // get throws when a key is missing, so every element must carry all six keys; a
                // JSON null becomes the text "null" here.
                model.setModelId(String.valueOf(objArray.get("model_id")));
                model.setName(String.valueOf(objArray.get("name")));
                model.setPriceL(StringUtils.toInt(objArray.get("price_l")));
                model.setPriceH(StringUtils.toInt(objArray.get("price_h")));
                model.setImage(String.valueOf(objArray.get("image")));
                model.setModelsCount(StringUtils.toInt(objArray.get("models_count")));
                modelResult.getModels().add(model);
            }
        } catch (Exception e) {
            throw AppException.xml(e);
        }
        return modelResult;
    }
}
