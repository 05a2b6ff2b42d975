/*
 * Chooses the native player library names and decides whether the native player may be used, from
 * the ABI and CPU frequency kept in KeyValueStore under cpuinfo and cpufreq. It also runs external
 * commands and returns their output. NativeLibLoader builds its download paths from the same ABI
 * string.
 */
package unnamed;

import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * CPU及本地库相关工具
 */
public final class CpuUtils {

    /**
     * 获取CPU架构
     *
     * @return String
     */
    public static String getCpuAbi() {
        return KeyValueStore.getInstance().get("cpuinfo");
    }

    /**
     * 获取库文件名
     *
     * @return String[]
     */
    public static String[] getLibFileNames() {
        String cpuAbi = getCpuAbi();
        String[] newFileNames = new String[2];
        // An ABI of armv7_neon gives libffmpeg_armv7_neon.so and libPlayer_jni_armv7_neon.so; a
        // missing ABI puts null into both names.
        newFileNames[0] = "libffmpeg_" + cpuAbi + ".so";
        newFileNames[1] = "libPlayer_jni_" + cpuAbi + ".so";
        return newFileNames;
    }

    /**
     * 获取CPU频率
     *
     * @return int
     */
    private static int getCpuFrequency() {
        int cpuFrequency = 0;
        String str = KeyValueStore.getInstance().get("cpufreq");
        try {
            // A missing or non-numeric value makes parseInt throw, so the frequency counts as 0.
            cpuFrequency = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return cpuFrequency;
    }

    /**
     * 是否支持NativePlay
     *
     * @return boolean
     */
    public static boolean supportsNativePlayer() {
        boolean supported;
        // The first check that applies decides: API 19 or later, then armv7_nv, then an offline
        // session, then mips, then the frequency rule for armv7_neon, then API 14 or later for any
        // other ABI; the ABI must not be null.
        if (Build.VERSION.SDK_INT >= 19) {
            supported = false;
        } else {
            String cpuAbi = getCpuAbi();
            if (cpuAbi.equals("armv7_nv")) {
                supported = false;
            } else if (SdkEnvironment.getSession().offline) {
                supported = true;
            } else if (cpuAbi.equals("mips")) {
                supported = false;
            } else if ((cpuAbi.equals("armv7_neon"))
                    || (cpuAbi.equals(
                    "armv7_nv"))) {
                // Below API 14, an armv7_neon device at 600000 is refused and one at 1000000 is
                // accepted; from API 14 on, the frequency does not matter.
                if (getCpuFrequency() >= 800000) {
                    supported = true;
                } else if (Build.VERSION.SDK_INT >= 14) {
                    supported = true;
                } else {
                    supported = false;
                }
            } else {
                supported = Build.VERSION.SDK_INT >= 14;
            }
        }
        return supported;
    }

    public static String runCommand(String[] commands, String dir) throws IOException, InterruptedException {
        InputStream inputStream = null;
        Process process = null;
        StringBuilder tempString = new StringBuilder();
        ProcessBuilder builder = new ProcessBuilder(commands);
        if (dir != null) {
            builder.directory(new File(dir));
        }
        builder.redirectErrorStream(true);
        try {
            process = builder.start();
            int count = 0;
            inputStream = process.getInputStream();
            byte[] bs = new byte[1024];

            while ((count = inputStream.read(bs)) != -1) {
                tempString.append(new String(bs, 0, count, "UTF-8"));
            }
        } catch (Exception exception) {
            // A failure to start or read is printed and swallowed; the finally block still drains,
            // closes and waits.
            exception.printStackTrace();
        } finally {
            // 读取剩余输出并释放进程
            if (inputStream != null) {
                byte[] bs1 = new byte[1024];
                int count;
                while ((count = inputStream.read(bs1)) != -1) {
                    tempString.append(new String(bs1, 0, count, "UTF-8"));
                }
                inputStream.close();
            }
            if (process != null) {
                // Waits for the process to exit before destroying it; InterruptedException, or an
                // IOException from draining, reaches the caller.
                process.waitFor();
                process.destroy();
            }
        }
        return tempString.toString();
    }
}
