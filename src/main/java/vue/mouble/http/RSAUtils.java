/*
 * Generates RSA key pairs and returns them in a map keyed by PUBLIC_KEY and PRIVATE_KEY.
 */
package vue.mouble.http;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class RSAUtils {
    public static final String PUBLIC_KEY = "RSAPublicKey";
    public static final String PRIVATE_KEY = "RSAPrivateKey";

    /**
     * A new 1024-bit RSA key pair, under PUBLIC_KEY and PRIVATE_KEY.
     */
    public static Map<String, Object> genKeyPair() {
        Map<String, Object> keyMap = new HashMap<>();
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            KeyPair keyPair = generator.generateKeyPair();
            keyMap.put(PUBLIC_KEY, keyPair.getPublic());
            keyMap.put(PRIVATE_KEY, keyPair.getPrivate());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // If RSA is unavailable, the map comes back empty, so a lookup by either key gives null.
        return keyMap;
    }
}
