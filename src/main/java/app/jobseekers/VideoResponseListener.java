/*
 * Fills a TownTalkFragment's video pager from a reply delivered as a JSON string. Each entry of
 * "video_results" becomes a VideoInfo appended to the fragment's videos list, and then a new
 * VideoAdapter is set on videosPager.
 */
package app.jobseekers;

import app.listing.ui.VideoAdapter;
import app.model.VideoInfo;

import com.evmetix.contacts.fragments.TownTalkFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoResponseListener implements com.android.volley.Response.Listener {

	public final TownTalkFragment fragment;

	/**
	 * @param fragment The instance of the enclosing class
	 * 
	 */
	public VideoResponseListener(final TownTalkFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Object responseObject) {
		// The cast requires the request to deliver a String; any other response type throws
		// ClassCastException here.
		String response = (String) responseObject;
		System.out.println("// Response: "+response);
		try {
			JSONObject jsonRootObject = new JSONObject(response);
			JSONArray jsonArray = jsonRootObject.getJSONArray("video_results");
			// Entries are appended without clearing videos first. On a JSONException the pager
			// keeps its previous adapter, and rows parsed before the failure stay in the list.
			for (int i=0; i<jsonArray.length(); i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String videoTitle = jsonObject.getString("title");
				String videoDescription = jsonObject.getString("description");
				String videoLink = jsonObject.getString("video_link");
				VideoInfo videoInfo = new VideoInfo();
				videoInfo.videoUrl = videoLink;
				videoInfo.videoTitle = videoTitle;
				videoInfo.videoDesc = videoDescription;
				fragment.videos.add(videoInfo);
			}
			fragment.videosPager.setAdapter(new VideoAdapter(fragment.videos));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
