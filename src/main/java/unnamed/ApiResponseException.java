package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A network's error answer, read from its JSON: {"error":{"code":N}} (Facebook), {"error_code":N}
 * (Sina Weibo, Renren), {"errcode":N} (Tencent Weibo) or {"errors":[{"code":N}]} (the fifth).
 * An answer without a code gives code 0.
 */
public final class ApiResponseException extends RequestException {
	private static final long serialVersionUID = 1L;

	public ApiResponseException(String json) {
		super(codeOf(json), json);
	}

	private static int codeOf(String json) {
		try {
			JSONObject answer = new JSONObject(json);
			if (answer.optJSONObject("error") != null)
				return answer.getJSONObject("error").optInt("code");
			if (answer.has("error_code"))
				return answer.optInt("error_code");
			if (answer.has("errcode"))
				return answer.optInt("errcode");
			JSONArray errors = answer.optJSONArray("errors");
			if (errors != null && errors.length() > 0)
				return errors.getJSONObject(0).optInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
