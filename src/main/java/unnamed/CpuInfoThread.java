package unnamed;

import java.io.IOException;

/**
 * Detects CPU architecture and maximum frequency and stores them under "cpuinfo" and "cpufreq". A
 * value already present is not recomputed.
 */
final class CpuInfoThread extends Thread {

	@Override
	public final void run() {
		super.run();
		int cpuFreq = 0;
		if (KeyValueStore.getInstance().get(
				"cpuinfo") == null) {
			String a = "armv5";
			String as[] = new String[2];
			as[0] = "/system/bin/cat";
			as[1] = "/proc/cpuinfo";
			try {
				String s = CpuUtils.runCommand(as, "/system/bin")
						.toLowerCase();
				// Checks go from the most specific feature to the least, since "vfpv3d16" also
				// contains "vfpv3" and "vfp". Anything unrecognised stays "armv5".
				if (s.contains("armv7")) {
					if (s.contains("neon"))
						a = "armv7_neon";
					else if (s.contains("vfpv3d16"))
						a = "armv7_nv";
					else if (s.contains("vfpv3"))
						a = "armv7_vfpv3";
					else if (s.contains("vfp"))
						a = "armv7_vfp";
				} else if (s.contains("armv6")) {
					if (s.contains("vfp"))
						a = "armv6_vfp";
					else
						a = "armv6";
				} else if (s.contains("mips")) {
					a = "mips";
				}
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			KeyValueStore.getInstance().put(
					"cpuinfo", a);
		}
		if (KeyValueStore.getInstance().get(
				"cpufreq") == null) {
			String fileString = "";
			
			String inputFiles[] = new String[2];
			inputFiles[0] = "/system/bin/cat";
			inputFiles[1] = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
			try {
				fileString = CpuUtils.runCommand(inputFiles, "/system/bin");
				fileString = fileString.trim();
			} catch (IOException ioexception1) {
				ioexception1.printStackTrace();
			} catch (Exception exception1) {
				exception1.printStackTrace();
			}
			boolean flag = false;
			try {
				cpuFreq = Integer.parseInt(fileString);
			} catch (NumberFormatException numberformatexception) {
				numberformatexception.printStackTrace();
				flag = true;
				cpuFreq = 0;
			}
			// Falls back to BogoMIPS when the max-frequency file is unreadable or reads 0, and the
			// last matching line wins. For example, 996.14 is stored as 996140. If both reads
			// fail, 0 is stored.
			if (flag || cpuFreq == 0) {
				try {
					String as3[] = new String[2];
					as3[0] = "/system/bin/cat";
					as3[1] = "/proc/cpuinfo";
					String as1[] = CpuUtils.runCommand(as3, "/system/bin").split(
							"\n");
					for (int j = 0; j < as1.length; j++) {
						String s1 = as1[j].trim();
						if (s1.startsWith("BogoMIPS"))
							fileString = s1.substring(s1.indexOf(":") + 1).trim();
					}

				} catch (IOException ioexception2) {
					ioexception2.printStackTrace();
				} catch (Exception exception2) {
					exception2.printStackTrace();
				}
				try {
					cpuFreq = (int) (Float.parseFloat(fileString) * 1000F);
				} catch (NumberFormatException numberformatexception1) {
					numberformatexception1.printStackTrace();
				}
			}
			KeyValueStore.getInstance().put(
					"cpufreq", String.valueOf(cpuFreq));
		}

	}
}
