package org.ow2.dsrg.fm.bptools;

/**
 * Settings shared by the whole library.
 */
public class Preferences {

    /** The protocol language: classic behaviour protocols or extended ones (EBP). */
    public enum BPVersion { CLASSIC, EXTENDED }

    private static BPVersion bpVersion = BPVersion.CLASSIC;

    public static BPVersion getBpVersion() {
        return bpVersion;
    }

    public static void setBpVersion(BPVersion version) {
        bpVersion = version;
    }
}
