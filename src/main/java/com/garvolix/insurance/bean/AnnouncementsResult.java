/*
 * Parses a JSON array of announcement objects into a list of Announcements, keeping the array's
 * order. Empty or literal "null" input gives null; any other input yields a result or an
 * AppException.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnnouncementsResult {
	/**
	 * Starts empty so parse can append through the getter; setAnnouncements replaces the list
	 * itself.
	 */
	private List<Announcements> announcements = new ArrayList<Announcements>();

	public List<Announcements> getAnnouncements() {
		return announcements;
	}

	public void setAnnouncements(List<Announcements> announcements) {
		this.announcements = announcements;
	}
	public static AnnouncementsResult parse(String jsonString) throws IOException,
	AppException {
		AnnouncementsResult announcementsResult = null;
		if (StringUtils.isEmpty(jsonString) || "null".equalsIgnoreCase(jsonString)) {
			announcementsResult = null;
		} else {
			announcementsResult = new AnnouncementsResult();
			try {
				JSONArray array = new JSONArray(jsonString);
				// Each element must carry id, title, detail, image and sharing_message. If one key
				// is missing or id is not an int, the whole parse fails rather than skipping that
				// element.
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					Announcements announcements = new Announcements();
					announcements.setId(jsonObject.getInt("id"));
					announcements.setTitle(jsonObject.getString("title"));
					announcements.setDetail(jsonObject.getString("detail"));
					announcements.setImage(jsonObject.getString("image"));
					announcements.setSharingMessage(jsonObject.getString("sharing_message"));
					announcementsResult.getAnnouncements().add(announcements);
				}
			} catch (Exception e) {
				throw AppException.xml(e);
			}
		}
		return announcementsResult;
	}
}
