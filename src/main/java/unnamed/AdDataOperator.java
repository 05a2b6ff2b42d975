/*
 * Stores parsed ads in three SQLite tables and reads back the ones still valid. getInstance makes
 * one shared instance, and init must run first to open the database through DatabaseManager. Until
 * then, or after release closes it, every write and query finds no open database and does nothing.
 * saveAdResponse sends the starting ad, the loading ads and each third-party ad to their own
 * table. Rows only pile up until clearAll empties all three, and both readers skip rows whose
 * endtime has passed.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 操作数据库
 */
public class AdDataOperator {
	// db操作
	private SQLiteDatabase database;
    /**
     * Kept only so release can close the connection; queries use the database field directly.
     */
    private DatabaseManager manager;

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads, so at most one is ever made.
	 */
	private static volatile AdDataOperator instance = null;

	public static AdDataOperator getInstance() {
		if (instance == null) {
			synchronized (AdDataOperator.class) {
				if (instance == null) {
					instance = new AdDataOperator();
				}
			}
		}
		return instance;
	}

	/**
	 * If opening fails, database stays null and every method below becomes a no-op.
	 */
	public final void init(Context context) {
        this.manager = new DatabaseManager(context);
        this.manager.open();
        this.database = manager.getDatabase();
	}

	public final synchronized void release() {
		if (this.manager != null) {
			// Closing the manager also closes the handle held in database, so later isOpen checks
			// fail and the methods return without touching it.
			this.manager.close();
			this.manager = null;
		}
	}

	/**
	 * Each present part goes to its own insert; new rows are added beside whatever is already
	 * stored, and nothing here removes older ones.
	 */
	public final synchronized void saveAdResponse(AdResponse adResponse) {
		if (adResponse != null) {
			if (adResponse.startingAd != null) {
				// 保存开机广告
				this.insertStartingAd(adResponse.startingAd);
			}
			if (adResponse.loadingAds != null) {
				// 保存缓冲广告
				this.insertLoadingAds(adResponse.loadingAds);
			}
			if (adResponse.chinaAd != null) {
				// 保存第三方
                this.insertOtherLoadingAd(adResponse.chinaAd);
			}
			if (adResponse.touchAd != null) {
                this.insertOtherLoadingAd(adResponse.touchAd);
			}
		}
	}

	/**
	 * Returns the new row id, -1 if SQLite reports an insert error, or 0 when nothing was written
	 * because the ad is null or the database is not open.
	 */
	private synchronized long insertStartingAd(AdInfo ad) {
		long ret = 0;
		if (ad != null && this.database != null && database.isOpen()) {
			ContentValues value = new ContentValues();
			value.put("videoids", ad.videoIds);
			value.put("icon", ad.iconUrl);
			value.put("name", ad.name);
			value.put("location", ad.locationUrl);
			value.put("loadingposition", ad.loadingPosition);
			value.put("statisturl", ad.statisticsUrl);
			value.put("endtime", ad.endTime);
			value.put("duration", ad.duration);
			// The third-party click and statistics values go into upper-case column names, the
			// same names the readers below use.
			value.put("THIRDCLICK", ad.thirdClick);
			value.put("THIRDSTA", ad.thirdSta);
			value.put("params", ad.params);
			ret = database.insert("adstartingtable", null, value);
		}
		return ret;
	}

	/**
	 * Writes one row per ad and returns only the last row id (-1 if that insert failed), or 0 for
	 * an empty list.
	 */
	private synchronized long insertLoadingAds(ArrayList loadingads) {
		long ret = 0;
        if ((loadingads != null) && (this.database != null) && (this.database.isOpen())) {
            int i = 0;
            for (int size = loadingads.size(); i < size; i++) {
                AdInfo ad = (AdInfo) loadingads.get(i);
                ContentValues value = new ContentValues();
                value.put("videoids", ad.videoIds);
                value.put("icon", ad.iconUrl);
                value.put("name", ad.name);
                value.put("location", ad.locationUrl);
                value.put("loadingposition", ad.loadingPosition);
                value.put("statisturl", ad.statisticsUrl);
                value.put("endtime", ad.endTime);
                value.put("duration", ad.duration);
                value.put("THIRDCLICK", ad.thirdClick);
                value.put("THIRDSTA", ad.thirdSta);
                value.put("params", ad.params);
                ret = this.database.insert("adloadingtable", null, value);
            }
        }
        return ret;
	}

	/**
	 * Third-party ads keep only video ids, statistics URL, params and platform; in this class only
	 * clearAll touches otheradloadingtable again.
	 */
	private synchronized long insertOtherLoadingAd(AdInfo ad) {
        long ret = 0;
        if ((ad != null) && (this.database != null) && (this.database.isOpen())) {
            ContentValues value = new ContentValues();
            value.put("videoids", ad.videoIds);
            value.put("statisturl", ad.statisticsUrl);
            value.put("params", ad.params);
            value.put("platform", ad.platform);
            ret = this.database.insert("otheradloadingtable", null, value);
        }
        return ret;
	}

	public final synchronized void clearAll() {
		if (this.database != null && this.database.isOpen()) {
			// The always-true where clause deletes every row.
			this.database.delete("adstartingtable", "1 = 1", null);
			this.database.delete("adloadingtable", "1 = 1", null);
            this.database.delete("otheradloadingtable", "1 = 1", null);
		}
	}

    /**
     * Builds every row into an AdInfo but keeps only unexpired ones, then returns the first of
     * them in the order SQLite gives, since the query has no ORDER BY; null when none is valid.
     */
    public final AdInfo getStartingAd() {
		Log.i("AdDataOperator", "getAdStaring");
        AdInfo ad = null;
        if ((this.database != null) && (this.database.isOpen())) {
            Cursor cursor = this.database.rawQuery("select * from adstartingtable", null);
            if (cursor != null) {
                ArrayList ads = new ArrayList(cursor.getCount());
                while (cursor.moveToNext()) {
                    ad = new AdInfo();
                    ad.videoIds = cursor.getString(cursor.getColumnIndex("videoids"));
                    ad.iconUrl = cursor.getString(cursor.getColumnIndex("icon"));
                    ad.name = cursor.getString(cursor.getColumnIndex("name"));
                    ad.locationUrl = cursor.getString(cursor.getColumnIndex("location"));
                    ad.loadingPosition = cursor.getInt(cursor.getColumnIndex("loadingposition"));
                    ad.statisticsUrl = cursor.getString(cursor.getColumnIndex("statisturl"));
                    ad.thirdClick = cursor.getString(cursor.getColumnIndex("THIRDCLICK"));
                    ad.thirdSta = cursor.getString(cursor.getColumnIndex("THIRDSTA"));
                    ad.params = cursor.getString(cursor.getColumnIndex("params"));
                    ad.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                    ad.endTime = cursor.getLong(cursor.getColumnIndex("endtime"));
                    // A row whose endtime is at or before now is dropped: an ad with endTime T +
                    // 3,600,000 stays for one hour after it was parsed at T.
                    if (ad.endTime > System.currentTimeMillis()) {
                        ads.add(ad);
                    }
                }
                cursor.close();
                if (ads.size() > 0) {
                    ad = (AdInfo) ads.get(0);
                } else {
                    ad = null;
                }
            }
        }
		return ad;
	}

    /**
     * The loading ad for a video: the first unexpired row of adloadingtable, in loadingposition
     * order, whose videoids (a comma list) has the video's id or is empty. Null when there is none.
     */
    public final synchronized LoadingAdItem getLoadingAd(int videoId) {
        LoadingAdItem ad = null;
        if ((this.database != null) && (this.database.isOpen())) {
            // The expiry filter runs in SQL and loadingposition sets the order, so the first row
            // that passes the id test below wins.
            Cursor cursor = this.database.rawQuery(
                    "select * from adloadingtable where endtime > ? order by loadingposition",
                    new String[] { String.valueOf(System.currentTimeMillis()) });
            // The ad == null test ends the scan at the first match.
            while (ad == null && cursor.moveToNext()) {
                String videoIds = cursor.getString(cursor.getColumnIndex("videoids"));
                // Splitting on commas with any spaces around them turns 12, 34 ,56 into 12, 34 and
                // 56, so videoId 34 matches; a null or blank videoids makes the ad fit every
                // video.
                if (videoIds == null || videoIds.trim().length() == 0
                        || Arrays.asList(videoIds.trim().split("\\s*,\\s*")).contains(String.valueOf(videoId))) {
                    ad = new LoadingAdItem();
                    ad.videoIds = videoIds;
                    ad.iconUrl = cursor.getString(cursor.getColumnIndex("icon"));
                    ad.name = cursor.getString(cursor.getColumnIndex("name"));
                    // The stored location column fills linkUrl here.
                    ad.linkUrl = cursor.getString(cursor.getColumnIndex("location"));
                    ad.statisticsUrl = cursor.getString(cursor.getColumnIndex("statisturl"));
                    ad.thirdClick = cursor.getString(cursor.getColumnIndex("THIRDCLICK"));
                    ad.thirdSta = cursor.getString(cursor.getColumnIndex("THIRDSTA"));
                    ad.params = cursor.getString(cursor.getColumnIndex("params"));
                    ad.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                    ad.endTime = cursor.getLong(cursor.getColumnIndex("endtime"));
                }
            }
            cursor.close();
        }
        return ad;
    }
}
