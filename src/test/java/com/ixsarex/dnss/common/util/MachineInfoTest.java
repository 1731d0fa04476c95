/*
 * Compares MachineUtil's MAC list with the addresses the Linux kernel exposes under
 * /sys/class/net. It checks that checkMacAddress accepts this machine's first address but not an
 * altered copy. It also runs GenerateMachineInfo and expects it to print only its failure message
 * and to leave no file.
 */
package com.ixsarex.dnss.common.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import junit.framework.TestCase;

import com.ixsarex.common.utils.MachineUtil;

/**
 * The machine-info program with the native stand-ins: MacUtil lists this machine's MAC addresses,
 * LicenseVerify refuses.
 */
public class MachineInfoTest extends TestCase {

    public void testMacAddressesOfThisMachine() throws Exception {
        List macs = MachineUtil.getLocalMacAddress();
        byte[] first = MachineUtil.getMacAddress();
        assertTrue(Arrays.equals((byte[]) macs.get(0), first));
        // The kernel lists every interface's address in /sys/class/net/<name>/address.
        List<String> kernel = new ArrayList<String>();
        for (File nic : new File("/sys/class/net").listFiles()) {
            String address = new String(Files.readAllBytes(new File(nic, "address").toPath())).trim();
            // An address line counts only if it is 17 characters (six hex pairs joined by colons)
            // and is not the all-zero address.
            if (address.length() == 17 && !address.equals("00:00:00:00:00:00")) {
                kernel.add(address);
            }
        }
        List<String> listed = new ArrayList<String>();
        for (Object mac : macs) {
            byte[] b = (byte[]) mac;
            // %02x prints a negative byte such as -1 as ff, the same lower-case two-digit form the
            // kernel writes.
            listed.add(String.format("%02x:%02x:%02x:%02x:%02x:%02x", b[0], b[1], b[2], b[3], b[4], b[5]));
        }
        Collections.sort(kernel);
        Collections.sort(listed);
        assertEquals(kernel, listed);
        assertTrue(MachineUtil.checkMacAddress(first));
        byte[] other = first.clone();
        // 0xfe is nonzero, so the XOR always changes the first byte and the copy can never match a
        // real address.
        other[0] ^= (byte) 0xfe;
        assertFalse(MachineUtil.checkMacAddress(other));
    }

    public void testProgramEndsInItsFailureMessage() throws Exception {
        File file = new File("machine-info.dnss");
        file.delete();
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            GenerateMachineInfo.main(new String[] {file.getPath()});
        } finally {
            // System.out is restored in finally, so later tests print to the console even when
            // main throws.
            System.setOut(stdout);
        }
        assertEquals("Failed to generate machine info by license key.", out.toString().trim());
        assertFalse(file.exists());
    }
}
