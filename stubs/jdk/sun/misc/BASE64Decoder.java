/*
 * Stand-in for the JDK's removed sun.misc.BASE64Decoder (used by EncryptionUtils): hands on to
 * java.util.Base64's MIME decoder, which skips the line breaks. Compiled into module
 * jdk.unsupported through --patch-module (see pom.xml).
 */
package sun.misc;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {

    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
