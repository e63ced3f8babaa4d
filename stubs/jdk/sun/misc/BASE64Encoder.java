/*
 * Stand-in for the JDK's removed sun.misc.BASE64Encoder (used by EncryptionUtils): hands on to
 * java.util.Base64, in 76-character lines joined by "\n". Compiled into module jdk.unsupported
 * through --patch-module (see pom.xml).
 */
package sun.misc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class BASE64Encoder {

    public String encode(byte[] data) {
        return new String(Base64.getMimeEncoder(76, "\n".getBytes(StandardCharsets.US_ASCII)).encode(data),
                StandardCharsets.US_ASCII);
    }
}
