/*
 * Network callback that routes a downloaded body to a DrawableLoader handler by request type:
 * handleDownload for 6, handleLiveList for 16 and handleFile for the other listed codes. Empty or
 * missing bodies are only logged, and unlisted types are ignored.
 */
package unnamed;

import android.util.Log;

final class FileDownloadCallback implements NetworkCallback {
	final DrawableLoader loader;

	@Override
	public final void onResponse(HttpRequest requested, byte[] result, int responseCode) {
		// A null body counts as size 0, so it takes the failure path.
		int size = result == null ? 0 : result.length;
		int requestType = requested.type;
		if (size <= 0) {
			Log.i("ExampleFileManager", "onResponsed :download failed.responseCode=" + responseCode);
		} else {
			if (requested.type == 18) {
				// type 18 wraps a LoadRequest; dispatch on its kind instead
				requestType = ((LoadRequest) ((DrawableResult) requested.tag).value).kind;
			}
			switch (requestType) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 17:
				this.loader.handleFile(requested, result);
				break;
			case 6:
				this.loader.handleDownload(requested, result);
				break;
			case 16:
				this.loader.handleLiveList(requested, result);
				break;
			}
		}
	}

	FileDownloadCallback(DrawableLoader loader) {
		this.loader = loader;
	}
}
