/*
 * Runs on its own thread after each send that did not throw. It pulls the new item's id from the
 * JSON response and records the post through ServerApi.addPost. Only apiType 1 (top-level id) and
 * 2 (data.id) yield an id. Any other type, or a parse error, records nothing.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

final class PostResponseLogger extends Thread {
	final ApiRequestTask owner; final String response;
	PostResponseLogger(ApiRequestTask o, String r){
		owner = o; response = r;
	}
	@Override
	public final void run() {
		super.run(); String id = null;
		try {
			if(owner.apiType == 1){
				JSONObject json = new JSONObject(response);
				id = String.valueOf(json.getString("id"));
			}else if(owner.apiType == 2){
				JSONObject json = new JSONObject(response);
				id = String.valueOf(json.getJSONObject("data").getString("id"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			id = null;
		}
		String key = ApiManager.getInstance().getClient(owner.apiType).key;
		String uid = String.valueOf(DataUtils.getUserId(SdkEnvironment.getContext()));
		owner.logger = SdkEnvironment.getUrlCache();
		// owner.logger is assigned just above on the task itself, so the task sees it too.
		if(id != null && key != null && owner.params != null && owner.logger != null){
			ServerApi.addPost(owner.logger, key, owner.path, String.valueOf(
					owner.params.id), owner.params.name, owner.tag, owner.extra,
					String.valueOf(owner.params.type), uid, owner.apiType, id,
					"0"
					);
		}
	}
}
