/*
 * Part of the content-server stand-in (a stand-in for the app's content server, see
 * ContentServer): the catalogue it answers from, read from a small data file
 * (stubs/contentserver/catalogue.txt), and the rules that compute a day's programmes, the
 * programme on air, play signs and stream addresses from it.
 */
package contentserver;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalogue {

	/** A live channel or an on-demand video. */
	static final class Item {
		int id;
		String name;
		int playType;
		int price;
		int cpId;
		String cpName;
		List<String> lists;
		boolean onDemand;
		int publishedDaysAgo;
	}

	/** A tab of the column screen. */
	static final class Tab {
		int id;
		String name;
		String description;
		String list;
		int tabletType;
		String type;
	}

	/** One line of a channel's daily schedule. */
	static final class Slot {
		int channelId;
		int index;
		LocalTime time;
		String title;
		String days;
	}

	/** One programme on one day. Times in epoch seconds. */
	static final class Programme {
		int epgId;
		int channelId;
		int showId;
		String name;
		long start;
		long end;
	}

	int releaseId;
	int appId;
	String version;
	long versionCode;
	String releaseDate;
	String releaseNotes;
	int forceUpdate;
	int ticketSeconds = 3600;
	int previewSeconds = 300;
	int shareMinutes = 30;
	String signSecret = "";
	int pastDays = 3;
	int futureDays = 3;
	String streamHost = "localhost";
	String imageHost = "localhost";
	String shareHost = "localhost";
	final Map<String, String> remaps = new LinkedHashMap<String, String>();
	final Map<Integer, Item> items = new LinkedHashMap<Integer, Item>();
	final List<Tab> tabs = new ArrayList<Tab>();
	final Map<Integer, List<Slot>> schedules = new HashMap<Integer, List<Slot>>();
	ZoneId zone = ZoneId.systemDefault();

	static Catalogue load(String path) throws IOException {
		Catalogue c = new Catalogue();
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), Charset.forName("UTF-8")));
		try {
			String line;
			int lineNo = 0;
			while ((line = in.readLine()) != null) {
				lineNo++;
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				int eq = line.indexOf('=');
				if (eq < 0) {
					throw new IOException(path + ":" + lineNo + ": no '='");
				}
				try {
					c.add(line.substring(0, eq).trim(), line.substring(eq + 1).split("\\|", -1));
				} catch (RuntimeException e) {
					throw new IOException(path + ":" + lineNo + ": " + e, e);
				}
			}
		} finally {
			in.close();
		}
		for (List<Slot> slots : c.schedules.values()) {
			Collections.sort(slots, new Comparator<Slot>() {
				public int compare(Slot a, Slot b) {
					return a.time.compareTo(b.time);
				}
			});
		}
		return c;
	}

	private void add(String kind, String[] f) {
		if (kind.equals("release")) {
			releaseId = Integer.parseInt(f[0]);
			appId = Integer.parseInt(f[1]);
			version = f[2];
			versionCode = Long.parseLong(f[3]);
			releaseDate = f[4];
			releaseNotes = f[5];
			forceUpdate = Integer.parseInt(f[6]);
		} else if (kind.equals("ticketSeconds")) {
			ticketSeconds = Integer.parseInt(f[0]);
		} else if (kind.equals("previewSeconds")) {
			previewSeconds = Integer.parseInt(f[0]);
		} else if (kind.equals("shareMinutes")) {
			shareMinutes = Integer.parseInt(f[0]);
		} else if (kind.equals("signSecret")) {
			signSecret = f[0];
		} else if (kind.equals("pastDays")) {
			pastDays = Integer.parseInt(f[0]);
		} else if (kind.equals("futureDays")) {
			futureDays = Integer.parseInt(f[0]);
		} else if (kind.equals("streamHost")) {
			streamHost = f[0];
		} else if (kind.equals("imageHost")) {
			imageHost = f[0];
		} else if (kind.equals("shareHost")) {
			shareHost = f[0];
		} else if (kind.equals("remap")) {
			remaps.put(f[0], f[1]);
		} else if (kind.equals("channel") || kind.equals("video")) {
			Item item = new Item();
			item.id = Integer.parseInt(f[0]);
			item.name = f[1];
			item.playType = Integer.parseInt(f[2]);
			item.onDemand = kind.equals("video");
			int i = 3;
			if (!item.onDemand) {
				item.price = Integer.parseInt(f[i++]);
			}
			item.cpId = Integer.parseInt(f[i++]);
			item.cpName = f[i++];
			item.lists = Arrays.asList(f[i++].split(","));
			if (item.onDemand) {
				item.publishedDaysAgo = Integer.parseInt(f[i]);
			}
			items.put(item.id, item);
		} else if (kind.equals("tab")) {
			Tab tab = new Tab();
			tab.id = Integer.parseInt(f[0]);
			tab.name = f[1];
			tab.description = f[2];
			tab.list = f[3];
			tab.tabletType = Integer.parseInt(f[4]);
			tab.type = f[5];
			tabs.add(tab);
		} else if (kind.equals("epg")) {
			Slot slot = new Slot();
			slot.channelId = Integer.parseInt(f[0]);
			slot.time = LocalTime.parse(f[1]);
			slot.title = f[2];
			slot.days = f[3];
			List<Slot> slots = schedules.get(slot.channelId);
			if (slots == null) {
				slots = new ArrayList<Slot>();
				schedules.put(slot.channelId, slots);
			}
			// The slot's place in the file names the show: the same show on every day it runs.
			slot.index = slots.size();
			slots.add(slot);
		} else {
			throw new IllegalArgumentException("unknown record " + kind);
		}
	}

	Item item(int id) {
		return items.get(id);
	}

	List<Item> itemsInList(String list) {
		List<Item> result = new ArrayList<Item>();
		for (Item item : items.values()) {
			if (item.lists.contains(list)) {
				result.add(item);
			}
		}
		return result;
	}

	boolean isList(String list) {
		for (Tab tab : tabs) {
			if (tab.list.equals(list)) {
				return true;
			}
		}
		return !itemsInList(list).isEmpty();
	}

	LocalDate today() {
		return LocalDate.now(zone);
	}

	long nowSeconds() {
		return System.currentTimeMillis() / 1000L;
	}

	/** Whether the EPG week holds the day. */
	boolean inEpgWeek(LocalDate day) {
		LocalDate today = today();
		return !day.isBefore(today.minusDays(pastDays)) && !day.isAfter(today.plusDays(futureDays));
	}

	/**
	 * The programmes of one channel on one day: the schedule lines whose days name that weekday,
	 * each running until the next starts, the last until midnight. Empty outside the EPG week or
	 * for a channel without a schedule.
	 */
	List<Programme> programmes(int channelId, LocalDate day) {
		List<Programme> result = new ArrayList<Programme>();
		List<Slot> slots = schedules.get(channelId);
		if (slots == null || !inEpgWeek(day)) {
			return result;
		}
		String weekday = String.valueOf(day.getDayOfWeek().getValue());
		List<Slot> today = new ArrayList<Slot>();
		for (Slot slot : slots) {
			if (slot.days.contains(weekday)) {
				today.add(slot);
			}
		}
		long midnight = day.plusDays(1).atStartOfDay(zone).toEpochSecond();
		for (int i = 0; i < today.size(); i++) {
			Slot slot = today.get(i);
			Programme p = new Programme();
			p.channelId = channelId;
			p.epgId = channelId * 1000000 + (int) (day.toEpochDay() % 10000) * 100 + i;
			p.showId = channelId * 100 + slot.index;
			p.name = slot.title;
			p.start = day.atTime(slot.time).atZone(zone).toEpochSecond();
			p.end = i + 1 < today.size()
					? day.atTime(today.get(i + 1).time).atZone(zone).toEpochSecond()
					: midnight;
			result.add(p);
		}
		return result;
	}

	/** The programme on air at the instant, and the one after it: {current, next}, either may be null. */
	Programme[] onAir(int channelId, long atSeconds) {
		LocalDate day = Instant.ofEpochSecond(atSeconds).atZone(zone).toLocalDate();
		List<Programme> list = new ArrayList<Programme>(programmes(channelId, day));
		list.addAll(programmes(channelId, day.plusDays(1)));
		Programme[] result = new Programme[2];
		for (int i = 0; i < list.size(); i++) {
			Programme p = list.get(i);
			if (p.start <= atSeconds && atSeconds < p.end) {
				result[0] = p;
				result[1] = i + 1 < list.size() ? list.get(i + 1) : null;
				break;
			}
		}
		return result;
	}

	boolean hasSchedule(int channelId) {
		return schedules.containsKey(channelId);
	}

	String streamUrl(Item item, int level) {
		String kind = item.onDemand ? "vod" : "live";
		return "http://" + streamHost + "/" + kind + "/" + item.id + "/" + level + ".m3u8";
	}

	/** Audio channels have one quality; video two: 1 standard, 2 high. */
	int levels(Item item) {
		return item.playType == 2 ? 1 : 2;
	}

	String levelTitle(int level) {
		return level == 1 ? "Standard" : "High";
	}

	String imageUrl(Item item) {
		return "http://" + imageHost + "/logo/" + item.id + ".png";
	}

	String pictureUrl(Item item) {
		return "http://" + imageHost + "/picture/" + item.id + ".jpg";
	}

	String shareUrl(Item item) {
		return "http://" + shareHost + "/watch/" + item.id;
	}

	/** The sign for a channel's play ticket that expires at the given epoch second. */
	String sign(int channelId, long expires) {
		return digest(signSecret + ":" + channelId + ":" + expires).substring(0, 16);
	}

	static String digest(String text) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-1").digest(text.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Compares dotted version names number by number ("1.10" after "1.9"); non-digits are ignored. */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length ? number(x[i]) : 0;
			long q = i < y.length ? number(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static long number(String s) {
		String digits = s.replaceAll("[^0-9]", "");
		return digits.length() == 0 ? 0 : Long.parseLong(digits);
	}
}
