/*
 * Fetches one doctor's profile by id with GET. It parses the doctorinfo object into a Doctor
 * wrapped in a DoctorDetailResult, or returns null when a JSONException is raised.
 */
package com.bravalio.app.Network.WebOperations;

import android.content.Context;

import com.bravalio.app.Model.Doctor;
import com.bravalio.app.Network.WebOperation;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDoctorDetailOperation extends WebOperation {
	public static class DoctorDetailResult {
		public String result;
		public Doctor doctor;
	}

	private String doctorId;
	
	public GetDoctorDetailOperation(String doctorId, WebOperationCallback callback) {
		super(callback);
		this.doctorId = doctorId;
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.Get;
	}

	@Override
	public String buildUrlQuery() {
		// For doctorId "15" the query is /api/export/docdetail.do?doctorId=15.
		return String.format("/api/export/docdetail.do?doctorId=%s", doctorId);
	}

	@Override
	protected WebOperationRequestResult parseResponseString(Context context, String responseString) {
		DoctorDetailResult result = new DoctorDetailResult();
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			// The Doctor is created before the doctorinfo check, so a reply without that key
			// yields a Doctor with no fields set rather than null.
			result.doctor = new Doctor();
			result.result = jsonObject.getString("result");
			if (jsonObject.has("doctorinfo")) {
				JSONObject infoObject = jsonObject.getJSONObject("doctorinfo");
				// The id is taken from the request, not from the reply.
				result.doctor.setDoctorId(doctorId);
				result.doctor.setDoctorName(infoObject.getString("doctor_name"));
				result.doctor.setDoctorTitle(infoObject.getString("doctor_title"));
				result.doctor.setDoctorAvatar(infoObject.getString("doctor_avatar"));
				result.doctor.setHospital(infoObject.getString("hospital"));
				result.doctor.setGoodAt(infoObject.getString("good_at"));
				result.doctor.setInfo(infoObject.getString("info"));
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return new WebOperationRequestResult(result);
	}
}
