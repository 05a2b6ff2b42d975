/*
 * Detects the CPU type and the maximum CPU frequency, and caches both as strings in the
 * KeyValueStore under "cpuinfo" and "cpufreq". The type comes from substring matches on the
 * lowercased /proc/cpuinfo text. The frequency is read from cpu0's cpuinfo_max_freq; if that
 * yields nothing usable, it is derived from the BogoMIPS line instead. Each value is computed only
 * while its key is absent, so once both are stored a later run does nothing.
 */
package unnamed;

import java.io.IOException;

final class CpuInfoThread extends Thread {

	@Override
	public final void run() {
		super.run();
		int cpuFreq = 0;
		if (KeyValueStore.getInstance().get(
				"cpuinfo") == null) {
			// Fallback value that is stored when the command fails or no known marker appears in
			// the text.
			String cpuAbi = "armv5";
			String cpuInfoCommand[] = new String[2];
			cpuInfoCommand[0] = "/system/bin/cat";
			cpuInfoCommand[1] = "/proc/cpuinfo";
			try {
				String cpuInfo = CpuUtils.runCommand(cpuInfoCommand, "/system/bin")
						.toLowerCase();
				// Order matters here. Within armv7, "neon" wins over the vfp variants, and
				// "vfpv3d16" is tested before "vfpv3" because text containing "vfpv3d16" also
				// contains "vfpv3" and "vfp".
				if (cpuInfo.contains("armv7")) {
					if (cpuInfo.contains("neon"))
						cpuAbi = "armv7_neon";
					else if (cpuInfo.contains("vfpv3d16"))
						cpuAbi = "armv7_nv";
					else if (cpuInfo.contains("vfpv3"))
						cpuAbi = "armv7_vfpv3";
					else if (cpuInfo.contains("vfp"))
						cpuAbi = "armv7_vfp";
				} else if (cpuInfo.contains("armv6")) {
					if (cpuInfo.contains("vfp"))
						cpuAbi = "armv6_vfp";
					else
						cpuAbi = "armv6";
				} else if (cpuInfo.contains("mips")) {
					cpuAbi = "mips";
				}
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			KeyValueStore.getInstance().put(
					"cpuinfo", cpuAbi);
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
			boolean parseFailed = false;
			try {
				cpuFreq = Integer.parseInt(fileString);
			} catch (NumberFormatException numberformatexception) {
				numberformatexception.printStackTrace();
				parseFailed = true;
				cpuFreq = 0;
			}
			// Fallback example: the line "BogoMIPS : 38.40" leaves "38.40", which becomes 38400.
			// When several BogoMIPS lines appear, the last one wins. With no such line, empty or
			// unparsable text keeps cpuFreq at 0, and "0" is stored.
			if (parseFailed || cpuFreq == 0) {
				try {
					String cpuInfoCommand[] = new String[2];
					cpuInfoCommand[0] = "/system/bin/cat";
					cpuInfoCommand[1] = "/proc/cpuinfo";
					String lines[] = CpuUtils.runCommand(cpuInfoCommand, "/system/bin").split(
							"\n");
					for (int j = 0; j < lines.length; j++) {
						String line = lines[j].trim();
						if (line.startsWith("BogoMIPS"))
							fileString = line.substring(line.indexOf(":") + 1).trim();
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
