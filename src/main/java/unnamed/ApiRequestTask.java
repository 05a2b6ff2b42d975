/*
 * Sends one API request per run and turns the outcome into a status code and a localized message
 * for a ResultCallback. Callers configure the task through the chained setters and then call run.
 * run picks one of three send variants from suffix and prepareImage, and it hands the raw response
 * to a PostResponseLogger thread. It then maps apiType, code and mode to a message. That thread
 * reads path, params, tag and extra and writes logger while the callback runs, so these fields are
 * shared by both threads.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * Builds and sends one request for apiType, then reports the outcome through callback on the
 * thread that runs this task. Response parsing and logging run on a separate PostResponseLogger
 * thread.
 */
public final class ApiRequestTask implements Runnable {
	/**
	 * Used for the files directory, for openFileInput and for clearing sessions.
	 */
	private Context context;

    /**
     * apiType picks the client from ApiManager, the message branch in run and the picture name in
     * prepareImage; run builds messages only for types 1 to 5.
     */
    public String path, tag; int apiType;
    public Channel params; public boolean withImage = false;
    /**
     * mode -1 is the unset default; only modes 0, 1 and 3 get a message.
     */
    public int mode = -1; public ResultCallback callback;
    /**
     * Filled by prepareImage and used only by the image send; imagePath ends as a bare file name,
     * not an absolute path.
     */
    private byte[] imageBytes; private String imagePath;
    /**
     * A null or empty suffix selects the plain send. extra is only passed on to ServerApi.
     */
    private String suffix = ""; String extra = "0";
	
	public ApiRequestTask(Context context, int apiType) {
		this.context = context; this.apiType = apiType;
	}
	public final ApiRequestTask setPath(String path) {
		this.path = path;
		return this;
	}
	public final ApiRequestTask setTag(String tag) {
		this.tag = tag;
		return this;
	}
	public final ApiRequestTask setParams(Channel params) {
		this.params = params;
		return this;
	}
	public final ApiRequestTask setWithImage(boolean withImage) {
		this.withImage = withImage;
		return this;
	}
	public final ApiRequestTask setMode(int mode) {
		this.mode = mode;
		return this;
	}
	public final ApiRequestTask setCallback(ResultCallback callback) {
		this.callback = callback;
		return this;
	}
	public final ApiRequestTask setSuffix(String suffix, String extra) {
		// A null extra leaves extra at its previous value, "0" by default. A null suffix is accepted
		// and treated like an empty suffix.
		this.suffix = suffix; if(extra != null){this.extra = extra;}
		return this;
	}
	/**
	 * Set by PostResponseLogger on its own thread from SdkEnvironment.getUrlCache, so it is null
	 * until that thread has run.
	 */
	HttpSender logger;
	
	@Override
	public final void run() {
		// A task without setMode sends nothing and never calls the callback.
		if(mode != -1) {
			int code;
			if(!TextUtils.isEmpty(path)) {
				try {
					int newMode;
					
					// Variant 1 sends path alone, 2 sends path and suffix, and 3 sends path with
					// the image bytes. prepareImage is evaluated first in both branches, so it may
					// read a file even when its result is then ignored. Example: with suffix "/s",
					// withImage true, mode 3 and apiType 1, path "p" becomes "p/s" and variant 3
					// is used. With apiType 2, variant 2 is used and the loaded image is not sent.
					if(suffix != null && suffix.length() > 0){
						if(prepareImage() && (apiType == 1 || apiType == 4)){
							// This changes the path field itself, so running the same task again
							// appends the suffix a second time. PostResponseLogger also logs this
							// extended path.
							path += suffix; newMode = 3;
						}else{
							newMode = 2;
						}
					}else{
						newMode = prepareImage() ? 3 : 1;
					}
					
					// token expired: drop the session before failing
					if(apiType == 4 && (
							(AccessToken) ApiManager.getInstance().getClient(apiType).token
					).expiresAt < System.currentTimeMillis()){
						SessionManager.getInstance().clearSession(context, 4);
						// This runs after the suffix may already be appended and the image read;
						// the body carries code 999, the value the apiType 4 branch below matches.
						throw new ApiResponseException("{\"error\":{\"message\":\"(#999) Expired access_token\",\"type\":\"OAuthException\",\"code\":999}}");
					}
					
					String resp = null;
                    switch (newMode){
                    case 1:	            			                        	
                    	resp = ApiManager.getInstance().getClient(apiType).send(path);
                    	break;
                    case 2:
                    	resp = ApiManager.getInstance().getClient(apiType).send(path, suffix); break;
                    case 3:	            			                        	
                    	resp = ApiManager.getInstance().getClient(apiType).send(path, imageBytes, imagePath);
                    	break;
                    }
					// The thread is started before the callback and is not joined, so it reads
					// this task's fields while the callback runs.
					new unnamed.PostResponseLogger(this, resp).start();
					// 200 only means the send returned without throwing; the response body is not
					// checked here.
					code = 200;
				} catch (ClientProtocolException e) {
					e.printStackTrace(); code = 201;
				} catch (IOException e) {
					e.printStackTrace(); code = 201;
				} catch (IllegalStateException e) {
					e.printStackTrace(); code = 201;
				} catch (RequestException e) {
					// Server errors keep their own code, which the per-api switches below match.
					e.printStackTrace(); code = e.getCode();
				}
			}else{
				// A null or empty path skips both the send and the logger and is reported as 201.
				code = 201;
			}
			// Without a callback the outcome is dropped, but the send and logging have already
			// happened.
			if(callback != null){
		        String msg = null;
		        // Every branch uses the same text ids: 57, 58 and 59 for success in modes 0, 1 and
		        // 3, and 60, 61 and 62 for unmatched codes. 63 and 64 serve particular codes, and
		        // the second argument is the per-api text (31, 65, 66, 80, 86). A local failure's
		        // 201 matches no case and falls to default. Any other mode or apiType leaves msg
		        // null.
		        switch(apiType){
		        case 1:
		        	switch(code){
		        	case 200:
		        		if(mode == 0){
		        			msg = String.format(ResourceLoader.getLocalizedText(57), ResourceLoader.getLocalizedText(31));
		        		}else if(mode == 1){
		        			msg = String.format(ResourceLoader.getLocalizedText(58), ResourceLoader.getLocalizedText(31));
		        		}else if(mode == 3){
		        			msg = String.format(ResourceLoader.getLocalizedText(59), ResourceLoader.getLocalizedText(31));
		        		}
		        		break;
		        	// These codes leave msg null in every mode.
		        	case 20012:
		        		if(mode == 0){
		        		}else if(mode == 1){
		        		}
		        		break;
		        	case 20016:case 20017:case 20019:case 20111:
		        		msg = String.format(ResourceLoader.getLocalizedText(63), ResourceLoader.getLocalizedText(31));
		        		break;
		        	// Besides message 64, these codes clear the stored session for apiType 1.
		        	case 21315:case 21316:case 21317:case 21325:case 21327: case 21332:
		        		msg = String.format(ResourceLoader.getLocalizedText(64), ResourceLoader.getLocalizedText(31));
		        		SessionManager.getInstance().clearSession(context, 1);
		        		break;
		        	case 21319:
		        		msg = String.format(ResourceLoader.getLocalizedText(64), ResourceLoader.getLocalizedText(31));
		        		SessionManager.getInstance().clearSession(context, 1);
		        		break;
		        	default:
		        		if(mode == 0){
		        			msg = String.format(ResourceLoader.getLocalizedText(60), ResourceLoader.getLocalizedText(31));
		        		}else if(mode == 1){
		        			msg = String.format(ResourceLoader.getLocalizedText(61), ResourceLoader.getLocalizedText(31));
		        		}else if(mode == 3){
		        			msg = String.format(ResourceLoader.getLocalizedText(62), ResourceLoader.getLocalizedText(31));
						}
		        		break;
		        	}
		        	break;
		        case 2:
		        	switch(code){
		        	case 200:
		        		if(mode == 0){
		        			msg = String.format(ResourceLoader.getLocalizedText(57), ResourceLoader.getLocalizedText(65));
		        		}else if(mode == 1){
		        			msg = String.format(ResourceLoader.getLocalizedText(58), ResourceLoader.getLocalizedText(65));
						}else if(mode == 3){
							msg = String.format(ResourceLoader.getLocalizedText(59), ResourceLoader.getLocalizedText(65));
		        		}
		        		break;
					case 13:
						msg = String.format(ResourceLoader.getLocalizedText(63), ResourceLoader.getLocalizedText(65)); break;
					// Leaves msg null in every mode.
					case 8:
						if(mode == 0)
							break;
						else if(mode == 1)
							break;
						break;
		        	default:
		        		if(mode == 0){
		        			msg = String.format(ResourceLoader.getLocalizedText(60), ResourceLoader.getLocalizedText(65));
		        		}else if(mode == 1){
		        			msg = String.format(ResourceLoader.getLocalizedText(61), ResourceLoader.getLocalizedText(65));
						}else if(mode == 3){
							msg = String.format(ResourceLoader.getLocalizedText(62), ResourceLoader.getLocalizedText(65));
		        		}
		        		break;
		        	}
		        	break;
		        case 3:
		        	switch(code){
		        	case 200:
		        		if(mode == 0){
		        			msg = String.format(ResourceLoader.getLocalizedText(57), ResourceLoader.getLocalizedText(66));
		        		}else if(mode == 1){
		        			msg = String.format(ResourceLoader.getLocalizedText(58), ResourceLoader.getLocalizedText(66));
						}else if(mode == 3){
							msg = String.format(ResourceLoader.getLocalizedText(59), ResourceLoader.getLocalizedText(66));
		        		}
		        		break;
		        	// 10401 and 10512 leave msg null.
		        	case 10401:
						if(mode == 0)
							break;
						else if(mode == 1)
							break;
						break;
		        	case 10512:
		        		break;
		        	case 10400:
		        		msg = String.format(ResourceLoader.getLocalizedText(63), ResourceLoader.getLocalizedText(66)); break;
		        	// Clears the stored session for apiType 3 as well as setting message 64.
		        	case 2001: case 2002:
		        		msg = String.format(ResourceLoader.getLocalizedText(64), ResourceLoader.getLocalizedText(66));
		        		SessionManager.getInstance().clearSession(context, 3);
		        		break;
		        	default:
		        		if(mode == 0){
		        			msg = String.format(ResourceLoader.getLocalizedText(60), ResourceLoader.getLocalizedText(66));
		        		}else if(mode == 1){
		        			msg = String.format(ResourceLoader.getLocalizedText(61), ResourceLoader.getLocalizedText(66));
						}else if(mode == 3){
							msg = String.format(ResourceLoader.getLocalizedText(62), ResourceLoader.getLocalizedText(66));
		        		}
		        		break;
		        	}
		        	break;
		        case 4:
		        	switch(code){
		        	case 200:
		        		if(mode == 0){
		        			msg = String.format(ResourceLoader.getLocalizedText(57), ResourceLoader.getLocalizedText(80));
		        		}else if(mode == 1){
		        			msg = String.format(ResourceLoader.getLocalizedText(58), ResourceLoader.getLocalizedText(80));
						}else if(mode == 3){
							msg = String.format(ResourceLoader.getLocalizedText(59), ResourceLoader.getLocalizedText(80));
		        		}
		        		break;
		        	// No session is cleared here; the expired-token check above clears it before
		        	// throwing.
		        	case 999:
		        		msg = String.format(ResourceLoader.getLocalizedText(64), ResourceLoader.getLocalizedText(80)); break;
		        	default:
		        		if(mode == 0){
		        			msg = String.format(ResourceLoader.getLocalizedText(60), ResourceLoader.getLocalizedText(80));
		        		}else if(mode == 1){
		        			msg = String.format(ResourceLoader.getLocalizedText(61), ResourceLoader.getLocalizedText(80));
						}else if(mode == 3){
							msg = String.format(ResourceLoader.getLocalizedText(62), ResourceLoader.getLocalizedText(80));
		        		}
		        		break;
		        	}
		        	break;
		        case 5:
		        	switch(code){
		        	case 200:
		        		if(mode == 0){
		        			msg = String.format(ResourceLoader.getLocalizedText(57), ResourceLoader.getLocalizedText(86));
		        		}else if(mode == 1){
		        			msg = String.format(ResourceLoader.getLocalizedText(58), ResourceLoader.getLocalizedText(86));
						}else if(mode == 3){
							msg = String.format(ResourceLoader.getLocalizedText(59), ResourceLoader.getLocalizedText(86));
		        		}
		        		break;
		        	case 187:
		        		msg = String.format(ResourceLoader.getLocalizedText(63), ResourceLoader.getLocalizedText(86)); break;
		        	default:
		        		if(mode == 0){
		        			msg = String.format(ResourceLoader.getLocalizedText(60), ResourceLoader.getLocalizedText(86));
		        		}else if(mode == 1){
		        			msg = String.format(ResourceLoader.getLocalizedText(61), ResourceLoader.getLocalizedText(86));
						}else if(mode == 3){
							msg = String.format(ResourceLoader.getLocalizedText(62), ResourceLoader.getLocalizedText(86));
		        		}
		        		break;
		        	}
		        	break;
		        }
		        // Runs on the thread executing this task, and msg may be null.
		        callback.onResult(apiType, code, msg);
			}
		}
	}
	/**
	 * Fills imageBytes and imagePath for the image send. It returns true when mode 3 encodes the
	 * recommend picture or the file branch reads a file completely. With withImage false, nothing
	 * changes and it returns false.
	 */
	private boolean prepareImage(){
		boolean loaded = false;
		if(withImage){
			// This is the caller's mode field, not the send variant chosen in run.
			if(mode == 3){
				Bitmap bitmap = ResourceLoader.loadBitmap("galmevel_recommend_galmevel.jpg");
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// The bytes are PNG-encoded even though imagePath keeps the .jpg asset name; PNG
				// ignores the quality argument.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				imageBytes = out.toByteArray();
				imagePath = "galmevel_recommend_galmevel.jpg";
				loaded = true;
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				String name;
				// Only apiType 1 and 2 have a signature picture name.
				if(apiType == 1){
					name = "SignPic.png";
				}else if(apiType == 2){
					name = "SignPic_QQ.png";
				}else{
					name = null;
				}
				// fall back to the home screenshot when no signature picture exists
				imagePath = context.getFilesDir().getAbsolutePath() + "/" + name;
				// The absolute path serves only this existence check; imagePath is then reset to
				// the bare name because openFileInput takes a name inside the files directory.
				if(!new File(imagePath).exists()){
					imagePath = context.getFilesDir().getAbsolutePath() + "/HomeScreenshot.jpg";
					if(!new File(imagePath).exists()){
						// With neither file present nothing is read, the method returns false and
						// imageBytes keeps any earlier value.
						imagePath = null;
					}else{
						imagePath = "HomeScreenshot.jpg";
					}
				}else{
					imagePath = name;
				}
				
				if(imagePath != null){
					FileInputStream input = null;
					ByteArrayOutputStream out = null;
					try {
						input = context.openFileInput(imagePath);
						// Copies 1 KB at a time until read returns -1 at end of file.
						byte[] buffer = new byte[1024];
						out = new ByteArrayOutputStream();
						int read;
						while((read = input.read(buffer)) != -1){
							out.write(buffer, 0, read);
						}
						imageBytes = out.toByteArray();
						// Set only after the whole file is read; a read error leaves loaded false
						// and imageBytes unchanged.
						loaded = true;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							if(input != null){
								input.close();
							}
							if(out != null){
								out.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return loaded;
	}
}
