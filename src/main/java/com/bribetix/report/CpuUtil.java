package com.bribetix.report;

import java.io.File;
import java.util.regex.Pattern;

public class CpuUtil {

    /**
     * Counts the cpuN entries under /sys/devices/system/cpu; 0 when they can't be read.
     */
    public static int getCoreCount() {
        final Pattern cpu = Pattern.compile("cpu[0-9]+");
        File[] cores = new File("/sys/devices/system/cpu/").listFiles((dir, name) -> cpu.matcher(name).matches());
        return cores == null ? 0 : cores.length;
    }
}
