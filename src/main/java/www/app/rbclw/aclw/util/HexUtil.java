/*
 * Two independent converters for hex text: hexToBinary expands each digit to four bits, and
 * hexToBytes packs each pair of digits into one byte.
 */
package www.app.rbclw.aclw.util;

/**
 * Hex text to bits and bytes, for the Bluetooth frames.
 */
public class HexUtil {

    /** Each hex digit as 4 bits, zero-padded: "0F" gives "00001111". */
    public static String hexToBinary(String hex) {
        StringBuilder bits = new StringBuilder();
        for (int i = 0; i < hex.length(); i++) {
            // A non-hex character gives -1, whose binary string is 32 ones, so the substring on
            // the next line throws.
            String digit = Integer.toBinaryString(Character.digit(hex.charAt(i), 16));
            bits.append("0000".substring(digit.length())).append(digit);
        }
        return bits.toString();
    }

    public static byte[] hexToBytes(String hex) {
        // A string of odd length loses its last digit. "1AFF" gives {26, -1}, because 0xFF cast to
        // byte is -1.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
