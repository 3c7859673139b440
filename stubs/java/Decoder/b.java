// Stand-in for the BASE64 encoder jar (Decoder.BASE64Encoder under its obfuscated name): encodes over java.util.Base64.
package Decoder;

import java.util.Base64;

public class b {

    /** Encodes the bytes as standard Base64 text. */
    public String a(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
