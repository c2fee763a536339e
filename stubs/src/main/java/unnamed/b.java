/*
 * Stand-in for the licence library's obfuscated key check "unnamed.b" (the AES check of product
 * key data against a BMC MAC address). The real check can't be had; this one never validates.
 */
package unnamed;

public final class b {

    private b() {
    }

    /**
     * Would decrypt the key data with the MAC; always throws, so no product key counts as valid.
     */
    public static byte[] a(String mac, byte[] data) {
        throw new SecurityException("The product key check is not available.");
    }
}
