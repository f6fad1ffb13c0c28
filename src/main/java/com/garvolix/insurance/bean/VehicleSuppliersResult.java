/*
 * Groups vehicle suppliers from a JSON object whose keys "1" to "4" each map to an array of
 * supplier objects. The static parse method checks the four keys in fixed order, and for each one
 * that is present and not JSON null it builds a VehicleSuppliersInfo tagged with that key as its
 * id. It fills that info with one VehicleSuppliers per array element and appends it to the list
 * from getVehicleSuppliersInfos. The four blocks are identical apart from the key, so a change to
 * the field mapping has to be made in all of them; keys other than these four are ignored.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VehicleSuppliersResult
{
	/**
	 * Created empty by the constructor so parse can add to it at once; setVehicleSuppliersInfos
	 * replaces it with the caller's list.
	 */
	private List<VehicleSuppliersInfo> vehicleSuppliersInfos;

	public List<VehicleSuppliersInfo> getVehicleSuppliersInfos()
	{
		return vehicleSuppliersInfos;
	}

	public void setVehicleSuppliersInfos(List<VehicleSuppliersInfo> vehicleSuppliersInfos)
	{
		this.vehicleSuppliersInfos = vehicleSuppliersInfos;
	}

	public VehicleSuppliersResult()
	{
		vehicleSuppliersInfos = new ArrayList<VehicleSuppliersInfo>();
	}

	public static VehicleSuppliersResult parse(String result) throws IOException, AppException
	{
		VehicleSuppliersResult vehicleSuppliersResult = null;
		// Empty input, or the text null in any letter case, gives null instead of a result with no
		// groups.
		if (StringUtils.isEmpty(result) || "null".equalsIgnoreCase(result))
		{
			return vehicleSuppliersResult;
		}
		vehicleSuppliersResult = new VehicleSuppliersResult();

		try
		{
			JSONObject jsonObject = new JSONObject(result);
			// isNull is true both for an absent key and for a JSON null value, so either case
			// skips the group. Example: input {"3":[...],"1":[...]} yields two infos with ids "1"
			// then "3", because the order follows these checks, not the JSON.
			if (!jsonObject.isNull("1"))
			{
				List<VehicleSuppliers> vehicleSuppliers = new ArrayList<VehicleSuppliers>();
				VehicleSuppliersInfo vehicleSuppliersInfo = new VehicleSuppliersInfo();
				vehicleSuppliersInfo.setId("1");
				JSONArray jsonArray = jsonObject.getJSONArray("1");
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject obj = jsonArray.getJSONObject(i);
					VehicleSuppliers vSuppliers = new VehicleSuppliers();
					// The id may arrive as a number or as a string; String.valueOf turns either
					// into text before StringUtils.toInt converts it.
					vSuppliers.setId(StringUtils.toInt(String.valueOf(obj.get("id"))));
					// get throws when a key is absent, so every element must carry all nine keys
					// or the whole parse fails; appending "" turns the value into text, and a JSON
					// null becomes the text null.
					vSuppliers.setName(obj.get("name") + "");
					vSuppliers.setCity(obj.get("city") + "");
					vSuppliers.setAddress(obj.get("address") + "");
					vSuppliers.setTelephone(obj.get("telephone") + "");
					vSuppliers.setIX(obj.get("IX") + "");
					vSuppliers.setIY(obj.get("IY") + "");
					vSuppliers.setAX(obj.get("AX") + "");
					vSuppliers.setAY(obj.get("AY") + "");

					vehicleSuppliers.add(vSuppliers);
				}
				// Suppliers are gathered in a local list first and copied in with addAll, which
				// needs getVehicleSuppliers to return a non-null, modifiable list.
				vehicleSuppliersInfo.getVehicleSuppliers().addAll(vehicleSuppliers);
				vehicleSuppliersResult.getVehicleSuppliersInfos().add(vehicleSuppliersInfo);
			}
			if (!jsonObject.isNull("2"))
			{
				List<VehicleSuppliers> vehicleSuppliers = new ArrayList<VehicleSuppliers>();
				VehicleSuppliersInfo vehicleSuppliersInfo = new VehicleSuppliersInfo();
				vehicleSuppliersInfo.setId("2");
				JSONArray jsonArray = jsonObject.getJSONArray("2");
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject obj = jsonArray.getJSONObject(i);
					VehicleSuppliers vSuppliers = new VehicleSuppliers();
					vSuppliers.setId(StringUtils.toInt(String.valueOf(obj.get("id"))));
					vSuppliers.setName(obj.get("name") + "");
					vSuppliers.setCity(obj.get("city") + "");
					vSuppliers.setAddress(obj.get("address") + "");
					vSuppliers.setTelephone(obj.get("telephone") + "");
					vSuppliers.setIX(obj.get("IX") + "");
					vSuppliers.setIY(obj.get("IY") + "");
					vSuppliers.setAX(obj.get("AX") + "");
					vSuppliers.setAY(obj.get("AY") + "");
					vehicleSuppliers.add(vSuppliers);
				}
				vehicleSuppliersInfo.getVehicleSuppliers().addAll(vehicleSuppliers);
				vehicleSuppliersResult.getVehicleSuppliersInfos().add(vehicleSuppliersInfo);
			}
			if (!jsonObject.isNull("3"))
			{
				List<VehicleSuppliers> vehicleSuppliers = new ArrayList<VehicleSuppliers>();
				VehicleSuppliersInfo vehicleSuppliersInfo = new VehicleSuppliersInfo();
				vehicleSuppliersInfo.setId("3");
				JSONArray jsonArray = jsonObject.getJSONArray("3");
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject obj = jsonArray.getJSONObject(i);
					VehicleSuppliers vSuppliers = new VehicleSuppliers();
					vSuppliers.setId(StringUtils.toInt(String.valueOf(obj.get("id"))));
					vSuppliers.setName(obj.get("name") + "");
					vSuppliers.setCity(obj.get("city") + "");
					vSuppliers.setAddress(obj.get("address") + "");
					vSuppliers.setTelephone(obj.get("telephone") + "");
					vSuppliers.setIX(obj.get("IX") + "");
					vSuppliers.setIY(obj.get("IY") + "");
					vSuppliers.setAX(obj.get("AX") + "");
					vSuppliers.setAY(obj.get("AY") + "");
					vehicleSuppliers.add(vSuppliers);
				}
				vehicleSuppliersInfo.getVehicleSuppliers().addAll(vehicleSuppliers);
				vehicleSuppliersResult.getVehicleSuppliersInfos().add(vehicleSuppliersInfo);
			}
			if (!jsonObject.isNull("4"))
			{
				List<VehicleSuppliers> vehicleSuppliers = new ArrayList<VehicleSuppliers>();
				VehicleSuppliersInfo vehicleSuppliersInfo = new VehicleSuppliersInfo();
				vehicleSuppliersInfo.setId("4");
				JSONArray jsonArray = jsonObject.getJSONArray("4");
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject obj = jsonArray.getJSONObject(i);
					VehicleSuppliers vSuppliers = new VehicleSuppliers();
					vSuppliers.setId(StringUtils.toInt(String.valueOf(obj.get("id"))));
					vSuppliers.setName(obj.get("name") + "");
					vSuppliers.setCity(obj.get("city") + "");
					vSuppliers.setAddress(obj.get("address") + "");
					vSuppliers.setTelephone(obj.get("telephone") + "");
					vSuppliers.setIX(obj.get("IX") + "");
					vSuppliers.setIY(obj.get("IY") + "");
					vSuppliers.setAX(obj.get("AX") + "");
					vSuppliers.setAY(obj.get("AY") + "");
					vehicleSuppliers.add(vSuppliers);
				}
				vehicleSuppliersInfo.getVehicleSuppliers().addAll(vehicleSuppliers);
				vehicleSuppliersResult.getVehicleSuppliersInfos().add(vehicleSuppliersInfo);
			}
		}
		catch (Exception e)
		{
			// Any exception, including one from a missing key or a group value that is not an
			// array, is rethrown as the AppException built by AppException.xml, and no partial
			// result is returned.
			throw AppException.xml(e);
		}

		return vehicleSuppliersResult;
	}
}
